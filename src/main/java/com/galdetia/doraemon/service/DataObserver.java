/*
 * Gives observers of the ObservableHub an empty update to override, so a page subclass implements
 * only what it handles.
 */
package com.galdetia.doraemon.service;

import java.util.Observable;
import java.util.Observer;

/**
 * Observer of the ObservableHub. Pages extend update; arg is always a config.StatusEvent.
 */
public class DataObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
    }
}
