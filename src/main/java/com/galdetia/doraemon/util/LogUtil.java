/*
 * Single route for the app's debug logging, written at Log.d level under the caller's tag.
 */
package com.galdetia.doraemon.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
