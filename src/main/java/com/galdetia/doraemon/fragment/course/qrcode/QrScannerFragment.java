/*
 * Scanner page. A DecoratedBarcodeView decodes QR and Code 39 codes continuously. Each hit goes
 * through BarcodeCallbackAdapter to handleBarcodeResult, which lets one result through and then
 * blocks until resetScanState clears the scanned flag. The base class parses that result and sends
 * it. The camera preview runs between onResume and onPause. finishScan keeps the flag set, asks
 * HostFragment to refresh and leaves the page.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.galdetia.doraemon.fragment.course.HostFragment;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.repaas.fitness.sevenfitness.R;

import java.util.Arrays;
import java.util.List;

public class QrScannerFragment extends BaseScannerFragment {
    // variable
    private boolean showHint;
    /**
     * Set by the first result and kept until resetScanState. finishScan sets it too, so nothing
     * more gets through on the way out.
     */
    protected boolean scanned = false;
    String lastResult = null;

    // view
    private DecoratedBarcodeView barcodeView;
    private BarcodeCallback barcodeCallback = new BarcodeCallbackAdapter(this);

    /**
     * For the system, which re-creates the page from this constructor after a rotation or a restore.
     */
    public QrScannerFragment() {
        this(false);
    }

    public QrScannerFragment(Boolean showHint) {
        super();
        this.showHint = showHint;
    }

    private void handleBarcodeResult(BarcodeResult result) {
        // decodeContinuous keeps reporting frames. Without this flag, the same code held in view
        // would send one request per decoded frame.
        if (scanned) {
            // we're already handling a result
            return;
        } else {
            // signal that we are now processing as soon as possible!
            scanned = true;
        }
        // A null or empty text becomes "", so the handler always receives a non-null object.
        lastResult = TextUtils.isEmpty(result.getText()) ? "" : result.getText();
        sendResultToHandler(lastResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        // barcodeView is set in onViewCreated, which runs before onResume.
        barcodeView.resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        barcodeView = view.findViewById(R.id.barcode_scanner);
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        // Reads scanner settings from the hosting activity's intent.
        barcodeView.initializeFromIntent(getActivity().getIntent());
        barcodeView.decodeContinuous(barcodeCallback);
        barcodeView.setStatusText("");
        TextView hintView = view.findViewById(R.id.txt_top_description2);
        hintView.setVisibility(showHint ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void resetScanState() {
        scanned = false;
    }

    @Override
    protected void finishScan() {
        scanned = true;
        // Message -1 to HostFragment's shared handler before leaving.
        HostFragment.refreshHandler.sendEmptyMessage(-1);
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_qrscanner, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    public void onBarcodeResult(BarcodeResult result) {
        handleBarcodeResult(result);
    }
}
