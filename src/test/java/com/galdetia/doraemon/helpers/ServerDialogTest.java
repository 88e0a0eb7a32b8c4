package com.galdetia.doraemon.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.course.cancel.CourseCancelFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.util.DialogActionHandler;
import com.galdetia.doraemon.util.ErrorCallback;
import com.galdetia.doraemon.util.ErrorDialogHandler;
import com.galdetia.doraemon.view.CustomDialog;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import stubs.AppHost;

/**
 * The server stand-in sends no GOTO button in an error body, so such a body is handed to the
 * error dialog here, with the button handling the booking page uses.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDialogTest {

    private MainActivity activity;

    private void show() {
        ResponseBody body = ResponseBody.create(MediaType.get("application/json"), "{message:{title:'Moved',content:'Book it here.',"
                + "buttons:[{title:'Go',androidAction:'GOTO',androidTargetView:'booking'},{title:'Stay'}]}}");
        new ErrorDialogHandler(activity, new ErrorCallback() {
            @Override
            public void onError(Object dialog, Object view) {
                new DialogActionHandler(activity, (CustomDialog) dialog, ((View) view).getTag(R.id.tag_first), ((View) view).getTag(R.id.tag_second));
            }

            @Override
            public void onCancel() {
            }
        }, true, false, body, 0);
        assertTrue(AppHost.screen(activity).contains("--- dialog ---\nMoved\nBook it here.\n[Go]\n[Stay]\n"));
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tap(String label) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        AppHost.settle();
        assertFalse(AppHost.screen(activity).contains("Book it here."));
    }

    private boolean page(Class<?> type) {
        return type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.layout_container));
    }

    @Test
    public void gotoOpensItsPageAndAnyOtherButtonJustCloses() {
        activity = AppHost.launch(null, null);
        show();
        tap("Stay");
        assertTrue(page(AboutFragment.class));
        show();
        tap("Go");
        assertTrue(page(CourseCancelFragment.class));
    }
}
