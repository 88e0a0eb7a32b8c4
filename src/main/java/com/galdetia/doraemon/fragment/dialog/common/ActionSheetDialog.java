/*
 * Sets type 1 so ConfirmDialog stacks the buttons. Once the window shows, it moves the window so
 * its top-left corner sits at the anchor's left edge, just under the anchor.
 */
package com.galdetia.doraemon.fragment.dialog.common;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A ConfirmDialog with stacked buttons that opens just below its anchor view.
 */
public class ActionSheetDialog extends ConfirmDialog {

    public ActionSheetDialog() {
        setType(1);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (anchorView != null) {
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            // For an anchor at screen (40, 300) that is 48 high, the dialog goes to x 40, y 348.
            params.y = location[1] + anchorView.getHeight();
            window.setAttributes(params);
        }
    }
}
