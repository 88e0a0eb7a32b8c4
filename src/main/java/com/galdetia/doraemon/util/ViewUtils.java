/*
 * Thin setters that apply backgrounds, tints, text colours and top padding to views, each as a
 * single static call.
 */
package com.galdetia.doraemon.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtils {

    public static void setBackground(View view, Drawable background) {
        // Passing null removes the view's background.
        view.setBackground(background);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void setTint(ImageView view, ColorStateList tint) {
        // A tint list follows the view's state, such as pressed or selected, and tints only the
        // image drawable, not the background.
        view.setImageTintList(tint);
    }

    /**
     * A colour filter rather than a tint list, so Fresco's SimpleDraweeView is tinted too.
     */
    public static void setTint(ImageView view, int color) {
        // ImageView.setColorFilter(int) uses SRC_ATOP, so every opaque pixel takes this colour.
        view.setColorFilter(color);
    }

    public static void setTextColorStateList(TextView view, ColorStateList colors) {
        view.setTextColor(colors);
    }

    /**
     * Sets the space above the first header of a list, as top padding in pixels.
     */
    public static void setFirstHeaderSpacing(TextView view, int spacing) {
        view.setPadding(view.getPaddingLeft(), spacing, view.getPaddingRight(), view.getPaddingBottom());
    }
}
