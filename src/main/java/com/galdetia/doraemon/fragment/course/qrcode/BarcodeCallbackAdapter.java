/*
 * Hands each barcode that the scanner view decodes to QrScannerFragment.onBarcodeResult. Possible
 * result points go to the interface's default handling.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public final class BarcodeCallbackAdapter implements BarcodeCallback {

	public final QrScannerFragment scanner;

	public BarcodeCallbackAdapter(QrScannerFragment fragment) {
		scanner = fragment;
	}

	@Override
	public final void barcodeResult(BarcodeResult result) {
		scanner.onBarcodeResult(result);
	}

	@Override
	public void possibleResultPoints(List resultPoints) {
		BarcodeCallback.super.possibleResultPoints(resultPoints);
	}
}
