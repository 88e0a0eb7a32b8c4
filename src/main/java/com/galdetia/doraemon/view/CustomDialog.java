/*
 * Builds a title-less Dialog from dialog_common on every show call, and adds two borderless,
 * theme-coloured buttons to its button bar. The buttons and cancellation are wired to an
 * ErrorCallback. show must run before dismiss or any use of the public buttons, since it creates
 * them and the dialog.
 */
package com.galdetia.doraemon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.util.ErrorCallback;
import com.repaas.fitness.sevenfitness.R;

import java.util.List;

/**
 * Dialog with a server message and up to two buttons: confirmButton shows the first title,
 * cancelButton the second. A tap closes the dialog and hands it and the button to
 * callback.onError; cancelling it (back key, outside tap) calls callback.onCancel.
 */
public class CustomDialog {

    /**
     * These are null until show runs, and ErrorDialogHandler tags them only after calling show.
     */
    public Button confirmButton;
    public Button cancelButton;
    private Dialog dialog;

    public void show(Activity activity, final ErrorCallback callback, String title, String content, List<String> buttonTitles) {
        dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, because requesting a window
        // feature once content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(content);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                callback.onCancel();
            }
        });

        confirmButton = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        cancelButton = new Button(activity, null, android.R.attr.borderlessButtonStyle);
        LinearLayout buttonBar = dialog.findViewById(R.id.dialog_buttons);
        Button[] buttons = {confirmButton, cancelButton};
        for (int i = 0; i < buttons.length; i++) {
            // Both buttons are always added. With one title the second is GONE, and titles past
            // the second are ignored.
            buttons[i].setVisibility(i < buttonTitles.size() ? View.VISIBLE : View.GONE);
            buttons[i].setText(i < buttonTitles.size() ? buttonTitles.get(i) : null);
            // AppConfig.themeColor must be a string Color.parseColor accepts, such as #RRGGBB, or
            // this throws.
            buttons[i].setTextColor(Color.parseColor(AppConfig.themeColor));
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing rather than cancelling means a button tap never triggers
                    // onCancel.
                    dismiss();
                    callback.onError(CustomDialog.this, view);
                }
            });
            buttonBar.addView(buttons[i]);
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
