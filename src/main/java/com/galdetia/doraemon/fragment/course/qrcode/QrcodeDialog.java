/*
 * Shows the booking and hands the choice back: cancel calls listener.onCancel, and scan calls
 * listener.onSuccess with the request's type and its QR code id. setRequest, setListener and
 * setOnDismissListener must be called before the dialog is shown, as the view and onDismiss use
 * them without null checks. Every dismissal, whether by the listener or otherwise, is passed on to
 * the dismiss listener.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the booking's course, time and person and asks to scan for check-in. The buttons only
 * report to the listener; the listener closes the dialog.
 */
public class QrcodeDialog extends DialogFragment {

    private QrcodeRequest request;
    private QrcodeListener listener;
    private DialogInterface.OnDismissListener onDismissListener;

    public void setRequest(QrcodeRequest request) {
        this.request = request;
    }

    public void setListener(QrcodeListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_booking, container, false);
        ((TextView) view.findViewById(R.id.booking_dialog_message)).setText(getString(R.string.booking_qrcode_message,
                request.courseName, request.startDate, request.endDate, request.personName));

        Button cancelButton = view.findViewById(R.id.booking_dialog_negative);
        cancelButton.setText(R.string.default_text_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });

        Button scanButton = view.findViewById(R.id.booking_dialog_positive);
        scanButton.setText(R.string.booking_qrcode_scan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // singletonList is fixed-size and not an ArrayList, so it is copied into one; a
                // qrcodeId of "Q1" arrives as a mutable ["Q1"].
                listener.onSuccess(request.type, new ArrayList<>(Collections.singletonList(request.qrcodeId)));
            }
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after the base class handles the dismissal, with no null check.
        onDismissListener.onDismiss(dialog);
    }
}
