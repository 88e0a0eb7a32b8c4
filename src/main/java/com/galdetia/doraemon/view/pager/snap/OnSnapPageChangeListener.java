/*
 * Told the adapter position of the page a snapping list settles on.
 */
package com.galdetia.doraemon.view.pager.snap;

public interface OnSnapPageChangeListener {
    void onPageChanged(int page);
}
