/*
 * Robolectric tests of MainActivity as a page host. AppHost.launch takes a page name and extras,
 * and the current page is the fragment in layout_container. The tests cover the back stack and the
 * back button, the popup menu, the QR pages and their nested scanner, the settings intent,
 * server-backed web pages, and the relay of the calendar permission answer to EventManager. page
 * and scannerArguments are the shared readers for the current page and for the scanner inside it.
 */
package com.galdetia.doraemon.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course.cancel.CourseCancelFragment;
import com.galdetia.doraemon.course.cancel.CoursePayFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.fragment.course.qrcode.QrControlFragment;
import com.galdetia.doraemon.fragment.course.qrcode.QrScannerFragment;
import com.galdetia.doraemon.manager.event.EventListener;
import com.galdetia.doraemon.manager.event.EventManager;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Whatever fragment fills layout_container is taken as the page on show.
     */
    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
    }

    private static Bundle scannerArguments(MainActivity activity) {
        // The scanner sits in the page's child fragment manager under layout_frame. Its type is
        // asserted before its arguments are read.
        Fragment scanner = page(activity).getChildFragmentManager().findFragmentById(R.id.layout_frame);
        assertTrue(scanner instanceof QrScannerFragment);
        return scanner.getArguments();
    }

    @Test
    public void startShowsAboutWithServerData() {
        // A null page name opens the About page.
        MainActivity activity = AppHost.launch(null, null);

        assertTrue(page(activity) instanceof AboutFragment);
        // Launching sets the static MainActivity.context to this activity.
        assertEquals(activity, MainActivity.context);
        assertTrue(AppHost.screen(activity).contains("Riverside Club"));
    }

    @Test
    public void launchExtrasBecomeThePageArguments() {
        Bundle extras = new Bundle();
        // Launch extras are handed to the page as its arguments, but no "PAGE" key reaches them.
        extras.putString("BOOKING_ORDER_ID", "b1");
        MainActivity activity = AppHost.launch("booking", extras);

        assertTrue(page(activity) instanceof CourseCancelFragment);
        assertEquals("b1", page(activity).getArguments().getString("BOOKING_ORDER_ID"));
        assertFalse(page(activity).getArguments().containsKey("PAGE"));
        assertTrue(AppHost.screen(activity).contains("Order ORD-1001"));
        // the named page opens over About, as if opened from there
        activity.onBackPressed();
        assertTrue(AppHost.onAbout(activity));
    }

    @Test
    public void backPopsPagesThenLeavesFromTheFirst() {
        MainActivity activity = AppHost.launch(null, null);
        // openPage("checkout") pushes CoursePayFragment; settle lets the fragment transaction run.
        activity.openPage("checkout");
        AppHost.settle();
        assertTrue(page(activity) instanceof CoursePayFragment);

        // The first back pops to About without finishing; the second, from the first page,
        // finishes the activity.
        activity.backButton.performClick();
        AppHost.settle();
        assertTrue(page(activity) instanceof AboutFragment);
        assertFalse(activity.isFinishing());

        activity.backButton.performClick();
        AppHost.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuListsThePagesAndOpensTheOnePicked() {
        MainActivity activity = AppHost.launch(null, null);
        activity.menuButton.performClick();

        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popupMenu.getMenu();
        // The menu has four entries; index 2 is "Booking", which opens CourseCancelFragment as one
        // back-stack entry.
        assertEquals(4, menu.size());
        assertEquals("Booking", menu.getItem(2).getTitle().toString());
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(2));
        AppHost.settle();

        assertTrue(page(activity) instanceof CourseCancelFragment);
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void qrCodeFromTheMenuHasNothingToShowAndReturnsToAbout() {
        MainActivity activity = AppHost.launch(null, null);
        activity.menuButton.performClick();
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        // Index 3 opens the QR page. With no data it returns to About and leaves the back stack
        // empty.
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().getItem(3));
        AppHost.settle();

        assertTrue(AppHost.onAbout(activity));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void ticketQrCodeOpensTheScannerForTheTicket() {
        MainActivity activity = AppHost.launch(null, null);
        // openTicketQrCode(id, type) opens QrControlFragment, whose scanner gets the id and the
        // type. Type 1 is titled "Entry and exit".
        activity.openTicketQrCode("p1", 1);
        AppHost.settle();

        assertTrue(page(activity) instanceof QrControlFragment);
        Bundle arguments = scannerArguments(activity);
        assertEquals("p1", arguments.getString("DATA_ID"));
        assertEquals(1, arguments.getInt("DATA_TYPE"));
        assertTrue(AppHost.screen(activity).contains("Entry and exit"));
    }

    @Test
    public void qrcodeResultReachesTheCheckInScanner() {
        MainActivity activity = AppHost.launch(null, null);
        // The scanner gets DATA_TYPE 0, titled "Check in", and DATA_COUNT 2, the size of the id
        // list, although the int passed is 1.
        activity.onQrcodeResult("b1", 1, new ArrayList<>(Arrays.asList("f1", "f2")));
        AppHost.settle();

        Bundle arguments = scannerArguments(activity);
        assertEquals(0, arguments.getInt("DATA_TYPE"));
        assertEquals("b1", arguments.getString("DATA_ID"));
        assertEquals(2, arguments.getInt("DATA_COUNT"));
        assertEquals(Arrays.asList("f1", "f2"), arguments.getStringArrayList("DATA_CHECK_IDs"));
        assertTrue(AppHost.screen(activity).contains("Check in"));
    }

    @Test
    public void settingsOpenTheAppDetailsPage() {
        MainActivity activity = AppHost.launch(null, null);
        activity.findViewById(R.id.img_setting).performClick();

        // The settings icon starts the system app-details screen, with a "package:" URI for this
        // app.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void courseAndGiftCentreShowServerPages() {
        MainActivity activity = AppHost.launch(null, null);
        // The first course row opens "Class details" with the web page of course c1.
        RecyclerView courses = activity.findViewById(R.id.about_course_list);
        courses.getChildAt(0).performClick();
        AppHost.settle();
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("Class details") && screen.contains("(web page " + AppConfig.baseUrl + "/course/c1)"));

        // openGiftCenter opens "Gift centre" with the giftCenter page under AppConfig.baseUrl.
        activity.openGiftCenter();
        AppHost.settle();
        screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("Gift centre") && screen.contains("(web page " + AppConfig.baseUrl + "/giftCenter)"));
    }

    @Test
    public void calendarPermissionAnswerReachesEventManager() {
        MainActivity activity = AppHost.launch(null, null);
        final StringBuilder answers = new StringBuilder();
        EventListener listener = new EventListener() {
            public void onSuccess() {
                answers.append("success ");
            }

            public void onFailure() {
                answers.append("failure ");
            }

            public void onCancel() {
                answers.append("cancel ");
            }
        };
        // The listener is registered on the shared EventManager dispatcher and removed in finally,
        // so it cannot receive answers from other tests.
        EventManager.getInstance().getDispatcher().register(listener);
        try {
            // The first request asks for both calendar permissions. Answering with WRITE_CALENDAR
            // denied makes the listener get onFailure.
            EventManager.getInstance().request();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

            // Once the app holds both permissions, the second request needs no prompt and gives
            // onSuccess, so the answers read "failure success ".
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            EventManager.getInstance().request();
            assertEquals("failure success ", answers.toString());
        } finally {
            EventManager.getInstance().getDispatcher().unregister(listener);
        }
    }
}
