package com.galdetia.doraemon.fragment.course.qrcode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.QrTokenResponse;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.util.BrightnessUtils;
import com.galdetia.doraemon.util.NetworkUtils;
import com.repaas.fitness.sevenfitness.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a QR code built from a server token. Reload fetches a new token, and CountdownHandler dims
 * the code again once it expires. Brightness is read on attach, forced to 255 in onResume and restored
 * in onPause.
 */
public class QrBitmapFragment extends Fragment {
    // variable
    String dataId;
    private int originalBrightness;

    // view
    ImageView qrImageView;
    ImageView reloadButton;

    // handler
    private Handler timerHandler = new CountdownHandler(this, Looper.getMainLooper());

    /**
     * Message 1 shows the image before the reply arrives. A successful reply posts the token, and
     * an error status or a failure sends -1, which resets the view.
     */
    private void requestQrToken() {
        timerHandler.sendEmptyMessage(1);
        // show progress bar
        ((MainActivity) getActivity()).showLoading();

        //call getQrToken
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).QRCodeToken(AppConfig.apiKey, AppConfig.version).enqueue(new Callback<QrTokenResponse>() {
            @Override
            public void onResponse(Call<QrTokenResponse> call, Response<QrTokenResponse> response) {
                if (getActivity() == null) return; // the page was left before the answer came
                //hide progress bar
                MainActivity activity = (MainActivity) getActivity();
                activity.hideLoading();

                if (response.isSuccessful()) {
                    //hide progress bar
                    activity.hideLoading();

                    // what stays 0 on a new Message, and the handler treats 0 as a fresh token.
                    Message msg = new Message();
                    msg.obj = response.body().getToken();
                    timerHandler.sendMessage(msg);
                } else {
                    timerHandler.sendEmptyMessage(-1);
                }
            }

            @Override
            public void onFailure(Call<QrTokenResponse> call, Throwable t) {
                if (getActivity() == null) return; // the page was left before the answer came
                //hide progress bar
                ((MainActivity) getActivity()).hideLoading();
                timerHandler.sendEmptyMessage(-1);
            }
        });
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataId = bundle.getString("DATA_ID");
        }
        // Read here, before onResume raises brightness to 255, so onPause can put it back.
        originalBrightness = BrightnessUtils.getScreenBrightness(getContext());

        // Re-created with the activity after a rotation, this runs before the activity has
        // its toolbar, so the action button is left as it is.
        if (((MainActivity) getContext()).actionButton == null) return;
        ((MainActivity)getContext()).actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadButton.performClick();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qrbitmap, container, false);
        // On a 1080-pixel-wide screen the code is at least 540 px square and the reload icon at
        // least 54 px.
        int qrWidth = getDisplayMetrics().widthPixels / 2;
        qrImageView = view.findViewById(R.id.img_qrcode);
        qrImageView.setMinimumWidth(qrWidth);
        qrImageView.setMinimumHeight(qrWidth);
        reloadButton = view.findViewById(R.id.img_reload);
        reloadButton.setMinimumWidth(qrWidth / 10);
        reloadButton.setMinimumHeight(qrWidth / 10);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_SHORT))
                    return;
                requestQrToken();
            }
        });

        // load the first QR code right away
        reloadButton.performClick();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks and show/reset runnables so nothing touches the views after onDestroyView.
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        BrightnessUtils.setScreenBrightness(getActivity(), 255);
    }

    @Override
    public void onPause() {
        super.onPause();
        BrightnessUtils.setScreenBrightness(getActivity(), originalBrightness);
    }
}
