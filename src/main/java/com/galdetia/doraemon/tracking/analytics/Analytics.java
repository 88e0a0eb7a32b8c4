/*
 * Singleton whose only Tracker logs each AnalyticsEvent's constant name at info level. Nothing is
 * stored or sent elsewhere.
 */
package com.galdetia.doraemon.tracking.analytics;

import android.util.Log;

public class Analytics {

    private static final Analytics instance = new Analytics();
    private final Tracker tracker = new Tracker();

    public static Analytics getInstance() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Writes each event to the Android log under the tag "Analytics".
     */
    public static class Tracker {

        public void track(AnalyticsEvent event) {
            // name() is the constant as written, for example Checkout_PayBtn.
            Log.i("Analytics", event.name());
        }
    }
}
