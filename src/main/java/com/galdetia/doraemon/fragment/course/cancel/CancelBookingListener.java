/*
 * onSuccess runs after the dialog is dismissed; onCancel runs from its onDismiss instead.
 */
package com.galdetia.doraemon.fragment.course.cancel;

/**
 * Outcome of CancelBookingDialog: the server cancelled the booking, or the dialog closed without
 * cancelling it.
 */
public interface CancelBookingListener {
    void onSuccess();

    void onCancel();
}
