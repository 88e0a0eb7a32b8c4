/*
 * Builds ColorStateLists and StateListDrawables from plain colour ints. Every drawable state is a
 * GradientDrawable made by shape(), which converts dp radii and strokes to pixels with the system
 * display density. Android picks the first entry whose state set matches the view, so the order of
 * entries decides which colour wins when several states hold at once. The empty NORMAL set matches
 * everything, so it always comes last.
 */
package com.galdetia.doraemon.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colour lists and backgrounds for buttons, tags and icons. Radii and stroke widths are in dp.
 */
public class ButtonStyles {

    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    /**
     * The negative attribute matches views whose enabled state is off.
     */
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] NORMAL = {};

    /**
     * Selected, checked and pressed come before disabled, so a selected view that is also
     * disabled shows the selected colour.
     */
    public static ColorStateList createColorStateList(int disabled, int pressed, int selected, int checked, int normal) {
        // For a view that is both pressed and checked, CHECKED is listed first, so the checked
        // colour wins over the pressed one.
        return new ColorStateList(new int[][]{SELECTED, CHECKED, PRESSED, DISABLED, NORMAL},
                new int[]{selected, checked, pressed, disabled, normal});
    }

    /**
     * Outline: a stroke of the given colour, or of disabledColor when the view is disabled.
     */
    public static StateListDrawable createStyledDrawable(int radius, int stroke, int color, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        // DISABLED comes first, since NORMAL would otherwise match a disabled view too.
        drawable.addState(DISABLED, shape(radius, stroke, disabledColor, Color.TRANSPARENT));
        drawable.addState(NORMAL, shape(radius, stroke, color, Color.TRANSPARENT));
        return drawable;
    }

    /**
     * Filled with the given colour, or with disabledColor when the view is disabled.
     */
    public static StateListDrawable createRoundedBackground(int radius, int color, int disabledColor) {
        StateListDrawable drawable = new StateListDrawable();
        // A zero stroke width draws no outline, so only the fill shows.
        drawable.addState(DISABLED, shape(radius, 0, 0, disabledColor));
        drawable.addState(NORMAL, shape(radius, 0, 0, color));
        return drawable;
    }

    /**
     * Outline whose stroke colour follows the same states as createColorStateList.
     */
    public static StateListDrawable createBackground(int radius, int stroke, int disabled, int pressed, int selected, int checked, int normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(SELECTED, shape(radius, stroke, selected, Color.TRANSPARENT));
        drawable.addState(CHECKED, shape(radius, stroke, checked, Color.TRANSPARENT));
        drawable.addState(PRESSED, shape(radius, stroke, pressed, Color.TRANSPARENT));
        drawable.addState(DISABLED, shape(radius, stroke, disabled, Color.TRANSPARENT));
        drawable.addState(NORMAL, shape(radius, stroke, normal, Color.TRANSPARENT));
        return drawable;
    }

    /**
     * Square tag background with one stroke and a fill per state.
     */
    public static StateListDrawable createStateDrawable(int stroke, int strokeColor, int normal, int disabled, int pressed, int checked) {
        StateListDrawable drawable = new StateListDrawable();
        // Unlike createBackground there is no SELECTED entry, so a selected but unchecked tag uses
        // the normal fill.
        drawable.addState(CHECKED, shape(0, stroke, strokeColor, checked));
        drawable.addState(PRESSED, shape(0, stroke, strokeColor, pressed));
        drawable.addState(DISABLED, shape(0, stroke, strokeColor, disabled));
        drawable.addState(NORMAL, shape(0, stroke, strokeColor, normal));
        return drawable;
    }

    private static GradientDrawable shape(int radius, int stroke, int strokeColor, int fillColor) {
        // Resources.getSystem() gives the device display density. At a density of 3.0, for
        // example, radius 8 becomes 24 px and stroke 1 becomes 3 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius * density);
        // The stroke width is rounded to whole pixels because setStroke takes an int, so a 1 dp
        // stroke at density 1.5 becomes 2 px.
        shape.setStroke(Math.round(stroke * density), strokeColor);
        shape.setColor(fillColor);
        return shape;
    }
}
