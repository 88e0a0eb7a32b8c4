/*
 * Callback reporting a new index range from startIndex to endIndex.
 */
package com.galdetia.doraemon.recycler;

/**
 * @description 范围变化监听回调
 */
public interface OnRangeChangedListener<O> {
    void onRangeChanged(int startIndex, int endIndex);
}
