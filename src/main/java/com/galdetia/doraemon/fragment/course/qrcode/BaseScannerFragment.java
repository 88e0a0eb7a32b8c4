/*
 * Subclasses pass each decoded string to sendResultToHandler. It is posted as a message whose what
 * is the dataType read from the arguments in onAttach. The handler parses the string and calls
 * sendQrCode, which shows the loading view and sends the Retrofit request asynchronously. The
 * reply, or the failure, then picks a toast, a result dialog or an error dialog. The dialog
 * buttons call the abstract resetScanState and finishScan, so the subclass decides how scanning
 * resumes or ends. The arguments must be read in onAttach before any result arrives, because
 * dataId, dataCount and checkIds go into every request.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.manager.event.EventListener;
import com.galdetia.doraemon.manager.event.EventManager;
import com.galdetia.doraemon.data.request.CheckInRequest;
import com.galdetia.doraemon.data.request.EntryRequest;
import com.galdetia.doraemon.data.request.ExitRequest;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.QrCodeResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.fragment.dialog.common.ConfirmDialog;
import com.galdetia.doraemon.fragment.dialog.common.DialogButton;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.util.DialogActionHandler;
import com.galdetia.doraemon.util.ErrorCallback;
import com.galdetia.doraemon.util.ErrorDialogHandler;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.NetworkUtils;
import com.galdetia.doraemon.view.CustomDialog;
import com.repaas.fitness.sevenfitness.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared scan-result flow. A decoded string goes through the handler, keyed by dataType, and
 * becomes a check-in, entry or exit request. The reply is shown as a toast or a result dialog.
 * Subclasses resume scanning in resetScanState and end it in finishScan.
 */
public abstract class BaseScannerFragment extends BaseFragment {
    // variable
    protected int dataType;
    /**
     * Read from DATA_ID in onAttach and sent with every request. It stays null when there are no
     * arguments.
     */
    protected String dataId;
    /**
     * Read from DATA_COUNT. Bundle.getInt gives 0 when the key is missing. It is sent with
     * check-in and entry requests but not with exit requests.
     */
    protected int dataCount;
    /**
     * Optional ids for check-in. When it is null or empty, the request gets null instead of a
     * list.
     */
    private ArrayList<String> checkIds;

