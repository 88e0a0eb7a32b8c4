/*
 * Robolectric tests for the ticket, invalid-ticket, partner, record, program-detail, program-card
 * and pass-card adapters, each shown through ListHost. The tests check the row contents, what a
 * tap hands on or opens, and what each adapter shows when its list is null or empty. Some of these
 * are an empty-state row, and one is no rows at all. The program-card and pass-card adapters get
 * the activity's FragmentManager, so their taps open dialogs and pages that tap and shows then
 * follow.
 */
package com.galdetia.doraemon.lists;

import static com.galdetia.doraemon.lists.ListHost.*;
import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.adapter.*;
import com.galdetia.doraemon.adapter.InvalidTicketAdapter.InvalidTicket;
import com.galdetia.doraemon.adapter.PartnerAdapter.PartnerInfo;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.course.qrcode.QrControlFragment;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class TicketListsTest {
    private final List<Object> picked = new ArrayList<>();

    @Test
    public void ticketInfoRowTapHandsOnItsAction() {
        launch();
        // A tap hands on the row's action string, not the TicketInfo itself.
        TicketInfoAdapter adapter = new TicketInfoAdapter(list(TicketInfoAdapter.TicketInfo.class, "{title:'10-class pass',action:'p1'}")) {
            @Override public void onItemSelected(String action) { picked.add(action); }
        };
        show(adapter).getChildAt(0).performClick();
        assertEquals(Arrays.asList("p1"), picked);
        // setTickets(null) on the same adapter replaces the rows with the no-data text.
        adapter.setTickets(null);
        settle();
        assertTrue(shows(R.string.fragment_available_ticket_no_data));
    }

    @Test
    public void invalidTicketsShowHeaderAndChildRows() {
        launch();
        // The type field picks the row kind: a HEADER row shows its date and a CHILD row shows its
        // title.
        RecyclerView list = show(new InvalidTicketAdapter(list(InvalidTicket.class, "{type:'HEADER',date:'2025/05'}", "{type:'CHILD',title:'Trial pass'}")));
        assertEquals("2025/05", text(list.getChildAt(0), R.id.item_date));
        assertEquals("Trial pass", text(list.getChildAt(1), R.id.item_title));
        // An empty list, not only null, gives the invalid-ticket no-data text.
        list.setAdapter(new InvalidTicketAdapter(new ArrayList<InvalidTicket>()));
        settle();
        assertTrue(shows(R.string.fragment_ticket_invalid_no_data));
    }

    @Test
    public void partnersAndTheEmptyIcon() {
        launch();
        RecyclerView list = show(new PartnerAdapter(Arrays.asList(new PartnerInfo("Amy", "F", "1990/01/02"), new PartnerInfo("Ben", "M", "1988/03/04"))));
        // Each partner field is shown in braces, name first. Only the start of the second row is
        // checked.
        assertTrue(shows("{Amy}\n{F}\n{1990/01/02}\n{Ben}\n"));
        list.setAdapter(new PartnerAdapter(null));
        settle();
        // A null list still gives one row, whose empty_text view is shown.
        assertTrue(list.getChildAt(0).findViewById(R.id.empty_text).isShown());
    }

    @Test
    public void recordRowTapHandsOnItsItem() {
        launch();
        ArrayList<RecordAdapter.RecordItem> items = list(RecordAdapter.RecordItem.class, "{content:'Squat 3 x 8'}");
        RecyclerView list = show(new RecordAdapter(items) {
            @Override public void onItemSelected(RecordItem record) { picked.add(record); }
        });
        // A record that has only content keeps its title view GONE.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_title).getVisibility());
        list.getChildAt(0).performClick();
        // The very instance parsed from JSON is handed on.
        assertEquals(items, picked);
    }

    @Test
    public void programDetailHidesEmptyFieldsAndHasNoEmptyRow() {
        launch();
        RecyclerView list = show(new ProgramDetailAdapter(list(ProgramDetailAdapter.ProgramDetailItem.class, "{name:'Yoga'}")));
        assertEquals("Yoga", text(list.getChildAt(0), R.id.item_name));
        // A missing time hides item_time rather than showing it blank.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_time).getVisibility());
        list.setAdapter(new ProgramDetailAdapter(null));
        settle();
        // Unlike the other adapters here, a null list gives no rows at all.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void programCardChangeOpensTheChangeCardPage() {
        launch();
        show(new ProgramCardAdapter(activity.getSupportFragmentManager(), list(ProgramCardAdapter.ProgramCardItem.class, "{cardId:'p1'}")));
        // The change button opens a confirm step, and its go button opens a web page whose URL
        // ends with the card's cardId.
        tap(R.string.fragment_program_card_change);
        tap(R.string.fragment_program_card_change_go);
        assertTrue(shows("(web page " + AppConfig.baseUrl + "/changeCard/p1)"));
    }

    @Test
    public void passCardRowsActionsAndDetail() {
        launch();
        // The first card counts visits; the second uses layout B and shows a month. Both share
        // ticketId p1.
        RecyclerView list = show(new PassCardAdapter(activity, activity.getSupportFragmentManager(), list(PassCardAdapter.PassCard.class,
                "{ticketId:'p1',recordMode:'COUNT',prefix:'Pass',count:8,suffix:' visits'}", "{ticketId:'p1',layoutType:'B',recordMode:'MONTH',month:'June'}")));
        Spanned content = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.item_content)).getText();
        // For COUNT mode the text is prefix, "/", count, suffix: "Pass" + "/" + "8" + " visits".
        assertEquals("Pass/8 visits", content.toString());
        // Index 5 is the count digit, "Pass/" taking indices 0 to 4, and it alone gets an absolute
        // size of 36.
        assertEquals(36, content.getSpans(5, 6, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals("June", text(list.getChildAt(1), R.id.item_content));
        // The layout-B row has an item_info_layout view.
        assertNotNull(list.getChildAt(1).findViewById(R.id.item_info_layout));
        // A row tap opens a dialog of actions; its check action shows the ticket detail text.
        list.getChildAt(0).performClick();
        tap(R.string.fragment_my_ticket_dialog_check);
        assertTrue(shows("10-class pass\nPC-0001\n\n8 classes left"));
        tap(R.string.pass_card_detail_close);
        // After the detail is closed, the same row opens the dialog again, now for the scanner
        // action.
        list.getChildAt(0).performClick();
        tap(R.string.fragment_my_ticket_dialog_scanner_qrcode);
        // The scanner action puts a QrControlFragment in layout_container, with the card's
        // ticketId as DATA_ID and type 1.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue(page instanceof QrControlFragment);
        assertEquals("p1", page.getArguments().getString("DATA_ID"));
        assertEquals(1, page.getArguments().getInt("DATA_TYPE"));
    }

    @Test
    public void passCardEmptyStateOpensTheShop() {
        launch();
        // A null list shows the no-available-ticket text, and its goto button opens the shop page
        // at AppConfig.ecUrl.
        show(new PassCardAdapter(activity, activity.getSupportFragmentManager(), null));
        assertTrue(shows(R.string.fragment_passcard_info_no_available_ticket));
        tap(R.string.fragment_passcard_info_goto);
        assertTrue(shows("(web page " + AppConfig.ecUrl + ")"));
    }
}
