/*
 * Shows one booking order's details and lets the user act on it: open a linked page, add the class
 * to the device calendar, show a QR code dialog, or cancel the booking. onCreateView finds and
 * styles the views, then calls loadBookingOrderInfo. That method fetches the order by the id from
 * the fragment arguments, caches its JSON in a file, and hands it to bindBookingOrderInfo. When
 * the request is rejected or fails, the cached copy is bound instead. bindBookingOrderInfo keeps
 * the order in bookingOrderInfo, which the click handlers read, so those actions need a bind to
 * have happened first. Between onStart and onStop, a status 500 event from the shared hub reloads
 * the order.
 */
package com.galdetia.doraemon.course.cancel;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.StatusEvent;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.fragment.course.cancel.CancelBookingDialog;
import com.galdetia.doraemon.fragment.course.cancel.CancelBookingListener;
import com.galdetia.doraemon.fragment.course.cancel.CancelBookingRequest;
import com.galdetia.doraemon.fragment.course.qrcode.QrcodeDialog;
import com.galdetia.doraemon.fragment.course.qrcode.QrcodeListener;
import com.galdetia.doraemon.fragment.course.qrcode.QrcodeRequest;
import com.galdetia.doraemon.fragment.dialog.common.ActionSheetDialog;
import com.galdetia.doraemon.fragment.dialog.common.ConfirmDialog;
import com.galdetia.doraemon.fragment.dialog.common.DialogButton;
import com.galdetia.doraemon.fragment.web.WebFragment;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.event.EventListener;
import com.galdetia.doraemon.manager.event.EventManager;
import com.galdetia.doraemon.service.DataObserver;
import com.galdetia.doraemon.service.ObservableHub;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.CalendarHelper;
import com.galdetia.doraemon.util.DialogActionHandler;
import com.galdetia.doraemon.util.ErrorCallback;
import com.galdetia.doraemon.util.ErrorDialogHandler;
import com.galdetia.doraemon.util.FileUtils;
import com.galdetia.doraemon.util.LogUtil;
import com.galdetia.doraemon.util.NetworkUtils;
import com.galdetia.doraemon.util.ViewUtils;
import com.galdetia.doraemon.view.CustomDialog;
import com.repaas.fitness.sevenfitness.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every view field is assigned in onCreateView before loadBookingOrderInfo runs, and
 * bindBookingOrderInfo writes into all of them, so a new view must be found there before it is
 * bound.
 */
public class CourseCancelFragment extends BaseFragment {

    private TextView titleView;
    private TextView subtitleView;

    private SimpleDraweeView courseImage;

    private TextView courseNameView;
    private TextView courseNoticeView;
    private TextView coursePurchaseTimeView;
    private TextView courseTeacherNameView;
    private TextView courseDateView;
    private TextView courseTimeView;
    private TextView courseTypeView;
    private TextView storeView;
    private TextView courseLocationView;

    private TextView courseBookingTitleView;
    private TextView courseBookingPayUserView;
    private TextView coursePersonView;
    private TextView courseTicketView;
    private TextView courseCheckStatusView;
    private TextView courseConflictTagView;

    private Button linkButton;

    private View dividerLineTwo;
    private TextView courseDescriptionView;

    private View dividerLineThree;
    private TextView trainRecordTitleView;
    private TextView trainRecordDescriptionView;

    private Button qrcodeButton;
    private Button cancelBookingButton;

    /**
     * Read in onAttach from the "BOOKING_ORDER_ID" argument. It becomes the empty string when the
     * key is missing and stays null when there are no arguments. It names the cache file and is
     * passed into the QR code and cancel requests.
     */
    private String bookingOrderId;

    /**
     * Null until the first successful bind. The click handlers dereference it without a check.
     */
    private BookingOrderInfoResponse bookingOrderInfo;

