/*
 * A single shared Observable. Every notifyObservers call reaches all registered observers because
 * setChanged runs first, and RecordFragment's handler routes its messages into handleMessage.
 */
package com.galdetia.doraemon.service;

import android.os.Handler;
import android.os.Message;

import com.galdetia.doraemon.config.StatusEvent;

import java.util.Observable;

/**
 * Passes StatusEvents to the open pages. As a Handler.Callback it turns every refresh message
 * into a StatusEvent 500, which makes those pages reload.
 */
public class ObservableHub extends Observable implements Handler.Callback {

    private static final ObservableHub instance = new ObservableHub();

    public static ObservableHub getInstance() {
        return instance;
    }

    @Override
    public void notifyObservers(Object arg) {
        // java.util.Observable skips notification unless the changed flag is set, and clears it
        // after notifying, so it is set again on every call.
        setChanged();
        super.notifyObservers(arg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        StatusEvent event = new StatusEvent();
        event.setStatus(500);
        notifyObservers(event);
        return true;
    }
}
