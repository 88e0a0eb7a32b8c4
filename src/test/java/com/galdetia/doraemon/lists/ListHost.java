/*
 * Static helpers shared by the list tests. launch keeps the launched MainActivity in a static
 * field that every other helper reads, so each test must call it first. show adds a full-size
 * RecyclerView with a vertical LinearLayoutManager to the activity's content and settles it. tap,
 * shows and screen then search the rendered text, and an Integer argument is read as a string
 * resource id.
 */
package com.galdetia.doraemon.lists;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.MainActivity;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import stubs.AppHost;

/**
 * Shows an adapter in a RecyclerView laid over MainActivity's about page, and taps through it.
 */
final class ListHost {
    /**
     * Each launch overwrites this; it always holds the activity from the most recent launch.
     */
    static MainActivity activity;

    static void launch() {
        // Opens the "about" page with no extras, which gives each list test a plain page to cover.
        activity = AppHost.launch("about", null);
    }

    static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list, new FrameLayout.LayoutParams(-1, -1));
        list.setAdapter(adapter);
        // The settle makes the first layout happen before returning, because callers read
        // getChildAt at once.
        settle();
        return list;
    }

    static void settle() {
        // Runs main-looper tasks, including ones posted up to 500 ms ahead, before AppHost does
        // its own settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.settle();
    }

    static String screen() {
        return AppHost.screen(activity);
    }

    /**
     * Whether the screen shows the text, or the string with that id.
     */
    static boolean shows(Object text) {
        // This is a substring test on the whole screen text, so several rows can be checked in one
        // string.
        return screen().contains(text instanceof Integer ? activity.getString((Integer) text) : text.toString());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each string is parsed on its own into one element, so the list size equals the number of
     * strings.
     */
    static <T> ArrayList<T> list(Class<T> type, String... jsons) {
        ArrayList<T> items = new ArrayList<>();
        for (String json : jsons) {
            items.add(new Gson().fromJson(json, type));
        }
        return items;
    }

    /**
     * Clicks the view showing the text (or the string with that id), in the top dialog if one shows.
     */
    static void tap(Object label) {
        // Settling first lets a dialog opened by the previous action appear before the search
        // starts.
        settle();
        View root = activity.getWindow().getDecorView();
        // The loop keeps the last showing dialog in getShownDialogs order. If none is showing, the
        // search runs on the activity's window.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            root = dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
        }
        // The label is the failure message, so a missing view is named in the test report.
        assertTrue(label.toString(), click(root, label instanceof Integer ? activity.getString((Integer) label) : label.toString()));
        settle();
    }

    private static boolean click(View view, String text) {
        // Only a shown TextView with an exactly equal text matches. If its performClick returns
        // false, the parent loop keeps looking at later siblings.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // Depth-first over children in index order; the first successful click ends the search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