    /**
     * Does nothing when the network check fails, so the loading indicator is only shown when a
     * request is really sent; each callback below hides it again.
     */
    private void loadBookingOrderInfo() {
        if (!NetworkUtils.checkNetwork(getContext(), Toast.LENGTH_SHORT)) {
            return;
        }

        ((MainActivity) getActivity()).showLoading();

        // The call is enqueued rather than executed, so this method returns at once. Retrofit
        // delivers the callbacks on the Android main thread, which lets them touch views directly.
        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).BookingOrderInfo(AppConfig.apiKey, bookingOrderId).enqueue(new Callback<BookingOrderInfoResponse>() {
            @Override
            public void onResponse(Call<BookingOrderInfoResponse> call, Response<BookingOrderInfoResponse> response) {
                if (getActivity() == null) return; // the page was left before the answer came
                if (response.isSuccessful()) {
                    // task was successful
                    if (response.errorBody() != null) {
                        // the response body has errors
                        LogUtil.log("CourseCancelFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Saves the body as JSON under a name built from the order id, for example
                        // id "A12" gives the file "bookingOrderInfoA12". The failure paths read
                        // this file back, so the page can still show the last order it fetched.
                        FileUtils.writeFile(getContext(),"bookingOrderInfo"+bookingOrderId,new Gson().toJson(response.body()));
                        bindBookingOrderInfo(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // A 400, 401 or 403 passes the error body to ErrorDialogHandler with the flag
                    // set. Any other status gets the generic error dialog with no body. Both paths
                    // then fall back to the cached order.
                    if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST || response.code() == HttpURLConnection.HTTP_UNAUTHORIZED || response.code() == HttpURLConnection.HTTP_FORBIDDEN) {
                        // request rejected, e.g. invalid authorization token
                        new ErrorDialogHandler(getContext(), dialogCallback, true, response.isSuccessful(), response.errorBody(), 0);
                    } else {
                        new ErrorDialogHandler(getContext(), dialogCallback, false, false, null, 0);
                    }
                    // Binds the cached copy, if any. When the cache gives nothing, Gson produces
                    // null and bindBookingOrderInfo ignores it, so the views keep what they
                    // already showed.
                    bindBookingOrderInfo(new Gson().fromJson(FileUtils.readFile(getContext(),"bookingOrderInfo"+bookingOrderId), new TypeToken<BookingOrderInfoResponse>() {
                    }.getType()));
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<BookingOrderInfoResponse> call, Throwable t) {
                if (getActivity() == null) return; // the page was left before the answer came
                // A network or parsing failure shows the generic error dialog, then falls back to
                // the cached order in the same way as a rejected request.
                new ErrorDialogHandler(getContext(), dialogCallback, false, false, null, 0);
                LogUtil.log("CourseCancelFragment", "onFailure " + t.getMessage());
                bindBookingOrderInfo(new Gson().fromJson(FileUtils.readFile(getContext(),"bookingOrderInfo"+bookingOrderId), new TypeToken<BookingOrderInfoResponse>() {
                }.getType()));
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * A null order changes nothing. Otherwise the order becomes the current one and every field is
     * copied to its view. The image, time range, person range, course type and cancel button are
     * read without null checks, so the response must carry them.
     */
    private void bindBookingOrderInfo(BookingOrderInfoResponse orderInfo) {
        if (orderInfo != null) {
            this.bookingOrderInfo = orderInfo;

            // The course name fills both the page title and the name row, and the subtitle fills
            // both the subtitle and the notice row.
            titleView.setText(orderInfo.getCourseName());
            subtitleView.setText(orderInfo.getSubtitle());

            courseImage.setImageURI(orderInfo.getImage().getUrl());

            courseNameView.setText(orderInfo.getCourseName());
            courseNoticeView.setText(orderInfo.getSubtitle());
            coursePurchaseTimeView.setText(orderInfo.getPurchaseTime());
            courseTeacherNameView.setText(orderInfo.getTeacherName());
            // The left side of the time range is the date text and the right side the time text.
            // The calendar and dialog handlers later reuse this same pair.
            courseDateView.setText(orderInfo.getTimeRange().getLeft());
            courseTimeView.setText(orderInfo.getTimeRange().getRight());
            // Only the exact value "GroupCourse" gets the group label. Every other value,
            // including an unknown one, is labelled private.
            courseTypeView.setText(getString(orderInfo.getCourseType().equals("GroupCourse") ?R.string.course_filter_group: R.string.course_filter_private));
            // Type and store are still filled, but they are hidden when the matching AppConfig
            // flag is off.
            courseTypeView.setVisibility((AppConfig.showCourseType?View.VISIBLE:View.GONE));
            storeView.setText(orderInfo.getStoreName());
            storeView.setVisibility((AppConfig.showStore?View.VISIBLE:View.GONE));
            courseLocationView.setText(orderInfo.getLocation());
            courseBookingTitleView.setText(orderInfo.getBookingTitle());
            courseBookingPayUserView.setText(orderInfo.getPayUserName());
            coursePersonView.setText(orderInfo.getTimeRangePerson().getLeft());
            courseTicketView.setText(orderInfo.getTimeRangePerson().getRight());
            courseCheckStatusView.setText(orderInfo.getCheckStatus());
            // The color is applied only when it is non-empty, so an empty value keeps the color
            // from the layout or from the previous bind. Color.parseColor accepts forms like
            // "#RRGGBB" and throws IllegalArgumentException on text it cannot read.
            if (orderInfo.getCheckStatusColor() != null && orderInfo.getCheckStatusColor().length() > 0)
                courseCheckStatusView.setTextColor(Color.parseColor(orderInfo.getCheckStatusColor()));

            // The conflict tag shows only when it is non-empty; TextUtils.isEmpty treats null as
            // empty.
            courseConflictTagView.setVisibility(TextUtils.isEmpty(orderInfo.getConflictTag()) ? View.GONE : View.VISIBLE);
            courseConflictTagView.setText(orderInfo.getConflictTag());

            // The divider and the description appear and disappear together, both keyed on the
            // same description text.
            dividerLineTwo.setVisibility(TextUtils.isEmpty(orderInfo.getDescription()) ? View.GONE : View.VISIBLE);
            courseDescriptionView.setVisibility(TextUtils.isEmpty(orderInfo.getDescription()) ? View.GONE : View.VISIBLE);

            // API 24 and above take the two-argument Html.fromHtml with compact mode; older
            // devices use the one-argument form, which is all they offer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                courseDescriptionView.setText(Html.fromHtml(orderInfo.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                courseDescriptionView.setText(Html.fromHtml(orderInfo.getDescription()));
            }

            dividerLineThree.setVisibility(TextUtils.isEmpty(orderInfo.getTrainRecordDescription())||!orderInfo.getCourseType().equals("PrivateCourse") ? View.GONE : View.VISIBLE);
            trainRecordTitleView.setVisibility(TextUtils.isEmpty(orderInfo.getTrainRecordDescription()) ||!orderInfo.getCourseType().equals("PrivateCourse") ? View.GONE : View.VISIBLE);
            trainRecordDescriptionView.setVisibility(TextUtils.isEmpty(orderInfo.getTrainRecordDescription())||!orderInfo.getCourseType().equals("PrivateCourse") ? View.GONE : View.VISIBLE);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                trainRecordDescriptionView.setText(Html.fromHtml(orderInfo.getTrainRecordDescription(), Html.FROM_HTML_MODE_COMPACT));
                Log.e("CourseCancelFragment",orderInfo.getDescription());
            } else {
                trainRecordDescriptionView.setText(Html.fromHtml(orderInfo.getTrainRecordDescription()));
            }


            // The tag holds the link the click handler opens, and the button text becomes the page
            // title there.
            linkButton.setVisibility(orderInfo.isLinkVisible() ? View.VISIBLE : View.GONE);
            linkButton.setText(orderInfo.getLinkText());
            linkButton.setTag(orderInfo.getLinkTag());

            // The QR code id stored as the tag is not read back by the click handler; the handler
            // takes the id from bookingOrderInfo.
            qrcodeButton.setTag(orderInfo.getQrcodeId());
            qrcodeButton.setVisibility(orderInfo.isQrcodeVisible() ? View.VISIBLE : View.GONE);

            // Title and enabled state come from the server's cancel button, so a disabled button
            // receives no clicks and the cancel flow cannot start.
            cancelBookingButton.setTag(orderInfo.getCancelId());
            cancelBookingButton.setText(orderInfo.getCancelButton().getTitle());
            cancelBookingButton.setEnabled(orderInfo.getCancelButton().isEnabled());
        }
    }

    @Override
    public void onStart() {
        // Registers with the hub only while started, paired with the removal in onStop, so a
        // reload cannot be triggered while the fragment is stopped.
        super.onStart();

        ObservableHub.getInstance().addObserver(bookingObserver);
    }

    @Override
    public void onAttach(Context context) {
        // The back button listener looks up the activity at click time instead of keeping the one
        // seen at attach.
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookingOrderId = bundle.getString("BOOKING_ORDER_ID", "");
        }

        // Re-created with the activity after a rotation, this runs before the activity has
        // its toolbar; the activity gives its back button the same listener itself.
        if (((MainActivity) getActivity()).backButton == null) return;
        ((MainActivity) getActivity()).backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity so the back button behaves the same as the activity's
                // own back handling.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.onBackButtonClick();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are found and themed first, and the load starts only at the end, because the
        // load's callbacks bind into these fields.
        View view = inflater.inflate(R.layout.fragment_course_cancel, container, false);

        ImageView closeButton = view.findViewById(R.id.img_cancel);
        closeButton.setOnClickListener(clickListener);
        // Every themed color comes from AppConfig.themeColor through Color.parseColor, so that
        // setting must be a color string it accepts or this method throws.
        ViewUtils.setTint(closeButton, Color.parseColor(AppConfig.themeColor));

        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subtitle);

        courseImage = view.findViewById(R.id.course_img);

        courseNameView = view.findViewById(R.id.course_name);
        courseNoticeView = view.findViewById(R.id.course_notice);
        coursePurchaseTimeView = view.findViewById(R.id.course_purchase_time);
        courseTeacherNameView = view.findViewById(R.id.course_teacher_name);
        courseDateView = view.findViewById(R.id.course_date);
        courseTimeView = view.findViewById(R.id.course_time);
        // The time text doubles as the add-to-calendar control. Its text color list is built from
        // one disabled tint and four theme colors, so it changes look when the click handler
        // disables it.
        courseTimeView.setOnClickListener(clickListener);
        ViewUtils.setTextColorStateList(courseTimeView, ButtonStyles.createColorStateList(
                getContext().getResources().getColor(R.color.color_icon_disable_tint),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)
        ));
        courseTypeView = view.findViewById(R.id.course_type);
        storeView = view.findViewById(R.id.item_course_store);
        courseLocationView = view.findViewById(R.id.course_location);

        courseBookingTitleView = view.findViewById(R.id.course_booking_title);
        courseBookingPayUserView = view.findViewById(R.id.course_booking_payuser);
        coursePersonView = view.findViewById(R.id.course_person);
        courseTicketView = view.findViewById(R.id.course_ticket);
        courseCheckStatusView = view.findViewById(R.id.course_check_status);
        courseConflictTagView = view.findViewById(R.id.course_conflict_tag);

        linkButton = view.findViewById(R.id.btn_link);
        linkButton.setOnClickListener(clickListener);
        linkButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        // The link and QR code buttons share one outlined style with the same arguments; only the
        // cancel button below uses the filled rounded background.
        ViewUtils.setBackground(linkButton, ButtonStyles.createStyledDrawable(10, 2, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        dividerLineTwo = view.findViewById(R.id.divider_line_two);
        courseDescriptionView = view.findViewById(R.id.course_description);

        dividerLineThree = view.findViewById(R.id.divider_line_three);
        trainRecordTitleView = view.findViewById(R.id.course_trainRecord_title);
        trainRecordDescriptionView = view.findViewById(R.id.course_trainRecord_description);

        qrcodeButton = view.findViewById(R.id.btn_scanner_qrcode);
        qrcodeButton.setOnClickListener(clickListener);
        qrcodeButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        ViewUtils.setBackground(qrcodeButton, ButtonStyles.createStyledDrawable(10, 2, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        cancelBookingButton = view.findViewById(R.id.btn_booking_cancel);
        cancelBookingButton.setOnClickListener(clickListener);
        // The cancel button's text colors use the app's button colors rather than the theme, so
        // its enabled state from the server shows clearly.
        cancelBookingButton.setTextColor(ButtonStyles.createColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        ViewUtils.setBackground(cancelBookingButton, ButtonStyles.createRoundedBackground(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        // Runs on every view creation, so returning to this fragment refetches the order.
        loadBookingOrderInfo();

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Paired with onStart; after this the hub no longer holds this fragment's observer.
        ObservableHub.getInstance().deleteObserver(bookingObserver);
    }

    /**
     * The argument is cast to StatusEvent, so any other argument type throws here. Only status 500
     * reloads the order; every other status is logged and ignored.
     */
    private DataObserver bookingObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            StatusEvent event = (StatusEvent) arg;
            Log.i("CourseCancelFragment","mData---->>"+event.getStatus());
            switch (event.getStatus()) {
                case 500: {
                    loadBookingOrderInfo();
                    break;
                }
            }
        }
    };

    /**
     * One listener serves five views, the close icon, time text, link, QR code and cancel buttons,
     * chosen by view id. The handlers for the time text, link, QR code and cancel buttons read
     * bookingOrderInfo or tags set by a bind.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_link: {
                    // Opens the linked page as a dialog. The title is the button text, and the URL
                    // is the tag set in bindBookingOrderInfo.
                    WebFragment mWebFragment = new WebFragment();
                    mWebFragment.setTitle(((Button) v).getText().toString());
                    mWebFragment.setUrl(v.getTag().toString());
                    mWebFragment.setOptionVisible(false);
                    mWebFragment.show(getFragmentManager(), CourseCancelFragment.class.getSimpleName());
                    break;
                }
                case R.id.course_time: {
                    // Disabling the view blocks a second tap while the event request is pending.
                    // Failure and cancel enable it again, while success leaves it disabled.
                    v.setEnabled(false);
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_AddToCalendar);


                    // The listener is registered before request() so it receives the result. Each
                    // callback unregisters it, so it handles exactly one outcome.
                    EventManager.getInstance().getDispatcher().register(new EventListener() {
                        @Override
                        public void onFailure() {
                            EventManager.getInstance().getDispatcher().unregister(this);
                            v.setEnabled(true);
                        }

                        @Override
                        public void onSuccess() {
                            // Unregistering before work begins means a later dispatch cannot run
                            // the calendar step a second time.
                            EventManager.getInstance().getDispatcher().unregister(this);



                            addToCalendar();
                        }

                        @Override
                        public void onCancel() {
                            EventManager.getInstance().getDispatcher().unregister(this);
                            v.setEnabled(true);
                        }
                        private void addToCalendar(){
                            // Start and end come from two fields. The first 10 characters of the
                            // left field are the day as yyyy/MM/dd. The right field is split on
                            // "-": "09:00 - 10:00" gives a start of "09:00" and an end of
                            // "10:00" on that day. A right field without "-", or a left field shorter
                            // than 10 characters, throws here.
                            if (new CalendarHelper().isEventAvailable(getContext(), bookingOrderInfo.getCourseName(), "", bookingOrderInfo.getTimeRange().getLeft().substring(0,10),
                                    bookingOrderInfo.getTimeRange().getRight().split("-")[0].trim(),
                                    bookingOrderInfo.getTimeRange().getRight().split("-")[1].trim())){

                                // The single button only dismisses the dialog, so nothing is added
                                // to the calendar on this path.
                                final ConfirmDialog confirmDialog = new ConfirmDialog();
                                confirmDialog.setAnchorView(v);
                                confirmDialog.setMessage(getString(R.string.fragment_cancel_add_google_calendar_exist_context));
                                DialogButton confirm = new DialogButton(getString(R.string.default_text_confirm), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirm.setColor(Color.parseColor(AppConfig.themeColor));
                                confirmDialog.addButton("CONFIRM", confirm);

                                confirmDialog.show(getFragmentManager(), CourseCancelFragment.class.getSimpleName());
                            }else {


                                // The sheet offers cancel, which has no click action of its own,
                                // and confirm, which inserts the event.
                                final ActionSheetDialog mActionSheetDialog = new ActionSheetDialog();
                                mActionSheetDialog.setAnchorView(v);
                                mActionSheetDialog.setMessage(getString(R.string.fragment_cancel_add_google_calendar_context));
                                DialogButton cancel = new DialogButton(getString(R.string.default_text_cancel));
                                cancel.setColor(Color.parseColor(AppConfig.themeColor));
                                mActionSheetDialog.addButton("CANCEL", cancel);
                                DialogButton confirm = new DialogButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mActionSheetDialog.dismiss();


                                        //start add google calendar

                                        try {
                                            // The insert uses exactly the arguments of the
                                            // existence check above. Any exception, including a
                                            // bad time format, is caught and shown as the failure
                                            // toast instead of crashing.
                                            new CalendarHelper().insertEvent(getContext(), bookingOrderInfo.getCourseName(), "", bookingOrderInfo.getTimeRange().getLeft().substring(0,10), bookingOrderInfo.getTimeRange().getRight().split("-")[0].trim(), bookingOrderInfo.getTimeRange().getRight().split("-")[1].trim());
                                            Toast.makeText(getContext(), getString(R.string.fragment_cancel_add_google_calendar_success), Toast.LENGTH_SHORT).show();
                                        }catch (Exception e){
                                            Toast.makeText(getContext(), getString(R.string.fragment_cancel_add_google_calendar_fault), Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                });
                                confirm.setColor(Color.parseColor(AppConfig.themeColor));
                                mActionSheetDialog.addButton("CONFIRM", confirm);

                                mActionSheetDialog.show(getFragmentManager(), CourseCancelFragment.class.getSimpleName());
                            }

                        }
                    });
                    EventManager.getInstance().request();
                    break;
                }
                case R.id.btn_scanner_qrcode: {
                    // Disabling the button prevents a second dialog. The dismiss listener enables
                    // it again however the dialog closes, whether by success, cancel or outside
                    // dismissal.
                    v.setEnabled(false);
                    QrcodeRequest qrcodeRequest = new QrcodeRequest(bookingOrderId);
                    qrcodeRequest.setCourseName(bookingOrderInfo.getCourseName());
                    qrcodeRequest.setStartDate(bookingOrderInfo.getTimeRange().getLeft());
                    qrcodeRequest.setEndDate(bookingOrderInfo.getTimeRange().getRight());
                    // Type 1 is passed as it stands, and the request is built from the current
                    // order's name, range, QR code id, store and person.
                    qrcodeRequest.setType(1);
                    qrcodeRequest.setQrcodeId(bookingOrderInfo.getQrcodeId());
                    qrcodeRequest.setStoreId(bookingOrderInfo.getStoreId());
                    qrcodeRequest.setPersonName(bookingOrderInfo.getPersonName());

                    final QrcodeDialog qrcodeDialog = new QrcodeDialog();
                    qrcodeDialog.setRequest(qrcodeRequest);
                    qrcodeDialog.setListener(new QrcodeListener() {
                        @Override
                        public void onSuccess(int type,ArrayList<String> qrcodes) {
                            // The dialog is closed before the scanned codes go to the activity,
                            // which receives them together with this order's id and the type the
                            // dialog reports.
                            qrcodeDialog.dismiss();
                            ((MainActivity) getActivity()).onQrcodeResult(bookingOrderId,type ,qrcodes);
                        }

                        @Override
                        public void onCancel() {
                            qrcodeDialog.dismiss();
                        }
                    });
                    qrcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            v.setEnabled(true);
                        }
                    });
                    qrcodeDialog.show(getFragmentManager(), CourseCancelFragment.class.getSimpleName());
                    break;
                }
                case R.id.btn_booking_cancel: {
                    // The cancel request carries the order id together with the course, order
                    // number, QR code, store, person and cancel ids from the current order; cancel
                    // type 1 is passed as it stands.
                    v.setEnabled(false);
                    CancelBookingRequest cancelBookingRequest = new CancelBookingRequest(bookingOrderId);
                    cancelBookingRequest.setCourseType(bookingOrderInfo.getCourseType());
                    cancelBookingRequest.setCourseId(bookingOrderInfo.getCourseId());
                    cancelBookingRequest.setCourseName(bookingOrderInfo.getCourseName());
                    cancelBookingRequest.setStartDate(bookingOrderInfo.getTimeRange().getLeft());
                    cancelBookingRequest.setEndDate(bookingOrderInfo.getTimeRange().getRight());
                    cancelBookingRequest.setOrderNo(bookingOrderInfo.getOrderNo());
                    cancelBookingRequest.setCancelType(1);
                    cancelBookingRequest.setQrcodeId(bookingOrderInfo.getQrcodeId());
                    cancelBookingRequest.setStoreId(bookingOrderInfo.getStoreId());
                    cancelBookingRequest.setPersonName(bookingOrderInfo.getPersonName());
                    cancelBookingRequest.setCancelId(bookingOrderInfo.getCancelId());

                    CancelBookingDialog cancelBookingDialog = new CancelBookingDialog();
                    cancelBookingDialog.setRequest(cancelBookingRequest);
                    cancelBookingDialog.setListener(new CancelBookingListener() {
                        @Override
                        public void onSuccess() {
                            // After a successful cancellation this page is left through the
                            // activity's back handling. The dismiss listener below enables the
                            // button again on every close.
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    cancelBookingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            v.setEnabled(true);
                        }
                    });
                    cancelBookingDialog.show(getFragmentManager(), CourseCancelFragment.class.getSimpleName());
                    break;
                }
                case R.id.img_cancel: {
                    // The close event is tracked before leaving, so the tap is recorded even
                    // though the page goes away.
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.BookingRecord_Close);
                    getActivity().onBackPressed();
                    break;
                }
            }
        }
    };

    /**
     * Handed to every ErrorDialogHandler created by the load. onCancel does nothing; onError
     * expects a CustomDialog and a TextView, casts them, and passes the view's two tags to
     * DialogActionHandler.
     */
    private ErrorCallback dialogCallback = new ErrorCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(Object dialog, Object o) {
            final CustomDialog custom = (CustomDialog) dialog;
            final TextView btn = (TextView) o;
            new DialogActionHandler(getContext(), custom, btn.getTag(R.id.tag_first), btn.getTag(R.id.tag_second));
        }
    };
}
