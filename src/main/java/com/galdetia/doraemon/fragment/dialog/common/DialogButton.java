/*
 * Holds the label, text colour and optional click listener of one dialog button in package-private
 * fields, so code in the same package reads them without getters, and the setters change them
 * after construction.
 */
package com.galdetia.doraemon.fragment.dialog.common;

import android.graphics.Color;
import android.view.View;

import com.galdetia.doraemon.config.AppConfig;

/**
 * One button of a ConfirmDialog or ActionSheetDialog. With no listener, a tap just closes the
 * dialog.
 */
public class DialogButton {

    String text;
    /**
     * Parsed from the theme colour string each time a button is constructed, so a later change to
     * the theme colour reaches only buttons made afterwards.
     */
    int color = Color.parseColor(AppConfig.themeColor);
    View.OnClickListener listener;

    public DialogButton(String text) {
        this.text = text;
    }

    /**
     * style is accepted for the callers' form; every button is drawn alike.
     */
    public DialogButton(String text, int style, View.OnClickListener listener) {
        this(text);
        this.listener = listener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
