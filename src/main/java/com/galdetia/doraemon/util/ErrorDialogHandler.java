/*
 * Shows an error dialog as soon as it is constructed. It tries the server's JSON error body first,
 * falls back to bundled strings, shows a CustomDialog, then tags its buttons so the callback can
 * read each one's action.
 */
package com.galdetia.doraemon.util;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.view.CustomDialog;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.repaas.fitness.sevenfitness.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Shows a failed call in a CustomDialog. With hasBody set, the error body's server message is
 * shown and each button carries its androidAction (tag_first) and androidTargetView (tag_second).
 * Otherwise, or when the body holds no message, a plain message by type is shown: 0 could not
 * load, 1 server error, 2 timed out.
 */
public class ErrorDialogHandler {

    /**
     * Indexed directly by type, so type must be 0, 1 or 2.
     */
    private static final int[] MESSAGES = {R.string.error_dialog_load, R.string.error_dialog_server, R.string.error_dialog_timeout};

    public ErrorDialogHandler(Context context, ErrorCallback callback, boolean hasBody, boolean isSuccessful, ResponseBody errorBody, int type) {
        ErrorResponse.Message message = null;
        // A successful or bodiless response skips parsing, and a body that can't be read or parsed
        // is only logged, then falls back the same way.
        if (hasBody && !isSuccessful) {
            try {
                // ResponseBody.string() consumes the body, so it can be read only once.
                ErrorResponse error = new Gson().fromJson(errorBody.string(), ErrorResponse.class);
                message = error != null ? error.getMessage() : null;
            } catch (IOException | JsonParseException e) {
                LogUtil.log("ErrorDialogHandler", "unreadable error body " + e.getMessage());
            }
        }

        String title = context.getString(R.string.custom_dialog_exception_title);
        String content = context.getString(MESSAGES[type]);
        List<ErrorResponse.Button> buttons = new ArrayList<>();
        if (message != null) {
            title = message.getTitle();
            content = message.getContent();
            // A message without buttons still supplies the title and content.
            if (message.getButtons() != null) {
                buttons = message.getButtons();
            }
        }
        List<String> buttonTitles = new ArrayList<>();
        for (ErrorResponse.Button button : buttons) {
            buttonTitles.add(button.getTitle());
        }
        // Without any title, CustomDialog would hide both buttons.
        if (buttonTitles.isEmpty()) {
            buttonTitles.add(context.getString(R.string.default_text_confirm));
        }
        CustomDialog dialog = new CustomDialog();
        dialog.show((Activity) context, callback, title, content, buttonTitles);
        // Tagging must follow show, which creates the buttons. Server button 0 goes to
        // confirmButton and 1 to cancelButton; any further buttons are left untagged, and the
        // default Confirm button gets no tags.
        TextView[] views = {dialog.confirmButton, dialog.cancelButton};
        for (int i = 0; i < buttons.size() && i < views.length; i++) {
            views[i].setTag(R.id.tag_first, buttons.get(i).getAndroidAction());
            views[i].setTag(R.id.tag_second, buttons.get(i).getAndroidTargetView());
        }
    }
}
