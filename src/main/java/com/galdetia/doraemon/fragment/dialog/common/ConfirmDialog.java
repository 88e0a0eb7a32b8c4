/*
 * Collects the title, message and buttons through setters, then builds the view from them in
 * onCreateView, so every setter and addButton call must come before the dialog is shown. The
 * buttons sit in a LinkedHashMap keyed by string; adding under a key already present replaces that
 * button but keeps its first position. Back and outside touches go through onCancel, and every
 * closing goes through onDismiss, which clears the buttons and then tells the dismiss listener.
 */
package com.galdetia.doraemon.fragment.dialog.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.repaas.fitness.sevenfitness.R;

import java.util.LinkedHashMap;

/**
 * Title, message and buttons, shown in the order added under the keys CONFIRM, CANCEL and OTHER.
 * The anchor view is the view that opened the dialog; it is enabled again when the dialog is closed
 * without an action of its own (back, outside, or a button with no listener). A button with a
 * listener leaves that to its listener.
 * The buttons are dropped on close, so a reused dialog shows only the buttons added for its next
 * show.
 */
public class ConfirmDialog extends DialogFragment {

    private String title;
    private String message;
    private int type;
    /**
     * MAX_VALUE means no limit in practice; 0 shows no buttons, and a negative value never matches
     * the child count, so all buttons are shown.
     */
    private int buttonCount = Integer.MAX_VALUE;
    View anchorView;
    private final LinkedHashMap<String, DialogButton> buttons = new LinkedHashMap<>();
    private DialogInterface.OnDismissListener onDismissListener;

    public ConfirmDialog() {
        // Hides the dialog's own title bar; the title is shown by the layout's dialog_title view
        // instead. Theme 0 keeps the default theme for the style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Type 0 lays the buttons out in a row; any other type stacks them.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The most buttons shown; later ones are left out.
     */
    public void setButtonCount(int buttonCount) {
        this.buttonCount = buttonCount;
    }

    public void addButton(String key, DialogButton button) {
        buttons.put(key, button);
    }

    public void addButton(String key, String label) {
        addButton(key, new DialogButton(label));
    }

    public void setButtonListener(String key, View.OnClickListener listener) {
        // The key must already have been added; for an unknown key get returns null and this
        // throws NullPointerException.
        buttons.get(key).setOnClickListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);
        TextView titleView = view.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // TextUtils.isEmpty also treats null as empty, so an unset title hides the view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView messageView = view.findViewById(R.id.dialog_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        LinearLayout buttonBar = view.findViewById(R.id.dialog_buttons);
        buttonBar.setOrientation(type == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (DialogButton button : buttons.values()) {
            // Checked before each add: with a limit of 2 and three buttons, the first two in
            // insertion order are shown and the third is left out.
            if (buttonBar.getChildCount() == buttonCount) {
                break;
            }
            Button buttonView = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
            buttonView.setText(button.text);
            buttonView.setTextColor(button.color);
            // A button without its own listener re-enables the anchor and dismisses; a given
            // listener replaces both steps.
            buttonView.setOnClickListener(button.listener != null ? button.listener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableAnchor();
                    dismiss();
                }
            });
            buttonBar.addView(buttonView);
        }
        return view;
    }

    private void enableAnchor() {
        if (anchorView != null) {
            anchorView.setEnabled(true);
        }
    }

    /**
     * Back and outside touches come here before onDismiss, so the anchor is enabled again for
     * them.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        enableAnchor();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        buttons.clear();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
