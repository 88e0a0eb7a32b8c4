/*
 * Adapts any list to TagAdapter by showing each item's String.valueOf text on the holder's
 * checkbox. The list is kept by reference, so changes to it show once the adapter is notified.
 */
package com.galdetia.doraemon.ui.adapter;

import com.galdetia.doraemon.adapter.base.tag.TagAdapter;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutMode;

import java.util.List;

/**
 * Plain labels shown as tags; they cannot be ticked.
 */
public class TagListAdapter extends TagAdapter {

    private List<?> items;

    public TagListAdapter(List<?> items, TagLayoutMode layoutMode) {
        super(layoutMode);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected void bindTagItem(TagViewHolder holder, int position) {
        holder.checkBox.setClickable(false);
        // String.valueOf turns a null item into the text "null".
        holder.checkBox.setText(String.valueOf(items.get(position)));
    }
}
