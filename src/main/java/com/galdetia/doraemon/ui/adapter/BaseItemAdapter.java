/*
 * Fixes the ImageGridAdapter of BaseItem entries to a two-column grid, passing the item list
 * straight to the superclass.
 */
package com.galdetia.doraemon.ui.adapter;

import com.galdetia.doraemon.imagegrid.BaseItem;
import com.galdetia.doraemon.imagegrid.ImageGridAdapter;

import java.util.List;

public abstract class BaseItemAdapter extends ImageGridAdapter<BaseItem> {

    public BaseItemAdapter(List<BaseItem> items) {
        super(items);
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

}
