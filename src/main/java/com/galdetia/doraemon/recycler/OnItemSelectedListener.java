/*
 * Callback that hands over a selected item of type O.
 */
package com.galdetia.doraemon.recycler;

/**
 * @description item选择监听
 */
public interface OnItemSelectedListener<O> {
    void onItemSelected(O item);
}
