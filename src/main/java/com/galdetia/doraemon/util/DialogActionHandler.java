/*
 * Acts on a tapped dialog button's action as soon as it is constructed, and keeps no state of its
 * own.
 */
package com.galdetia.doraemon.util;

import android.content.Context;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.view.CustomDialog;

/**
 * Carries out the action a server dialog button carries: "GOTO" opens the target page, any
 * other action closes the dialog.
 */
public class DialogActionHandler {

    public DialogActionHandler(Context context, CustomDialog dialog, Object action, Object target) {
        // For GOTO, context must be a MainActivity and target a String page name; a null or any
        // other action only dismisses.
        if ("GOTO".equals(action)) {
            ((MainActivity) context).openPage((String) target);
        } else {
            dialog.dismiss();
        }
    }
}
