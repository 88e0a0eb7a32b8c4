/*
 * A process-wide singleton. request() marks a request pending and asks MainActivity for the
 * calendar permissions. The permission result must then be passed to onPermissionResult, which
 * tells every listener in the Dispatcher once. The pending flag lets only the first result after a
 * request count, and reset() cancels it. Listeners stay registered until they unregister
 * themselves.
 */
package com.galdetia.doraemon.manager.event;

import android.content.pm.PackageManager;

import com.galdetia.doraemon.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks MainActivity for the calendar permissions and tells the registered listeners the answer.
 */
public class EventManager {

    private static final EventManager instance = new EventManager();
    private final Dispatcher dispatcher = new Dispatcher();
    private boolean pending;

    public static EventManager getInstance() {
        return instance;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public void request() {
        // Set before asking, because onPermissionResult drops any result that comes while pending
        // is false.
        pending = true;
        ((MainActivity) MainActivity.context).requestCalendarPermissions();
    }

    /**
     * Ignored unless a request is pending. An empty result means the request was dismissed.
     */
    public void onPermissionResult(int[] grantResults) {
        if (!pending) {
            return;
        }
        // Cleared before the listeners are told, so a second result for the same request is
        // ignored.
        pending = false;
        boolean granted = true;
        // Granted only if every entry is granted: for example, {GRANTED, DENIED} ends false and
        // yields onFailure.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // A copy, because listeners unregister themselves while being told.
        for (EventListener listener : new ArrayList<>(dispatcher.listeners)) {
            if (grantResults.length == 0) {
                listener.onCancel();
            } else if (granted) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }
    }

    /**
     * Drops a pending request, so a late answer reaches no listener.
     */
    public void reset() {
        pending = false;
    }

    public static class Dispatcher {

        private final List<EventListener> listeners = new ArrayList<>();

        public void register(EventListener listener) {
            listeners.add(listener);
        }

        public void unregister(EventListener listener) {
            listeners.remove(listener);
        }
    }
}
