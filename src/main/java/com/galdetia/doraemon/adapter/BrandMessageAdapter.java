/*
 * Shows brand messages in a RecyclerView, each row putting a message's content and timestamp into
 * two text views, and hands every adapter callback to EmptyStateAdapter while the list is empty.
 * getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all branch on the same
 * isEmpty check, so they agree on whether a row is a message or the base class's empty state. For
 * messages the view type is a layout id, which onCreateViewHolder inflates as it is.
 */
package com.galdetia.doraemon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.data.response.course.BrandMessage;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

/**
 * 品牌消息列表显示适配器，列表为空时显示空状态
 */
public class BrandMessageAdapter extends EmptyStateAdapter {
    /**
     * Starts as an empty list, so the isEmpty checks never meet null when the constructor or
     * updateItems is given null.
     */
    private ArrayList<BrandMessage> items = new ArrayList<>();

    public BrandMessageAdapter(ArrayList<BrandMessage> items){
        if (items != null) {
            this.items = items;
        }
    }
    /**
     * Reached only when items is non-empty, so position indexes straight into the list.
     */
    private void bindBrandMessage(BrandMessageViewHolder holder, int position) {
        BrandMessage item = items.get(position);
        holder.contentView.setText(item.getContent());
        holder.timestampView.setText(item.getTimestamp());
    }
    /**
     * A null argument keeps the current list but still redraws every row. The list is held by
     * reference, not copied, so later changes by the caller appear at the next bind.
     */
    public void updateItems(ArrayList<BrandMessage> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }

        // The layout id doubles as the view type and is inflated directly in onCreateViewHolder.
        return R.layout.item_message_brand;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon and the no-message text are handed to the base class before the bind is
            // delegated to it.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(holder, position);
        } else {
            int itemViewType = getItemViewType(position);
            if (itemViewType == R.layout.item_message_brand) {
                bindBrandMessage((BrandMessageViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new BrandMessageViewHolder(v);
    }
    /**
     * 品牌消息列表 ViewHolder
     */
    public class BrandMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView timestampView;
        public BrandMessageViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_content);
            timestampView = itemView.findViewById(R.id.item_timestamp);
        }

    }
}
