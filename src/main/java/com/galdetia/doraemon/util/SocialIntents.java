/*
 * Opens social links by first trying a VIEW intent restricted to one app package, then retrying
 * without the restriction.
 */
package com.galdetia.doraemon.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a social link in its own app when that is installed, otherwise in whatever else views it
 * (the browser).
 */
public class SocialIntents {

    private Context context;

    public SocialIntents(Context context) {
        this.context = context;
    }

    public void openFacebook(String url) {
        open(url, "com.facebook.katana");
    }

    public void openYoutube(String url) {
        open(url, "com.google.android.youtube");
    }

    public void openInstagram(String url) {
        open(url, "com.instagram.android");
    }

    public void openLine(String url) {
        open(url, "jp.naver.line.android");
    }

    private void open(String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // The package is set on a copy so the fallback intent stays unrestricted; setting it
            // on the original would make the retry fail the same way.
            context.startActivity(new Intent(intent).setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            // This call is not caught, so when nothing can view the URL, ActivityNotFoundException
            // reaches the caller.
            context.startActivity(intent);
        }
    }
}
