/*
 * Receives the month page that became selected, with its key and page index.
 */
package com.galdetia.doraemon.util.calendar;

import java.util.Calendar;

public interface SelectionListener {
    /**
     * month is the first day of the month shown on the page.
     */
    void onMonthSelected(Calendar month, String monthKey, int page);
}
