/*
 * Exposes one static Handler on the main looper that passes every message to
 * ObservableHub.handleMessage, so any message sent to it, whatever its contents, notifies the
 * hub's observers.
 */
package com.galdetia.doraemon.fragment.record;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.galdetia.doraemon.service.ObservableHub;

/**
 * Holds the handler that tells the open pages to reload after a booking change.
 */
public class RecordFragment extends Fragment {

    public static Handler refreshHandler = new Handler(Looper.getMainLooper(), ObservableHub.getInstance());
}
