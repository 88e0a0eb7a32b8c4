/*
 * Runs the life of the displayed QR code on one looper. what 1 makes the image opaque and hides
 * reload. what 0 turns the token in obj into a bitmap, shows it and starts a 15-second countdown.
 * Any other what dims the image and shows reload. Every runnable is posted to this handler, so the
 * fragment's views are only touched on its looper, which QrBitmapFragment sets to the main one.
 * remainingMillis and qrBitmap are shared by the runnables.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.util.QrCodeUtils;
import com.repaas.fitness.sevenfitness.R;


class CountdownHandler extends Handler {
    // variable
    final QrBitmapFragment fragment;
    Bitmap qrBitmap;
    long remainingMillis;

    // runnable
    private Runnable updateRunnable;
    Runnable tickRunnable;
    private Runnable showRunnable;
    Runnable resetRunnable;

    CountdownHandler(QrBitmapFragment instance, Looper looper) {
        super(looper);
        fragment = instance;
        remainingMillis = 15000;

        updateRunnable = new UpdateQrRunnable();
        tickRunnable = new TickRunnable();
        showRunnable = new ShowQrRunnable();
        resetRunnable = new ResetRunnable();
    }

    @Override
    public void handleMessage(Message inputMessage) {
        super.handleMessage(inputMessage);
        switch (inputMessage.what){
            case 1:
                post(showRunnable);
                break;
            case 0:
                // The code text is token_dataId_version, sized to the current image view.
                fragment.getString(R.string.fragment_qrbitmap_retry_timer_disable);
                //if available : start timer
                qrBitmap = QrCodeUtils.createQrCode(null,
                        inputMessage.obj.toString() + "_" + fragment.dataId + "_" + AppConfig.version,
                        fragment.qrImageView.getWidth(),
                        fragment.qrImageView.getHeight());
                // Cancels a running countdown before restarting it, so two tick chains never run
                // at once.
                removeCallbacks(tickRunnable);
                remainingMillis = 15000;
                post(updateRunnable);
                break;
            default:
                //if not available : reset timer
                post(resetRunnable);
        }
    }

    class UpdateQrRunnable implements Runnable {
        @Override
        public void run() {
            //update qrCode
            fragment.qrImageView.setImageBitmap(QrCodeUtils.overlayLogo(qrBitmap, null));
            post(tickRunnable);
        }
    }

    /**
     * The first tick runs right after the image updates. Trace: 15000 goes to 14000 at 0s, 0 at
     * 14s, and -1000 at 15s. So the code is dimmed about 15 seconds after it appears.
     */
    class TickRunnable implements Runnable {
        @Override
        public void run() {
            remainingMillis = remainingMillis - 1000L;
            if (remainingMillis < 0) {
                post(resetRunnable);
                return;
            }
            postDelayed(this, 1000L);
        }
    }

    class ShowQrRunnable implements Runnable {
        @Override
        public void run() {
            //show qrcode
            fragment.qrImageView.setAlpha(1.0f);
            fragment.reloadButton.setVisibility(View.GONE);
        }
    }

    class ResetRunnable implements Runnable {
        @Override
        public void run() {
            // Clears the bitmap and restores the full count, so the next token starts a fresh 15
            // seconds.
            qrBitmap = null;
            remainingMillis = 15000;
            fragment.qrImageView.setAlpha(0.1f);
            fragment.reloadButton.setVisibility(View.VISIBLE);
        }
    }
}
