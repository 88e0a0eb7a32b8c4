/*
 * Reports taps on the month grid's day cells, with the tapped cell's holder, to whoever owns the
 * adapter.
 */
package com.galdetia.doraemon.util.calendar;

import androidx.recyclerview.widget.RecyclerView;

public interface CalendarDayListener {
    /**
     * Called when the day's cell is tapped; selection tells the listener to report the day as
     * selected.
     */
    void onDayClicked(RecyclerView.ViewHolder holder, CalendarDay day, boolean selection);
}
