/*
 * Fixed per adapter at construction; applied when attached to a RecyclerView.
 */
package com.galdetia.doraemon.adapter.base.tag;

/**
 * How a TagAdapter lays out its RecyclerView: wrapping rows, or one horizontally scrolling row.
 */
public enum TagLayoutMode {
    FLEX_LAYOUT,
    HORIZONTAL_SCROLL
}