    /**
     * One dialog instance is shared by every call to showResultDialog, which sets its title,
     * message and buttons again each time.
     */
    private ConfirmDialog resultDialog = new ConfirmDialog();
    /**
     * Registered in onAttach and unregistered in onDestroyView. Its callbacks do nothing here.
     */
    private EventListener scanListener = new EventListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onCancel() {

        }
    };

    // handler
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            // what is the dataType copied in sendResultToHandler, so the DATA_TYPE argument
            // decides how a scanned string is read. The Handler is bound to the looper of the
            // thread that built this fragment.
            switch (inputMessage.what) {
                // Check-in: the whole scanned text is the token.
                case 0:
                    if (inputMessage.obj != null) {
                        String scanCode = inputMessage.obj.toString();
                        sendQrCode(0, scanCode);
                    }
                    break;
                case 1:
                    // pass card codes look like "entry_<token>" or "exit_<token>"
                    if (inputMessage.obj != null) {
                        String scanCode = inputMessage.obj.toString();
                        // Only the first two pieces are used. "entry_abc" sends token "abc" as an
                        // entry (qrType 1), and "exit_abc" sends it as an exit (qrType 2). A prefix
                        // with no token after it is a wrong code.
                        String[] tokenArray = scanCode.split("_");

                        if (tokenArray.length > 1 && tokenArray[0].equals("entry")) {
                            sendQrCode(1, tokenArray[1]);
                        } else if (tokenArray.length > 1 && tokenArray[0].equals("exit")) {
                            sendQrCode(2, tokenArray[1]);
                        } else {
                            showResultDialog(
                                    "HINT",
                                    getString(R.string.custom_dialog_passcard_error_qrcode_title),
                                    getString(R.string.custom_dialog_passcard_error_qrcode_context));
                        }
                    }
                    break;
                // Any other dataType shows the wrong-code hint and sends nothing. Its retry button
                // resumes scanning.
                default:
                    showResultDialog(
                            "HINT",
                            getString(R.string.custom_dialog_passcard_error_qrcode_title),
                            getString(R.string.custom_dialog_passcard_error_qrcode_context));
            }
        }
    };

    /**
     * qrType 0 sends a check-in, 1 an entry and 2 an exit. With no network it returns before the
     * loading view is shown and no dialog follows. In that case resetScanState is not called from
     * this path.
     */
    private void sendQrCode(int qrType, String qrToken) {
        if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_SHORT))
            return;
        ((MainActivity) getActivity()).showLoading();

        // init runs on every send, before ApiClient.retrofit is read on the next line.
        ApiClient.init();
        Call<QrCodeResponse> call;
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        switch (qrType) {
            case 0:
                // Example: checkIds ["a"] sends that list, while null or [] sends null for the
                // list.
                if (checkIds == null || checkIds.size() == 0)
                    call = api_command.QRCodeCheckIn(AppConfig.apiKey, new CheckInRequest(qrToken, dataId, dataCount, null));
                else
                    call = api_command.QRCodeCheckIn(AppConfig.apiKey, new CheckInRequest(qrToken, dataId, dataCount, checkIds));
                break;
            case 1:
                call = api_command.QRCodeEntry(AppConfig.apiKey, AppConfig.version, new EntryRequest(qrToken, dataId, dataCount));
                break;
            case 2:
                // The exit request carries an empty string as its third value in place of
                // dataCount.
                call = api_command.QRCodeExit(AppConfig.apiKey, AppConfig.version, new ExitRequest(qrToken, dataId, ""));
                break;
            // The handler passes only 0, 1 or 2, so only other callers reach this branch.
            default:
                call = api_command.QRCodeCheckIn(AppConfig.apiKey, new CheckInRequest(qrToken, dataId, dataCount, checkIds));
        }

        // Retrofit on Android delivers both callbacks on the main thread. That lets them touch
        // views and dialogs directly.
        call.enqueue(new Callback<QrCodeResponse>() {
            @Override
            public void onResponse(Call<QrCodeResponse> call, Response<QrCodeResponse> response) {
                if (getActivity() == null) return; // the page was left before the answer came
                // With a successful reply, type 0 in the data means the scan was rejected: a toast
                // is shown, then finishScan ends scanning. Any other type shows the success
                // dialog. Null data returns with no dialog and no resetScanState call.
                if (response.isSuccessful()) {
                    //hide progress bar
                    ((MainActivity) getActivity()).hideLoading();

                    if (response.errorBody() != null) {
                        LogUtil.log("QRScannerFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        if (response.body().getData() == null)
                            return;
                        if (response.body().getData().getType() == 0) {
                            Toast.makeText(getContext(), response.body().getData().getTitle(), Toast.LENGTH_SHORT).show();
                            finishScan();
                        } else
                            showResultDialog("SUCCESS", response.body().getData().getTitle(), response.body().getData().getContent());
                    }
                } else if (!response.isSuccessful()) {
                    ((MainActivity) getActivity()).hideLoading();

                    // A 400, 401 or 403 body is parsed as ErrorResponse. Data type 0 shows only a
                    // toast and does not call resetScanState. Any other type shows the FAILED
                    // dialog, whose dismiss resumes scanning. Any other status code goes to
                    // ErrorDialogHandler in mode 1.
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        String errorBody = null;
                        try {
                            // A response body can be read only once. If reading it fails,
                            // errorBody stays null. Gson then returns null for it, and the
                            // exception below shows the generic failure dialog.
                            errorBody = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing data field throws here as well and ends in the same
                            // generic dialog.
                            ErrorResponse errorResponse = new Gson().fromJson(errorBody, ErrorResponse.class);
                            if (errorResponse.getData().getType() == 0)
                                Toast.makeText(getContext(), errorResponse.getData().getTitle(), Toast.LENGTH_SHORT).show();
                            else
                                showResultDialog("FAILED", errorResponse.getData().getTitle(), errorResponse.getData().getContent());
                        } catch (Exception e) {
                            showResultDialog("FAILED", getString(R.string.custom_dialog_exception_title), getString(R.string.custom_dialog_exception_context));
                        }
                    } else new ErrorDialogHandler(getContext(), errorCallback, false, false, null, 1);
                }
            }

            // ErrorDialogHandler hands back the dialog and the pressed button. These are cast to
            // CustomDialog and TextView, so other types would throw a ClassCastException. The
            // button's two tags choose the action in DialogActionHandler.
            private ErrorCallback errorCallback = new ErrorCallback() {
                @Override
                public void onError(Object customDialog, Object view) {
                    CustomDialog dialog = (CustomDialog) customDialog;
                    TextView button = (TextView) view;
                    new DialogActionHandler(
                            getContext(),
                            dialog,
                            button.getTag(R.id.tag_first),
                            button.getTag(R.id.tag_second));
                }

                @Override
                public void onCancel() {

                }
            };

            @Override
            public void onFailure(Call<QrCodeResponse> call, Throwable t) {
                if (getActivity() == null) return; // the page was left before the answer came
                LogUtil.log("QRScannerFragment", "onFailure " + t.getMessage());
                // A timeout opens the error dialog in mode 2 and any other failure uses mode 1.
                // The loading view is hidden after the dialog is started.
                if (t instanceof SocketTimeoutException) new ErrorDialogHandler(getContext(), errorCallback, false, false, null, 2);
                else new ErrorDialogHandler(getContext(), errorCallback, false, false, null, 1);

                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * type picks the buttons. DEFAULT has a single confirm that resumes scanning. HINT has cancel,
     * which leaves the screen, and retry, which resumes. SUCCESS confirms and calls finishScan,
     * which leaves. FAILED has two buttons with no listeners and resumes scanning on dismiss. Any
     * other type shows nothing. Color.parseColor throws IllegalArgumentException if
     * AppConfig.themeColor is not a valid color string.
     */
    private void showResultDialog(String type, String title, String content) {
        resultDialog.setTitle(title);
        resultDialog.setMessage(content);
        resultDialog.setType(0);
        // All three buttons are built on every call, but only the ones the type needs are added.
        DialogButton confirmButton = new DialogButton(getString(R.string.default_text_confirm));
        confirmButton.setColor(Color.parseColor(AppConfig.themeColor));
        DialogButton determineButton = new DialogButton(getString(R.string.default_text_determine));
        determineButton.setColor(Color.parseColor(AppConfig.themeColor));
        DialogButton cancelButton = new DialogButton(getString(R.string.default_text_cancel));
        cancelButton.setColor(Color.parseColor(AppConfig.themeColor));

        switch (type) {
            case "DEFAULT":
                determineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        resetScanState();
                    }
                });
                resultDialog.addButton("CONFIRM", determineButton);
                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
            case "HINT":
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        // Cancel leaves the screen through the activity's back handling instead of
                        // resuming the scan.
                        getActivity().onBackPressed();
                    }
                });
                resultDialog.addButton("CANCEL", cancelButton);
                confirmButton.setText(getString(R.string.custom_dialog_retry));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        resetScanState();
                    }
                });
                resultDialog.addButton("OTHER", confirmButton);
                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
            case "SUCCESS":
                determineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultDialog.dismiss();
                        finishScan();
                    }
                });
                resultDialog.addButton("CONFIRM", determineButton);
                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
            case "FAILED":
                cancelButton.setOnClickListener(null);
                resultDialog.addButton("CANCEL", cancelButton);
                determineButton.setOnClickListener(null);
                resultDialog.addButton("CONFIRM", determineButton);
                // The dismiss listener is the only way FAILED resumes scanning, since both of its
                // buttons have no click listener.
                resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetScanState();
                    }
                });
                resultDialog.show(getChildFragmentManager(), "QRScannerFragment");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this page, such as after the result dialog or a page shown on top,
        // resets the shared EventManager.
        EventManager.getInstance().reset();
    }

    /**
     * Called after a DEFAULT confirm, a HINT retry or a FAILED dismiss. It must let the next
     * decoded result through again.
     */
    protected abstract void resetScanState();

    /**
     * Called after a SUCCESS confirm and after a successful reply of type 0. It must stop scanning
     * and leave.
     */
    protected abstract void finishScan();

    /**
     * The result is queued instead of handled at once, so parsing and the request run later on the
     * handler's looper, after the scanner callback returns. dataType is read at send time, so
     * onAttach must already have run.
     */
    protected void sendResultToHandler(String result) {
        Message msg = new Message();
        msg.what = dataType;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing DATA_TYPE reads as 0, which means check-in.
            dataType = bundle.getInt("DATA_TYPE");
            dataId = bundle.getString("DATA_ID");
            dataCount = bundle.getInt("DATA_COUNT");
            checkIds = bundle.getStringArrayList("DATA_CHECK_IDs");
        }
        // The listener added here is removed in onDestroyView; keep the two paired so it is registered once
        // per attach.
        EventManager.getInstance().getDispatcher().register(scanListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventManager.getInstance().getDispatcher().unregister(scanListener);
    }

    /**
     * Adds nothing to the base class. Pausing the camera is left to subclasses.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
