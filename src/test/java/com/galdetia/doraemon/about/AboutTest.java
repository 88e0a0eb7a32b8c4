/*
 * Robolectric tests that launch MainActivity through AppHost and check the About page against
 * AppHost.screen text dumps, log items and toasts. Each test sets AppConfig flags or the network
 * shadow before launching, and restore resets the static flags afterwards. The helpers drive the
 * UI: tab switches tabs and finishes the pager scroll, pick uses the filter picker, and
 * scrollToEnd and pullToRefresh page and reload the course list, with idle and AppHost.settle
 * running queued work between steps.
 */
package com.galdetia.doraemon.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.about.teacher.NewTeacherFragment;
import com.galdetia.doraemon.fragment.course.HostFragment;
import com.google.android.material.tabs.TabLayout;
import com.repaas.fitness.sevenfitness.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.AppHost;

/**
 * The About page as the app starts, against the server stand-in: its tabs, then the rules the
 * course list rests on (paging, reloads, cache fallback) and the empty states.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Read once when the class loads, so tests that blank the key can put the real one back.
     */
    private static final String API_KEY = AppConfig.apiKey;
    private MainActivity activity;

    /**
     * Static AppConfig fields outlive each test in the same JVM, so without this a test would see
     * the previous test's flags.
     */
    @After
    public void restore() {
        AppConfig.apiKey = API_KEY;
        AppConfig.showFilter = false;
        AppConfig.useNewAboutTabs = false;
    }

    @Test
    public void aboutTabsSendTheirEventsAndSettingsOpens() {
        launch();
        assertTrue(screen().contains("Stores\nClasses\nTeachers\n[img_setting]\n"));
        tab(2);
        // Tapping the already selected tab again logs the NoChange event instead of a second tab
        // event.
        tab(2);
        List<String> events = new ArrayList<>();
        // Analytics events are read back from Robolectric's log shadow under the Analytics tag, in
        // the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        assertEquals(Arrays.asList("About_Tab_Teacher", "About_Tab_Teacher_NoChange"), events);
        activity.findViewById(R.id.img_setting).performClick();
        // Robolectric records the settings intent instead of starting it, so its action can be
        // checked here.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void storesTabOpensTheStorePage() {
        launch();
        assertTrue(screen().contains("Open 24 h\nRiverside Club\nPool, sauna and two studios\n(image item_image)\nYoga\nHillside Studio\n"));
        tapItem(0, 1);
        // The opened page ends the dump as a dialog, with its title, a Share button and the web
        // page under AppConfig.baseUrl.
        assertTrue(screen().endsWith("--- dialog ---\nHillside Studio\n[Share]\n(web page " + AppConfig.baseUrl + "/store/s2)\n"));
    }

    @Test
    public void coursesTabFiltersCountsAndOpensCourse() {
        // showFilter is set before launch so the filter control exists when pick opens it.
        AppConfig.showFilter = true;
        launch();
        tab(1);
        assertTrue(screen().contains("7 classes\nAll classes\n(image item_image)\nMorning Yoga\n(image item_image)\nSpin Class\n"));
        // Row 1 narrows the list to 2 private classes and row 2 to 5 group classes; 2 + 5 matches
        // the 7 under All.
        pick(1);
        assertTrue(screen().contains("2 classes\nPrivate class\n(image item_image)\nPersonal Strength\n(image item_image)\nPrivate Yoga\n"));
        pick(2);
        assertTrue(screen().contains("5 classes\nGroup class\n(image item_image)\nMorning Yoga\n(image item_image)\nSpin Class\n"));
        // On the courses page, item 0 under the group filter is Morning Yoga, which opens course
        // c1.
        tapItem(1, 0);
        assertTrue(screen().endsWith("--- dialog ---\nClass details\n[Share]\n(web page " + AppConfig.baseUrl + "/course/c1)\n"));
        activity.menuButton.performClick();
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void teachersTabOpensTheTeacherPage() {
        launch();
        tab(2);
        assertTrue(screen().contains("(image item_image)\nAnna Lin\n(image item_image)\nBen Wu\n"));
        tapItem(2, 1);
        assertTrue(screen().endsWith("--- dialog ---\nBen Wu\n[Share]\n(web page " + AppConfig.baseUrl + "/teacher/t2)\n"));
    }

    @Test
    public void newTeacherTabShowsTheSameTeachers() {
        // Must be set before launch, since the test expects this flag to put NewTeacherFragment at
        // page 2.
        AppConfig.useNewAboutTabs = true;
        launch();
        assertTrue(page(2) instanceof NewTeacherFragment);
        tab(2);
        assertTrue(screen().contains("(image item_image)\nAnna Lin\n(image item_image)\nBen Wu\n"));
        tapItem(2, 0);
        assertTrue(screen().endsWith("(web page " + AppConfig.baseUrl + "/teacher/t1)\n"));
    }

    @Test
    public void aRotationWhileTheListsLoadKeepsTheApp() {
        launch();
        // the rotation comes before the reloaded list
        HostFragment.refreshHandler.sendEmptyMessage(-1);
        // AppHost.rotate returns the recreated activity, so the field is replaced before any
        // lookups. The reload posted just before must still fill the new instance's list.
        activity = AppHost.rotate(activity);
        assertTrue(AppHost.onAbout(activity));
        tab(1);
        assertEquals(6, courseCount());
    }

    @Test
    public void pagingEndsWithToastAndReloadsStartOver() throws Exception {
        launch();
        tab(1);
        // The first page loads 6 courses, and reaching the end loads the seventh.
        assertEquals(6, courseCount());
        scrollToEnd();
        assertEquals(7, courseCount());
        // No toast yet, because the second page still returned a course.
        assertNull(ShadowToast.getTextOfLatestToast());
        scrollToEnd();
        assertEquals(7, courseCount());
        // A further scroll finds nothing, keeps 7 and says so in a toast.
        assertEquals("No more classes", ShadowToast.getTextOfLatestToast());

        // A refresh drops the loaded pages and starts again from the first 6.
        pullToRefresh();
        assertEquals(6, courseCount());
        scrollToEnd();
        assertEquals(7, courseCount());
        // Once settle has handled the handler message, the list is back to its first 6 courses.
        HostFragment.refreshHandler.sendEmptyMessage(-1);
        AppHost.settle();
        assertEquals(6, courseCount());
    }

    @Test
    public void offlineShowsEmptyStatesThenTheCachedCourses() {
        AppConfig.showFilter = true;
        // The real active network is kept so it can be restored midway through the test.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, launch shows the offline toast and the lists fall back to their
        // empty states.
        shadowOf(network).setActiveNetworkInfo(null);
        launch();
        assertEquals("No network connection. Please check your connection and try again.", ShadowToast.getTextOfLatestToast());
        // The stores list holds a single row, detected as item_empty by its view type.
        assertEquals(R.layout.item_empty, list(0).getAdapter().getItemViewType(0));
        tab(2);
        assertTrue(screen().contains("No teachers yet\n"));
        tab(1);
        assertTrue(screen().contains("All classes\nNo classes yet\n"));

        // The network is online only for the row 2 pick, which loads the group classes. Offline
        // again, the All pick (row 0) shows those 5 rather than 7.
        shadowOf(network).setActiveNetworkInfo(online);
        pick(2);
        shadowOf(network).setActiveNetworkInfo(null);
        pick(0);
        assertTrue(screen().contains("5 classes\nAll classes\n(image item_image)\nMorning Yoga\n"));
    }

    @Test
    public void serverErrorShowsErrorDialogsThenTheCachedCourses() {
        AppConfig.showFilter = true;
        AppConfig.apiKey = "";
        launch();
        String error = "--- dialog ---\nError\nCould not load the data. Please try again later.\n[Confirm]\n";
        // Two identical error dialogs end the dump, each with the bundled load message and the
        // default Confirm button.
        assertTrue(screen().endsWith(error + error));
        tab(1);
        assertTrue(screen().contains("All classes\nNo classes yet\n"));

        // The real key is restored only for the row 2 pick, then blanked again so All shows the 5
        // group classes loaded then.
        AppConfig.apiKey = API_KEY;
        pick(2);
        AppConfig.apiKey = "";
        pick(0);
        assertTrue(screen().contains("5 classes\nAll classes\n(image item_image)\nMorning Yoga\n"));
    }

    private void launch() {
        activity = AppHost.launch(null, null);
    }

    private String screen() {
        return AppHost.screen(activity);
    }

    private static void idle() {
        // Advances the main looper clock by 2 seconds so delayed posts run, then calls
        // AppHost.settle for the rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppHost.settle();
    }

    /** Taps a tab; the pager's smooth scroll is run to its end, as drawing would. */
    private void tab(int i) {
        ((TabLayout) activity.findViewById(R.id.layout_tab)).getTabAt(i).view.performClick();
        idle();
        ViewPager pager = activity.findViewById(R.id.layout_pager);
        // After the 2-second idle, the first call jumps to the scroll's end and the second
        // completes it, settling the pager on the new page.
        pager.computeScroll();
        pager.computeScroll();
    }

    private Fragment page(int i) {
        // Page fragments are children of the fragment in layout_container, in tab order, so i
        // matches the tab index.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_container).getChildFragmentManager().getFragments().get(i);
    }

    private RecyclerView list(int i) {
        View view = page(i).getView();
        // Some pages are a bare RecyclerView; others wrap their list, which is found as
        // about_course_list.
        return view instanceof RecyclerView ? (RecyclerView) view : (RecyclerView) view.findViewById(R.id.about_course_list);
    }

    private void tapItem(int page, int position) {
        // Works only for items already bound; findViewHolderForAdapterPosition returns null for
        // others.
        list(page).findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.settle();
    }

    private int courseCount() {
        return list(1).getAdapter().getItemCount();
    }

    private void scrollToEnd() {
        // Scrolling smoothly to the last item lets the list request its next page, and idle runs
        // the scroll and the load.
        list(1).smoothScrollToPosition(courseCount() - 1);
        idle();
    }

    /** Opens the filter and picks row i of the picker. */
    private void pick(int i) {
        activity.findViewById(R.id.txt_filter).performClick();
        AppHost.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
        AppHost.settle();
    }

    /**
     * Drags the list down and lets go. Robolectric runs view animations without telling the view
     * they ended, so the spinner's onAnimationEnd (which starts the refresh) is called here.
     */
    private void pullToRefresh() throws Exception {
        list(1).scrollToPosition(0);
        idle();
        ViewGroup refresh = page(1).getView().findViewById(R.id.layout_refresh);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 10, moves twice, then lifts at 800, a 790-pixel pull past the
        // distance that starts a refresh.
        int[] ys = {10, 60, 400, 800};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events share one down time and are 50 ms apart, so they form a single gesture.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 100, ys[i], 0));
        }
        idle();
        // View.onAnimationEnd is protected, so it is reached through reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            // Only the ImageView children, the spinner, get the call.
            if (refresh.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(refresh.getChildAt(i));
            }
        }
        AppHost.settle();
    }
}
