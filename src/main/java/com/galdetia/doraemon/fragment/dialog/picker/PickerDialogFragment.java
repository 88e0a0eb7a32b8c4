/*
 * Shows the items as an AlertDialog single-choice list, built fresh in onCreateDialog with the
 * radio mark on selectedIndex. setItems and setOnPickListener must be called before the dialog is
 * shown, because onCreateDialog reads both fields. A tap stores the index, dismisses the dialog
 * and then calls the listener with the index and its label.
 */
package com.galdetia.doraemon.fragment.dialog.picker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A single-choice list. A pick closes the list, becomes the selected index (0 until then) and is
 * then handed to the OnPickListener.
 */
public class PickerDialogFragment extends DialogFragment {

    /**
     * Starts empty, so a dialog shown without setItems lists nothing.
     */
    private String[] items = new String[0];
    private int selectedIndex;
    private OnPickListener onPickListener;

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored first, so showing the same fragment again marks the last pick.
                        selectedIndex = which;
                        dismiss();
                        onPickListener.onPick(which, items[which]);
                    }
                })
                .create();
    }

    public interface OnPickListener {
        void onPick(int id, String text);
    }
}
