/*
 * Exercises the checkout page for schedule sc1 through its rendered screen dump: a seat stepper,
 * partner ticks, a list of pay points, and a pay button that opens a confirmation dialog. open()
 * launches the page afresh into the activity field, and the helpers find views by id or by exact
 * text, preferring a shown dialog, then settle. Tests follow the order the page requires: choose
 * seats, partners and a point, press pay, confirm, then handle the answer (payment page, clash,
 * alert or offline toast). Throughout, the pay button must be disabled while a dialog waits and
 * enabled again afterwards.
 */
package com.galdetia.doraemon.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.booking.dialog.BookingDialogFragment;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/**
 * The checkout page of schedule sc1 of the server's seed: 7 free seats, at most 3, partners Leo and
 * Ivy, points Redsun Pay (type 0) and Pay at the desk (with an alert), the pass card as a custom
 * point, and a clash with the member's booking of Spin Class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp") // tall enough to show every pay row
public class CheckoutTest {

    /**
     * The page under test; every open() and every rotate reassigns it, so the helpers always act
     * on the newest activity.
     */
    private MainActivity activity;

    /**
     * Extras the page reads: the schedule, the course name shown in titles and in the payment URL,
     * the store, and an invoice flag of 1 that comes back as storeHasInvoice=1.
     */
    private void open() {
        Bundle extras = new Bundle();
        extras.putString("SCHEDULE_ID", "sc1");
        extras.putString("COURSE_NAME", "Pilates Core");
        extras.putString("STORE_ID", "s1");
        extras.putInt("STORE_HAS_INVOICE", 1);
        activity = AppHost.launch("checkout", extras);
    }

    private String screen() {
        return AppHost.screen(activity);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE prunes its whole subtree, so text inside gone or invisible
        // rows is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the CharSequence without converting it, so
        // styled text matches too; only whole-text equality counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the clickable view holding the text, in a shown dialog first, then on the page. */
    private void tap(String text) {
        View view = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), text);
            }
        }
        view = view != null ? view : find(activity.getWindow().getDecorView(), text);
        // The matched text is often a label inside a row whose listener sits on a parent, so the
        // walk climbs to the first clickable ancestor, or stays on the view if it is clickable
        // itself.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.settle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        AppHost.settle();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void loadsTheChoicesWithCustomPointsAfterTheHintAndTheFirstPointChosen() {
        open();
        String screen = screen();
        assertTrue(screen, screen.contains("7 places left\n"));
        // The stepper starts at 1 with plus enabled (no "(disabled)" mark), the limit line states
        // 3, and both partners start unticked.
        assertTrue(screen, screen.contains("1\n[imageview_plus]\nYou can book up to 3 places\n[ ] Leo\n[ ] Ivy\n"));
        assertTrue(screen, screen.contains("Pilates Core · "));
        // Custom points come after the "Other ways to pay" hint; each pay point shows its unit
        // price and the total for one seat, and the pass shows its balance and the classes one
        // seat uses.
        assertTrue(screen, screen.contains("Redsun Pay\n300 TWD per seat\n300 TWD\nPay at the desk\n350 TWD per seat\n350 TWD\n"
                + "Other ways to pay\n10-class pass\nBalance 8 classes\n1 classes\n"));
        // The first pay point is selected by default, which is why pay is already enabled.
        View first = ((RecyclerView) activity.findViewById(R.id.pay_type_list)).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(first.isSelected());
        assertTrue(enabled(R.id.btn_pay));
    }

    @Test
    public void seatsStayBetweenOneAndTheMaximumAndThePointsFollow() {
        open();
        assertFalse(enabled(R.id.imageview_minus));
        tap(R.id.imageview_plus);
        tap(R.id.imageview_plus);
        // Two taps take the count from 1 to the maximum of 3, which disables plus and enables
        // minus.
        assertFalse(enabled(R.id.imageview_plus));
        assertTrue(enabled(R.id.imageview_minus));
        assertTrue(screen(), screen().contains("\n3\n[imageview_plus] (disabled)\n"));
        // Totals follow the seats: 300 TWD × 3 = 900 TWD, and the pass now uses 3 of its 8
        // classes.
        assertTrue(screen(), screen().contains("300 TWD per seat\n900 TWD\n"));
        assertTrue(screen(), screen().contains("Balance 8 classes\n3 classes\n"));
        tap(R.id.imageview_minus);
        assertTrue(screen(), screen().contains("[imageview_minus]\n2\n[imageview_plus]\n"));
    }

    @Test
    public void partnersAreLimitedToTheSeats() {
        open();
        tap("Leo");
        tap("Ivy");
        // With one seat only one partner can be ticked, so the tap on Ivy leaves it unticked.
        assertTrue(screen(), screen().contains("[x] Leo\n[ ] Ivy\n"));
        tap(R.id.imageview_plus);
        tap("Ivy");
        assertTrue(screen(), screen().contains("[x] Leo\n[x] Ivy\n"));
        // fewer seats than ticked partners drops the ticks
        tap(R.id.imageview_minus);
        assertTrue(screen(), screen().contains("[ ] Leo\n[ ] Ivy\n"));
    }

    @Test
    public void redsunPayIsConfirmedAndOpensTheBookingPage() {
        open();
        tap(R.id.imageview_plus);
        tap("Leo");
        tap(R.id.btn_pay);
        // The dialog lists two places, the member and the ticked partner joined with "、", and the
        // chosen point.
        assertTrue(screen(), screen().contains("--- dialog ---\nPlease check your booking\nPlaces: 2\nAttendees: Me、Leo\nPay with: Redsun Pay\n[Cancel]\n[Confirm]\n"));
        // Pay stays disabled while the confirmation is open, and Cancel gives it back.
        assertFalse(enabled(R.id.btn_pay));
        tap("Cancel");
        assertTrue(enabled(R.id.btn_pay));
        tap(R.id.btn_pay);
        tap("Confirm");
        // Confirming with Redsun Pay brings up a payment prompt, and pay is usable again.
        assertTrue(screen(), screen().contains("Pay for Pilates Core ("));
        assertTrue(enabled(R.id.btn_pay));
        tap("Go to payment");
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CoursePayFragment") instanceof BookingDialogFragment);
        // The payment URL carries the extras plus count=2, descriptionAll=600 (2 seats × 300 TWD),
        // an empty language, the course name's space encoded as %20, and partnerIds=f1 for the
        // single ticked partner.
        assertTrue(screen(), screen().contains("Pilates Core\n(web page " + AppConfig.baseUrl
                + "/booking?scheduleId=sc1&courseName=Pilates%20Core&storeId=s1&count=2&descriptionAll=600&storeHasInvoice=1&language=&partnerIds=f1)"));
    }

    @Test
    public void aClashShowsTheServerMessageAndIsBookedThroughTheForcedCall() {
        open();
        tap("10-class pass");
        tap(R.id.btn_pay);
        tap("Confirm");
        // Booking with the pass clashes with Spin Class; the server's message fills the clash
        // dialog and pay is enabled again.
        assertTrue(screen(), screen().contains("Time clash\nYou already booked Spin Class at "));
        assertTrue(enabled(R.id.btn_pay));
        // "Book anyway" makes the forced booking; its success toast starts with the class name and
        // the page returns to About.
        tap("Book anyway");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Booked Pilates Core on "));
        assertTrue(AppHost.onAbout(activity));
    }

    @Test
    public void aPointWithAnAlertShowsItFirst() {
        open();
        tap("Pay at the desk");
        tap(R.id.btn_pay);
        tap("Confirm");
        // Pay at the desk shows its alert after Confirm and before any booking; Back abandons the
        // attempt and leaves pay enabled.
        assertTrue(screen(), screen().contains("Pay at the desk\nPlease pay before the class starts.\n[Back]\n[Continue]\n"));
        tap("Back");
        assertFalse(screen(), screen().contains("Please pay before"));
        assertTrue(enabled(R.id.btn_pay));
        tap(R.id.btn_pay);
        tap("Confirm");
        // Continue carries on to the booking, which then meets the same clash.
        tap("Continue");
        assertTrue(screen(), screen().contains("Time clash\n"));
    }

    @Test
    public void payingOfflineGivesPayBack() {
        open();
        // A null active network makes the connectivity shadow report offline before any request is
        // sent.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(R.id.btn_pay);
        tap("Confirm");
        assertEquals(activity.getString(R.string.network_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(enabled(R.id.btn_pay));
        // Paying by pass while offline must likewise give the pay button back.
        tap("10-class pass");
        tap(R.id.btn_pay);
        tap("Confirm");
        assertTrue(enabled(R.id.btn_pay));
    }

    @Test
    public void theCloseButtonAndTheToolbarBackReturnToAbout() {
        open();
        tap(R.id.img_cancel);
        assertTrue(AppHost.onAbout(activity));
        open();
        activity.backButton.performClick();
        AppHost.settle();
        assertTrue(AppHost.onAbout(activity));
        // after a rotation too
        open();
        // Rotation recreates the activity; the seat line must survive it before back leads to
        // About.
        activity = AppHost.rotate(activity);
        assertTrue(screen(), screen().contains("7 places left\n"));
        activity.backButton.performClick();
        AppHost.settle();
        assertTrue(AppHost.onAbout(activity));
    }

    @Test
    public void theCachedChoicesAreShownOfflineAndWhenTheServerRefuses() {
        open();
        String apiKey = AppConfig.apiKey;
        // The first open() has loaded the choices; an empty API key makes the second load be
        // refused with "Not signed in", while the earlier choices are still shown.
        AppConfig.apiKey = "";
        try {
            open();
            assertTrue(screen(), screen().contains("--- dialog ---\nNot signed in\n"));
            assertTrue(screen(), screen().contains("7 places left\n"));
        } finally {
            // The key is static, so finally restores it to keep later opens and tests signed in
            // even when an assertion fails.
            AppConfig.apiKey = apiKey;
        }
        // Offline, the page shows the network toast yet still lists the earlier partners and
        // points.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open();
        assertEquals(activity.getString(R.string.network_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(screen(), screen().contains("[ ] Leo\n[ ] Ivy\n"));
        assertTrue(screen(), screen().contains("Other ways to pay\n10-class pass\n"));
    }
}
