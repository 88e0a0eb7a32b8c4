/*
 * Shows the calendar day grid and the month pager in a host activity and checks which cells are
 * marked, selected and reported. Cells are found by tags in the day format that the today field
 * holds, and every reported date or month lands in picked for comparison with an expected
 * sequence.
 */
package com.galdetia.doraemon.lists;

import static com.galdetia.doraemon.lists.ListHost.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.ui.calendar2.CalendarAdapter;
import com.galdetia.doraemon.ui.recycler.decoration.calendar.DayGridAdapter;
import com.galdetia.doraemon.util.DateFormats;
import com.galdetia.doraemon.util.calendar.CalendarData;
import com.galdetia.doraemon.util.calendar.CalendarDay;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CalendarListsTest {
    /**
     * Today's date in the form cells are tagged with, slash-separated like "2026/11/30".
     */
    private final String today = DateFormats.formatNow(DateFormats.DATETIME_FORMAT_CALENDAR_DAY);
    private final List<String> picked = new ArrayList<>();

    @Test
    public void dayGridMarksTodayAndHandsOnTaps() {
        launch();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH);
        // A range from this month to this month gives exactly one month key, whose days fill the
        // grid.
        CalendarData data = new CalendarData(year, month, year, month, DateFormats.DATETIME_FORMAT_CALENDAR_MONTH);
        DayGridAdapter<CalendarDay> grid = grid((ArrayList<CalendarDay>) data.getDaysByMonth().get(data.getMonthKeys().get(0)));
        // Marked dates use dashes, so today's slashes are replaced before marking.
        grid.setMarkedDates(Arrays.asList(today.replace("/", "-")));
        RecyclerView list = show(grid);
        // Seven columns, one per weekday.
        assertEquals(7, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View cell = list.findViewWithTag(today);
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), text(cell, R.id.day));
        // Today's cell shows its day number, and both the number and the background are activated.
        assertTrue(cell.findViewById(R.id.day).isActivated() && cell.findViewById(R.id.background).isActivated());
        // performSelectedClick reports today, the grid's selected day, to onDayClicked.
        grid.performSelectedClick();
        assertEquals(Arrays.asList(today), picked);
        list.setAdapter(grid(new ArrayList<CalendarDay>()));
        settle();
        // An empty day list gives one row whose empty text is shown.
        assertTrue(list.getChildAt(0).findViewById(R.id.empty_text).isShown());
    }

    @Test
    public void monthPagerReportsMonthsAndSelectedDays() {
        launch();
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.MONTH, -1);
        to.add(Calendar.MONTH, 1);
        CalendarAdapter pager = new CalendarAdapter("lists");
        pager.setDateRange("lists", from, to);
        // The pager reports a month key and a page index; the range spans last month to next
        // month, so this month is page 1 and next month page 2.
        pager.setSelectionListener((month, key, page) -> picked.add(key + " " + page));
        pager.setListener((year, month, day, dayOfWeek, date) -> picked.add(date));
        RecyclerView list = show(pager);
        View cell = list.findViewWithTag(today);
        assertTrue(cell.findViewById(R.id.day).isActivated());
        cell.performClick();
        assertTrue(cell.isSelected());
        cell.performClick();
        // A second click clears the selection, yet the day listener still records today.
        assertFalse(cell.isSelected());
        // special dates of a later month only: this month's days can still be picked
        pager.setSpecialDates(Arrays.asList(DateFormats.format(to.getTime(), DateFormats.DATETIME_FORMAT_CALENDAR_DAY)));
        cell.performClick();
        assertTrue(cell.isSelected());
        pager.nextPage();
        settle();
        // Expected order: the month report for page 1, three clicks on today, then the month
        // report after moving to page 2.
        assertEquals(Arrays.asList(DateFormats.formatNow(DateFormats.DATETIME_FORMAT_CALENDAR_MONTH) + " 1", today, today, today,
                DateFormats.format(to.getTime(), DateFormats.DATETIME_FORMAT_CALENDAR_MONTH) + " 2"), picked);
    }

    @Test
    public void monthPagedBackToShowsItsOwnDays() {
        launch();
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.set(2026, Calendar.NOVEMBER, 1);
        to.set(2027, Calendar.MARCH, 1);
        CalendarAdapter pager = new CalendarAdapter("paging");
        pager.setDateRange("paging", from, to);
        RecyclerView list = show(pager);
        for (int i = 0; i < 8; i++) {
            // Four pages forward reach March 2027, the last of the five months, and four back
            // return to November 2026.
            if (i < 4) pager.nextPage(); else pager.previousPage();
            settle();
        }
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(first.findViewWithTag("2026/11/30"));
        // The first page holds November's days only; no March day is left over from the pages
        // shown in between.
        assertNull(first.findViewWithTag("2027/03/31"));
    }

    private DayGridAdapter<CalendarDay> grid(ArrayList<CalendarDay> days) {
        // Records each clicked day's date and ignores the holder and the selection flag.
        return new DayGridAdapter<CalendarDay>(today, days) {
            @Override public void onDayClicked(RecyclerView.ViewHolder holder, CalendarDay day, boolean selection) { picked.add(day.getDate()); }
        };
    }
}
