/*
 * Receives CustomDialog's button taps and cancellations.
 */
package com.galdetia.doraemon.util;

/**
 * Told about a CustomDialog: a tapped button, or the dialog being cancelled.
 */
public interface ErrorCallback {

    /**
     * dialog is the CustomDialog, view the tapped button (a TextView carrying its action tags).
     */
    void onError(Object dialog, Object view);

    /**
     * A button tap dismisses rather than cancels, so it never reaches here.
     */
    void onCancel();
}
