/*
 * Robolectric tests for the brand, personal and system message adapters. Each adapter is built
 * from messages parsed from JSON and shown through ListHost. The tests check the rendered texts,
 * the tap-to-expand system row, and the no-message row that each adapter shows when given null.
 */
package com.galdetia.doraemon.lists;

import static com.galdetia.doraemon.lists.ListHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.adapter.BrandMessageAdapter;
import com.galdetia.doraemon.adapter.PersonalMessageAdapter;
import com.galdetia.doraemon.adapter.SystemMessageAdapter;
import com.galdetia.doraemon.data.response.course.BrandMessage;
import com.galdetia.doraemon.data.response.course.PersonalMessage;
import com.galdetia.doraemon.data.response.course.SystemMessage;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    /**
     * The shared message, with one content and one timestamp; both are checked as screen text.
     */
    private static final String MESSAGES = "{content:'Open at 6 on Sunday',timestamp:'06/01 09:00'}";

    @Test
    public void brandAndPersonalMessagesThenEmptyState() {
        launch();
        RecyclerView list = show(new BrandMessageAdapter(list(BrandMessage.class, MESSAGES, "{content:'New studio',timestamp:'06/02'}")));
        // The screen lists both rows in order, each as its content and then its timestamp.
        assertTrue(shows("Open at 6 on Sunday\n06/01 09:00\nNew studio\n06/02\n"));
        // The same RecyclerView takes a new adapter, and settle runs the new layout before the
        // screen is read.
        list.setAdapter(new PersonalMessageAdapter(list(PersonalMessage.class, MESSAGES)));
        settle();
        assertTrue(shows("Open at 6 on Sunday\n06/01 09:00\n"));
        // A null list shows a single no-message row instead of leaving the list empty.
        list.setAdapter(new BrandMessageAdapter(null));
        settle();
        assertTrue(shows(R.string.fragment_course_message_center_no_message));
        list.setAdapter(new PersonalMessageAdapter(null));
        settle();
        assertTrue(shows(R.string.fragment_course_message_center_no_message));
    }

    @Test
    public void systemMessageExpandsAndCollapsesOnTap() {
        launch();
        RecyclerView list = show(new SystemMessageAdapter(list(SystemMessage.class, "{content:'<b>New</b> timetable',timestamp:'06/04'}")));
        View row = list.getChildAt(0);
        // The HTML tags in the content are dropped in the collapsed view, so "<b>New</b>
        // timetable" reads "New timetable".
        assertEquals("New timetable", text(row, R.id.item_content));
        // Tapping item_rl_02 expands the row: the web content and the close icon show, and the
        // plain content goes GONE.
        row.findViewById(R.id.item_rl_02).performClick();
        assertTrue(row.findViewById(R.id.item_web_content_lines).isShown() && row.findViewById(R.id.item_close).isShown());
        assertEquals(View.GONE, row.findViewById(R.id.item_content).getVisibility());
        // A second tap on the same view collapses the row back to the plain text and the open
        // icon.
        row.findViewById(R.id.item_rl_02).performClick();
        assertTrue(row.findViewById(R.id.item_content).isShown() && row.findViewById(R.id.item_open).isShown());
        list.setAdapter(new SystemMessageAdapter(null));
        settle();
        assertTrue(shows(R.string.fragment_course_message_center_no_message));
    }
}
