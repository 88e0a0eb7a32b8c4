/*
 * Checks connectivity before network calls and warns the user with a toast when offline.
 */
package com.galdetia.doraemon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.repaas.fitness.sevenfitness.R;

public class NetworkUtils {

    /**
     * Returns whether a network is connected. When offline, a toast says so; duration is
     * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static boolean checkNetwork(Context context, int duration) {
        // getActiveNetworkInfo returns null when there is no default network, so null counts as
        // offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // The toast is a side effect here, and callers need only act on false.
        Toast.makeText(context, R.string.network_offline, duration).show();
        return false;
    }
}
