/*
 * Drives the booking page of MainActivity for order b1 through the Robolectric UI and checks what
 * it shows and where its buttons lead. Each test opens the page with booking(), acts through tap,
 * tapId or direct calls, then calls AppHost.settle before reading the screen dump from
 * AppHost.screen or a view's state. Some tests change the server first by cancelling b1 through
 * the same Retrofit API the app uses, or push a StatusEvent through ObservableHub, so the page's
 * reaction to outside changes can be observed. Calendar tests grant or refuse permissions on the
 * Robolectric shadows and query the calendar through CalendarHelper.
 */
package com.galdetia.doraemon.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.StatusEvent;
import com.galdetia.doraemon.fragment.course.cancel.CancelBookingRequest;
import com.galdetia.doraemon.fragment.course.qrcode.QrControlFragment;
import com.galdetia.doraemon.service.ObservableHub;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.util.CalendarHelper;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * Passes the order id under the BOOKING_ORDER_ID extra and opens the "booking" page; every
     * test here uses "b1".
     */
    private static MainActivity booking(String id) {
        Bundle extras = new Bundle();
        extras.putString("BOOKING_ORDER_ID", id);
        return AppHost.launch("booking", extras);
    }

    /** Taps the shown view (dialogs first) whose text is label, then settles. */
    private static void tap(Activity activity, String label) {
        View found = null;
        // Only the first showing dialog that holds a match is used, so a label present both in a
        // dialog and on the page behind it resolves to the dialog's copy.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (found == null && dialog.isShowing()) {
                found = find(dialog.getWindow().getDecorView(), label);
            }
        }
        (found != null ? found : find(activity.getWindow().getDecorView(), label)).performClick();
        AppHost.settle();
    }

    /**
     * Depth-first search in child order that returns the first shown TextView whose whole text
     * equals label, so "Cancel" never matches "Cancel booking".
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && view.isShown() && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // A view that is not a group skips the loop, because the instanceof check sits in the loop
        // condition; hidden subtrees are still walked, but their TextViews fail isShown.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tapId(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }

    /**
     * Keeps the first ten characters of the course date, so "2025/06/01 10:00" becomes
     * "2025/06/01", the day the dialogs and CalendarHelper are checked against; a shorter text
     * throws StringIndexOutOfBoundsException.
     */
    private static String day(Activity activity) {
        return ((TextView) activity.findViewById(R.id.course_date)).getText().toString().substring(0, 10);
    }

    /**
     * Grants both calendar permissions on the application shadow before the page opens, so tapping
     * the time goes straight to the add dialog; the refusal test leaves this out so the page has
     * to ask.
     */
    private static void grantCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void showsTheBookingAndReloadsOnStatus500() throws Exception {
        MainActivity activity = booking("b1");
        String screen = AppHost.screen(activity);
        // Every field of the seeded booking b1 is expected verbatim somewhere in the dump; the
        // failure message carries the whole dump to show what was rendered instead.
        for (String shown : new String[]{"Spin Class", "Cara Ho", "2025/06/01 10:00", "09:30 - 10:15", "Group class", "Riverside Club",
                "Order ORD-1001", "Mei Chen (1)", "10-class pass", "Not checked in", "45 minutes on the bike.", "Course page", "QR code", "Cancel booking"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }

        // Cancels b1 on the server directly, outside the page, so the page's data is stale until
        // it reloads.
        ApiClient.retrofit.create(API_command.class).CancelBooking(AppConfig.apiKey, "b1", new CancelBookingRequest("b1")).execute();
        StatusEvent event = new StatusEvent();
        event.setStatus(500);
        // A status 500 event is what the page is expected to answer with a reload; after settling,
        // the cancel button must read "Cancelled" and be disabled, matching the server-side
        // cancellation.
        ObservableHub.getInstance().notifyObservers(event);
        AppHost.settle();
        TextView cancelButton = activity.findViewById(R.id.btn_booking_cancel);
        assertEquals("Cancelled", cancelButton.getText().toString());
        assertFalse(cancelButton.isEnabled());
    }

    @Test
    public void serverFailureShowsTheCachedCopy() throws Exception {
        booking("b1");
        // Binding port 0 gets a free local port; closing it at once leaves the base URL pointing
        // at a port with nothing listening, so requests from the new activity fail to connect.
        ServerSocket socket = new ServerSocket(0);
        AppConfig.baseUrl = "http://localhost:" + socket.getLocalPort();
        socket.close();
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("PAGE", "booking").putExtra("BOOKING_ORDER_ID", "b1");
        // A fresh activity is built from an explicit intent with the same page and order extras
        // and reads the changed base URL; it is expected to show the copy from the earlier
        // booking() load together with an error dialog.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHost.settle();
        String screen = AppHost.screen(offline);
        assertTrue(screen, screen.contains("Order ORD-1001"));
        assertTrue(screen, screen.contains("--- dialog ---"));
    }

    @Test
    public void linkOpensItsPageUnderItsLabel() {
        MainActivity activity = booking("b1");
        tap(activity, "Course page");
        String screen = AppHost.screen(activity);
        // The "Course page" label opens a web page at the base URL plus "/course/c2", which the
        // dump shows in its "(web page ...)" form.
        assertTrue(screen, screen.contains("(web page " + AppConfig.baseUrl + "/course/c2)"));
    }

    @Test
    public void addsTheClassToTheCalendar() {
        grantCalendar();
        MainActivity activity = booking("b1");
        // With permission granted, tapping the time asks first; only OK inserts the event, which
        // is then looked up by title, empty description, day and the 09:30 to 10:15 slot.
        tapId(activity, R.id.course_time);
        assertTrue(AppHost.screen(activity).contains("Add this class to your calendar?"));
        tap(activity, "OK");
        assertEquals("The class was added to your calendar.", ShadowToast.getTextOfLatestToast());
        assertTrue(new CalendarHelper().isEventAvailable(activity, "Spin Class", "", day(activity), "09:30", "10:15"));
    }

    @Test
    public void classAlreadyInTheCalendarIsOnlyReported() {
        grantCalendar();
        MainActivity activity = booking("b1");
        // Inserting the same event beforehand makes the tap report the duplicate instead of
        // offering to add it again.
        new CalendarHelper().insertEvent(activity, "Spin Class", "", day(activity), "09:30", "10:15");
        tapId(activity, R.id.course_time);
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("This class is already in your calendar."));
        assertFalse(screen, screen.contains("Add this class"));
    }

    @Test
    public void refusedCalendarPermissionAddsNothing() {
        MainActivity activity = booking("b1");
        View time = activity.findViewById(R.id.course_time);
        // Without granted permissions the tap starts a request and disables the time view until an
        // answer arrives.
        tapId(activity, R.id.course_time);
        assertFalse(time.isEnabled());
        // Replays the answer for the permissions the page asked for, one denial per entry; the
        // time view must come back enabled, with no dialog and no event written.
        activity.onRequestPermissionsResult(0, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppHost.settle();
        assertTrue(time.isEnabled());
        assertFalse(AppHost.screen(activity).contains("--- dialog ---"));
        assertFalse(new CalendarHelper().isEventAvailable(activity, "Spin Class", "", day(activity), "09:30", "10:15"));
    }

    @Test
    public void checkInByQrOpensTheScannerWithTheBookingsCode() {
        MainActivity activity = booking("b1");
        View qrButton = activity.findViewById(R.id.btn_scanner_qrcode);
        tap(activity, "QR code");
        String screen = AppHost.screen(activity);
        assertTrue(screen, screen.contains("Spin Class\n" + day(activity)));
        assertTrue(screen, screen.contains("Mei Chen\n\nScan"));
        // The scanner dialog shows the class, its day and the attendee, and the QR button stays
        // disabled while the dialog is open; Cancel enables it again.
        assertFalse(qrButton.isEnabled());
        tap(activity, "Cancel");
        assertTrue(qrButton.isEnabled());

        tap(activity, "QR code");
        tap(activity, "Scan");
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(page instanceof QrControlFragment);
        // Scan replaces the page in layout_container with QrControlFragment, handing it a
        // one-element id list whose toString is "[Qb1]", and leaves the QR button enabled.
        assertEquals("[Qb1]", page.getArguments().getStringArrayList("DATA_CHECK_IDs").toString());
        assertTrue(qrButton.isEnabled());
    }

    @Test
    public void cancelsTheBookingAndLeaves() {
        MainActivity activity = booking("b1");
        tap(activity, "Cancel booking");
        // The confirmation names the class and its day; confirming is expected to end on the About
        // page.
        assertTrue(AppHost.screen(activity).contains("Cancel your booking of Spin Class on " + day(activity)));
        tap(activity, "Confirm");
        assertTrue(AppHost.onAbout(activity));
    }

    @Test
    public void cancelRefusedByTheServerShowsItsMessage() throws Exception {
        MainActivity activity = booking("b1");
        // Cancelling b1 beforehand makes the page's own cancel be refused, so the server's
        // "already cancelled" message appears in a dialog and the activity stays open.
        ApiClient.retrofit.create(API_command.class).CancelBooking(AppConfig.apiKey, "b1", new CancelBookingRequest("b1")).execute();
        View cancelButton = activity.findViewById(R.id.btn_booking_cancel);
        tap(activity, "Cancel booking");
        tap(activity, "Confirm");
        assertTrue(AppHost.screen(activity).contains("Booking ORD-1001 is already cancelled."));
        assertFalse(activity.isFinishing());
        tap(activity, "Cancel");
        assertTrue(cancelButton.isEnabled());
    }

    @Test
    public void closeAndBackReturnToAbout() {
        MainActivity activity = booking("b1");
        // Both the close image and the toolbar back button lead to the About page.
        tapId(activity, R.id.img_cancel);
        assertTrue(AppHost.onAbout(activity));
        activity = booking("b1");
        activity.backButton.performClick();
        assertTrue(AppHost.onAbout(activity));
        // after a rotation too
        activity = AppHost.rotate(booking("b1"));
        assertTrue(AppHost.screen(activity).contains("Order ORD-1001"));
        activity.backButton.performClick();
        assertTrue(AppHost.onAbout(activity));
        // back while a reload is on its way: its answer finds the page gone
        activity = booking("b1");
        StatusEvent event = new StatusEvent();
        event.setStatus(500);
        ObservableHub.getInstance().notifyObservers(event);
        // Back is pressed before settling, so the reload started by the 500 event answers after
        // the page has gone; settling must deliver that answer without failing and leave About
        // showing.
        activity.backButton.performClick();
        AppHost.settle();
        assertTrue(AppHost.onAbout(activity));
    }
}
