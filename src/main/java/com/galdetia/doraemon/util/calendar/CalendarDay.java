/*
 * Snapshot of one date's fields, copied out of the Calendar at construction, so later changes to
 * that Calendar don't reach it.
 */
package com.galdetia.doraemon.util.calendar;

import com.galdetia.doraemon.util.DateFormats;

import java.util.Calendar;

/**
 * One day of a month grid. Month and day of week are Calendar's values (January is 0, Sunday 1);
 * the date is formatted with DateFormats.DATETIME_FORMAT_CALENDAR_DAY.
 */
public class CalendarDay {

    private int year;
    private int month;
    private int day;
    private int dayOfWeek;
    private String date;

    public CalendarDay(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // getMonth is 0-based but date is not: March 5 2024 gives month 2 and date 2024/03/05.
        date = DateFormats.format(calendar.getTime(), DateFormats.DATETIME_FORMAT_CALENDAR_DAY);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDate() {
        return date;
    }

    /**
     * The day of the month, as shown in its cell.
     */
    public String getLabel() {
        // No zero padding, so the 5th shows as 5.
        return String.valueOf(day);
    }
}
