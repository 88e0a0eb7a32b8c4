/*
 * Receives the chosen date as separate fields plus its formatted string.
 */
package com.galdetia.doraemon.util.calendar;

public interface CalendarListener {
    /**
     * The values are those of CalendarDay.
     */
    void onDateSelected(int year, int month, int day, int dayOfWeek, String date);
}
