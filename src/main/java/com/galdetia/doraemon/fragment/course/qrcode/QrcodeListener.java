/*
 * QrcodeDialog passes a one-element list holding the request's qrcodeId; onCancel carries nothing.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

import java.util.ArrayList;

/**
 * Outcome of QrcodeDialog: scan chosen, with the request's type and QR code ids, or cancelled.
 */
public interface QrcodeListener {
    void onSuccess(int type, ArrayList<String> qrcodes);

    void onCancel();
}
