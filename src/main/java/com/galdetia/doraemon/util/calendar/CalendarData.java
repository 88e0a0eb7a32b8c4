/*
 * Builds all month pages once, in the constructor. Each month's first-day Calendar and key are
 * stored in page order, and a map links each key to its grid cells. A page is an index into months
 * and monthKeys, and after construction only the selected page changes.
 */
package com.galdetia.doraemon.util.calendar;

import com.galdetia.doraemon.util.DateFormats;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The months from one month to another, both included: one page each, with its key and its days.
 * A month's days start with a null for every weekday before its first day, so they fill a 7-column
 * grid that begins on Sunday.
 */
public class CalendarData {

    private List<Calendar> months = new ArrayList<>();
    private List<String> monthKeys = new ArrayList<>();
    /**
     * monthFormat must give each month a distinct key, or a later month's days replace an earlier
     * one's here.
     */
    private Map<String, List<CalendarDay>> daysByMonth = new HashMap<>();
    private int currentPage;
    private int selectedPage;

    /**
     * Months are 0-based, as Calendar.MONTH. Keys are the months formatted with monthFormat. The
     * current page is this month's (the first page when this month is out of range), and it is the
     * selected page to begin with.
     */
    public CalendarData(int fromYear, int fromMonth, int toYear, int toMonth, String monthFormat) {
        Calendar today = Calendar.getInstance();
        Calendar month = Calendar.getInstance();
        // clear() drops the time fields so every month starts at midnight; set then fixes day 1.
        month.clear();
        month.set(fromYear, fromMonth, 1);
        // Months are compared as year * 12 + month, so 2024/11 is 24299 and 2025/0 is 24300. A
        // start after the end gives no pages, and both page indexes stay 0.
        while (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) <= toYear * 12 + toMonth) {
            if (month.get(Calendar.YEAR) == today.get(Calendar.YEAR) && month.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                currentPage = months.size();
            }
            String key = DateFormats.format(month.getTime(), monthFormat);
            ArrayList<CalendarDay> days = new ArrayList<>();
            // This adds DAY_OF_WEEK - 1 leading nulls: a month starting on Wednesday (4) gets
            // three blanks, and one starting on Sunday gets none.
            for (int i = Calendar.SUNDAY; i < month.get(Calendar.DAY_OF_WEEK); i++) {
                days.add(null);
            }
            // Days are set on a clone so month stays on day 1 for the add at the end of the loop.
            Calendar day = (Calendar) month.clone();
            for (int i = 1; i <= month.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                day.set(Calendar.DAY_OF_MONTH, i);
                days.add(new CalendarDay(day));
            }
            // A clone is stored because month keeps being advanced.
            months.add((Calendar) month.clone());
            monthKeys.add(key);
            daysByMonth.put(key, days);
            month.add(Calendar.MONTH, 1);
        }
        selectedPage = currentPage;
    }

    /**
     * The first day of each month.
     */
    public List<Calendar> getMonths() {
        return months;
    }

    public List<String> getMonthKeys() {
        return monthKeys;
    }

    public Map<String, List<CalendarDay>> getDaysByMonth() {
        return daysByMonth;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }
}
