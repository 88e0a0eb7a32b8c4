/*
 * Robolectric tests for the home-screen adapters: the ad banner, the shortcut grid, the external
 * program links, the auto-scrolling list and the list that opens at its bottom. Each test first
 * calls launch, because show, tap, settle and screen all work on the activity that launch stores
 * in ListHost. Adapters are subclassed in place so that onItemSelected adds to picked, and the
 * tests then compare exactly what was handed on. Calls to settle let posted layout and adapter
 * work finish before a row is read.
 */
package com.galdetia.doraemon.lists;

import static com.galdetia.doraemon.lists.ListHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.ExternalProgramAdapter;
import com.galdetia.doraemon.adapter.ExternalProgramAdapter.ExternalProgram;
import com.galdetia.doraemon.recycler.AutoScrollHelper;
import com.galdetia.doraemon.recycler.ScrollToBottomAdapter;
import com.galdetia.doraemon.ui.adapter.AdsAdapter;
import com.galdetia.doraemon.ui.adapter.AdsAdapter.AdItem;
import com.galdetia.doraemon.ui.adapter.ShortcutAdapter;
import com.galdetia.doraemon.ui.adapter.ShortcutAdapter.ShortcutItem;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    /**
     * JUnit makes a new instance for each test, so this list always starts empty.
     */
    private final List<Object> picked = new ArrayList<>();

    @Test
    public void adButtonHandsOnTheAdUnlessItsTypeIsNon() {
        launch();
        // Overriding onItemSelected records the selection, so the test sees only what the adapter
        // hands on.
        AdsAdapter adapter = new AdsAdapter(activity) {
            @Override public void onItemSelected(AdItem item) { picked.add(item); }
        };
        AdItem ad = new AdItem(AdItem.ContactType.web, "Join now", null, "http://localhost/join");
        adapter.setAdData(ad);
        RecyclerView list = show(adapter);
        // tap fails the test if no visible view with this exact text is found.
        tap("Join now");
        // The "non" ad is found and clicked, but the assertion below shows it never reaches
        // onItemSelected: picked still holds only the first ad.
        adapter.setAdData(new AdItem(AdItem.ContactType.non, "Soon", null, null));
        tap("Soon");
        assertEquals(Arrays.asList(ad), picked);
        // With null ad data the adapter shows no rows at all once the layout has settled.
        adapter.setAdData(null);
        settle();
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void shortcutsShowTheirIconsAndHandOnTaps() {
        launch();
        // ListHost.list turns each JSON string into one ShortcutItem, keeping the order. The
        // second item's iconKey names no drawable, and its action is "non".
        List<ShortcutItem> items = list(ShortcutItem.class, "{action:'fb',name:'Facebook',iconKey:'ico_fb_home',color:'#FFFFFF'}",
                "{action:'non',name:'Soon',iconKey:'no_such_icon',color:'#FFFFFF'}");
        ShortcutAdapter adapter = new ShortcutAdapter(items) {
            @Override public void onItemSelected(ShortcutItem item) { picked.add(item); }
        };
        RecyclerView list = show(adapter);
        // The adapter uses a layout resource id as the view type.
        assertEquals(R.layout.item_custom_shortcut_one, list.getChildViewHolder(list.getChildAt(0)).getItemViewType());
        // The icon is checked through the controller's text, which must contain the drawable's
        // resource id. A key with no matching drawable falls back to img_default.
        assertTrue(icon(list.getChildAt(0)).contains(String.valueOf(R.drawable.ico_fb_home)));
        assertTrue(icon(list.getChildAt(1)).contains(String.valueOf(R.drawable.img_default)));
        // Both rows are clicked, but only the first, with action 'fb', is handed on; the "non"
        // shortcut is dropped.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        assertEquals(items.subList(0, 1), picked);
        // one shortcut left: its reused row is sized for one, not for two
        adapter.setItems(items.subList(0, 1));
        settle();
        // The single row takes 90% of the list width, truncated to an int: a list 480 px wide
        // gives a 432 px row.
        assertEquals((int) (list.getWidth() * 0.9), list.getChildAt(0).getWidth());
    }

    @Test
    public void externalProgramsOpenTheirAppOrAWebPage() {
        launch();
        // The LINE program carries only a URL; the BROWSER program also carries the title that its
        // page shows.
        RecyclerView list = show(new ExternalProgramAdapter(activity.getSupportFragmentManager(), Arrays.asList(
                new ExternalProgram(ExternalProgram.ProgramType.LINE, "https://line.me/club"),
                new ExternalProgram(ExternalProgram.ProgramType.BROWSER, "Club site", "http://localhost/site"))));
        list.getChildAt(0).performClick();
        // The shadow records started intents instead of starting them, so the app-program click
        // can be inspected here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://line.me/club"), intent.getData());
        // The intent is bound to one app package, so only that app is asked to open the URL.
        assertEquals("jp.naver.line.android", intent.getPackage());
        // The browser program starts no activity. It opens an in-app page, which needs a settle
        // before it shows.
        list.getChildAt(1).performClick();
        settle();
        // The whole screen text is the assertion message, so a failure prints what was actually
        // shown.
        assertTrue(screen(), screen().contains("Club site\n(web page http://localhost/site)"));
    }

    @Test
    public void autoScrollAdvancesUntilTouched() throws InterruptedException {
        launch();
        // Three blank rows are enough for one step of advance to be seen as the first visible
        // position going from 0 to 1.
        RecyclerView list = show(new AutoScrollHelper() {
            @Override public int getItemCount() { return 3; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return row(parent); }
        });
        // the scrolls it asks for, and on which thread
        List<Thread> threads = new ArrayList<>();
        // The layout manager is replaced after show, with a horizontal one that records the thread
        // of every smooth-scroll request before passing it on.
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
            @Override public void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
                threads.add(Thread.currentThread());
                super.smoothScrollToPosition(view, state, position);
            }
        });
        settle();
        // Waits up to 8 s of looper time for the first automatic step.
        assertEquals(1, firstAfterAdvance(list));
        // A move gesture stops the advance: the second wait below finds the first visible row
        // still at 1.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertEquals(1, firstAfterAdvance(list));
        // Every recorded scroll request came from the main looper's thread.
        assertEquals(Collections.nCopies(threads.size(), Looper.getMainLooper().getThread()), threads);
    }

    @Test
    public void scrollToBottomOnlyOnTheFirstLayout() {
        launch();
        // Thirty rows of 200 px cannot all fit, so reaching position 29 proves that the list
        // scrolled itself on the first layout.
        RecyclerView list = show(new ScrollToBottomAdapter() {
            @Override public boolean shouldScrollToBottom() { return true; }
            @Override public int getItemCount() { return 30; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return row(parent); }
        });
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(29, layout.findLastVisibleItemPosition());
        // the user scrolls back up, and the list lays out again
        list.scrollToPosition(0);
        settle();
        list.requestLayout();
        settle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    /**
     * Lets up to 8 s pass, in steps, until the first visible item changes.
     */
    private static int firstAfterAdvance(RecyclerView list) throws InterruptedException {
        // The loop stops as soon as the first visible position differs from its starting value,
        // and at most after 80 steps of 100 ms, that is 8 s. If it never moves, the starting value
        // comes back.
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        for (int i = 0; i < 80 && first == layout.findFirstVisibleItemPosition(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives work running on other threads time to post back to the
            // main looper between steps.
            Thread.sleep(5);
        }
        return layout.findFirstVisibleItemPosition();
    }

    /** A blank row, 200 px high. */
    private static RecyclerView.ViewHolder row(ViewGroup parent) {
        View view = new TextView(parent.getContext());
        // A width of -1 is MATCH_PARENT, and the fixed 200 px height makes the row count decide
        // whether the list can scroll.
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, 200));
        return new RecyclerView.ViewHolder(view) { };
    }

    /**
     * The tests look for a drawable's resource id inside this text, so it returns the toString of
     * the shortcut image's controller.
     */
    private static String icon(View row) {
        return ((SimpleDraweeView) row.findViewById(R.id.item_custom_shortcut_img)).getController().toString();
    }
}
