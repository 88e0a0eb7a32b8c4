/*
 * Turns a RecyclerView's snap scrolling into page-change events. It checks only when scrolling
 * stops and remembers the last page to skip repeats.
 */
package com.galdetia.doraemon.view.pager.snap.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.galdetia.doraemon.view.pager.snap.OnSnapPageChangeListener;

/**
 * Each time the list comes to rest, tells the listener the position of the page the snap helper
 * snapped to, when it differs from the page told last.
 */
public class SnapPageScrollListener extends RecyclerView.OnScrollListener {

    private SnapHelper snapHelper;
    private OnSnapPageChangeListener listener;
    /**
     * Starts at NO_POSITION (-1), so the first settle on any page, even page 0, is reported.
     */
    private int page = RecyclerView.NO_POSITION;

    public SnapPageScrollListener(SnapHelper snapHelper, OnSnapPageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        // When there is nothing to snap to, as in an empty list, nothing is reported and the last
        // page is kept.
        if (snapView == null) {
            return;
        }
        int position = recyclerView.getLayoutManager().getPosition(snapView);
        // Settling on the same page twice in a row, such as 2 then 2, is reported once.
        if (position != page) {
            page = position;
            listener.onPageChanged(position);
        }
    }
}
