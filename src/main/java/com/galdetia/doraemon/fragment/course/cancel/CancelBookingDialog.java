/*
 * Shows the booking's course and times, sends the cancel when confirmed, and reports once to the
 * listener. setRequest, setListener and setOnDismissListener must all be called before the dialog
 * is shown, as onCreateView and onDismiss use them without null checks. The cancelled flag links
 * the two paths: a successful call sets it before dismissing, and onDismiss then skips onCancel,
 * so a closing after success runs only onSuccess.
 */
package com.galdetia.doraemon.fragment.course.cancel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.service.api.ApiClient;
import com.google.gson.Gson;
import com.repaas.fitness.sevenfitness.R;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks to confirm cancelling the booking and sends the cancel to the server. On success the dialog
 * closes and the listener's onSuccess runs; a refusal (400) shows the server's message in place
 * of the question, any other error a generic one. Closing it without a cancel calls onCancel.
 */
public class CancelBookingDialog extends DialogFragment {

    private CancelBookingRequest request;
    private CancelBookingListener listener;
    private DialogInterface.OnDismissListener onDismissListener;
    /**
     * True only after the server accepted the cancel; onDismiss reads it to choose between doing
     * nothing and calling onCancel.
     */
    private boolean cancelled;

    private TextView messageView;
    private Button confirmButton;

    public void setRequest(CancelBookingRequest request) {
        this.request = request;
    }

    public void setListener(CancelBookingListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_booking, container, false);
        messageView = view.findViewById(R.id.booking_dialog_message);
        // The course name, start date and end date are the format arguments of
        // booking_cancel_message, in that order.
        messageView.setText(getString(R.string.booking_cancel_message, request.courseName, request.startDate, request.endDate));

        Button closeButton = view.findViewById(R.id.booking_dialog_negative);
        closeButton.setText(R.string.default_text_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through here leaves cancelled false, so onDismiss calls
                // listener.onCancel.
                dismiss();
            }
        });

        confirmButton = view.findViewById(R.id.booking_dialog_positive);
        confirmButton.setText(R.string.default_text_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBooking();
            }
        });
        return view;
    }

    private void cancelBooking() {
        // Off while the call runs, so the cancel is sent once.
        confirmButton.setEnabled(false);
        ApiClient.init();
        // bookingOrderId goes as its own argument and the whole request goes with it; the API key
        // comes from AppConfig.
        ApiClient.retrofit.create(API_command.class).CancelBooking(AppConfig.apiKey, request.bookingOrderId, request).enqueue(new Callback<ErrorResponse>() {
            @Override
            public void onResponse(Call<ErrorResponse> call, Response<ErrorResponse> response) {
                if (response.isSuccessful()) {
                    // Set before dismiss so onDismiss, whenever it runs, sees the success and
                    // skips onCancel; onSuccess then follows the dismiss.
                    cancelled = true;
                    dismiss();
                    listener.onSuccess();
                } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    // A 400 body is read as an ErrorResponse, and its message content replaces the
                    // question.
                    showRefusal(new Gson().fromJson(response.errorBody().charStream(), ErrorResponse.class).getMessage().getContent());
                } else {
                    showRefusal(getString(R.string.custom_dialog_exception_context));
                }
            }

            @Override
            public void onFailure(Call<ErrorResponse> call, Throwable t) {
                showRefusal(getString(R.string.custom_dialog_exception_context));
            }
        });
    }

    /**
     * The booking stays; only closing the dialog is left.
     */
    private void showRefusal(String message) {
        messageView.setText(message);
        // The confirm button stays disabled from cancelBooking, so it cannot resend even before it
        // is hidden.
        confirmButton.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!cancelled) {
            listener.onCancel();
        }
        // Runs for every closing, after the listener, so the owner hears of the dismissal last.
        onDismissListener.onDismiss(dialog);
    }
}
