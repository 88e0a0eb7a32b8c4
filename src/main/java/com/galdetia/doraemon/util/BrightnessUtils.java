/*
 * Converts between the window's float screenBrightness and an int on a 0-255 scale by multiplying
 * or dividing by 255.
 */
package com.galdetia.doraemon.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Reads and sets the brightness of the activity's window on a 0-255 scale. A window that follows
 * the system setting reads as a negative value, and setting that value back returns the window
 * to the system setting.
 */
public class BrightnessUtils {

    public static int getScreenBrightness(Context context) {
        // Rounds the product: for example, 0.5 reads as 128, and the system-default value -1 reads
        // as -255.
        return Math.round(((Activity) context).getWindow().getAttributes().screenBrightness * 255);
    }

    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Divided as a float, so 128 becomes about 0.502 and -255 becomes -1 again.
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
