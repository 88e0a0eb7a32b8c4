/*
 * Shows system messages whose content is HTML, each row collapsible by tapping expandLayout.
 * Collapsed, a row shows contentView and the open label and icon; expanded, it shows
 * webContentView and the close label and icon. expandedPositions records the expanded rows by
 * adapter position. bindSystemMessage restores that state when a holder is recycled, and the click
 * listener updates the views and the list together. updateItems clears the list because positions
 * from the old data would point at other messages. An empty list hands every callback to
 * EmptyStateAdapter.
 */
package com.galdetia.doraemon.adapter;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.data.response.course.SystemMessage;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

/**
 * 系统消息列表显示适配器
 */
public class SystemMessageAdapter extends EmptyStateAdapter {
    private ArrayList<SystemMessage> items = new ArrayList<>();
    /**
     * Holds adapter positions, not message ids. A position is added on expand and removed on
     * collapse.
     */
    private ArrayList<Integer> expandedPositions = new ArrayList<>();

    public SystemMessageAdapter(ArrayList<SystemMessage> items){
        if (items != null){
            this.items = items;
        }
    }
    /**
     * Binds one message and shows it expanded or collapsed according to expandedPositions.
     */
    private void bindSystemMessage(final SystemMessageViewHolder holder, final int position) {
        // The content is parsed once per text view, so each of the three views holds its own
        // Spanned.
        SystemMessage item = items.get(position);
        holder.contentView.setText(Html.fromHtml(item.getContent()));
        holder.contentLinesView.setText(Html.fromHtml(item.getContent()));
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API 24 (N); older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.webContentView.setText(Html.fromHtml(item.getContent(),Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.webContentView.setText(Html.fromHtml(item.getContent()));
        }

        holder.timestampView.setText(item.getTimestamp());

        // contains autoboxes position to an Integer and compares by value, so a position added
        // earlier is found again after recycling.
        if (expandedPositions.contains(position)) {
            holder.openLabel.setVisibility(View.GONE);
            holder.openIcon.setVisibility(View.GONE);
            holder.closeLabel.setVisibility(View.VISIBLE);
            holder.closeIcon.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            holder.contentLinesView.setVisibility(View.GONE);
            holder.webContentView.setVisibility(View.VISIBLE);
        } else {
            holder.openLabel.setVisibility(View.VISIBLE);
            holder.openIcon.setVisibility(View.VISIBLE);
            holder.closeLabel.setVisibility(View.GONE);
            holder.closeIcon.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            // contentLinesView stays hidden in both states; only contentView and webContentView
            // alternate.
            holder.contentLinesView.setVisibility(View.GONE);
            holder.webContentView.setVisibility(View.GONE);
        }

        // The listener captures this bind's holder and position. It switches the views directly
        // instead of requesting a rebind, and it records the change in expandedPositions so the
        // next bind shows the same state.
        holder.expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expandedPositions.contains(position)) {
                    holder.openLabel.setVisibility(View.VISIBLE);
                    holder.openIcon.setVisibility(View.VISIBLE);
                    holder.closeLabel.setVisibility(View.GONE);
                    holder.closeIcon.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentLinesView.setVisibility(View.GONE);
                    holder.webContentView.setVisibility(View.GONE);
                    // remove(i) with an int selects List's index overload, so it drops the entry
                    // at index i rather than searching for a value.
                    for (int i = 0; i < expandedPositions.size(); i++) {
                        if (expandedPositions.get(i).equals(position)) {
                            expandedPositions.remove(i);
                        }
                    }
                } else {
                    holder.openLabel.setVisibility(View.GONE);
                    holder.openIcon.setVisibility(View.GONE);
                    holder.closeLabel.setVisibility(View.VISIBLE);
                    holder.closeIcon.setVisibility(View.VISIBLE);
                    holder.contentView.setVisibility(View.GONE);
                    holder.contentLinesView.setVisibility(View.GONE);
                    holder.webContentView.setVisibility(View.VISIBLE);
                    // The position is recorded, so a later rebind of this row keeps it expanded.
                    expandedPositions.add(position);
                }
            }
        });
    }

    public void updateItems(ArrayList<SystemMessage> items) {
        if (items != null){
            this.items = items;
        }
        // Cleared even when a null argument keeps the old list, so every row is collapsed after
        // the redraw.
        expandedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items.isEmpty()){
            return super.getItemCount();
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()){
            return super.getItemViewType(position);
        }
            // The layout id doubles as the view type and is inflated directly by
            // onCreateViewHolder.
            return R.layout.item_message_system;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            // The icon and the no-message text are given to the base class before its bind runs.
            setText(holder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(holder, position);
        } else {
            int itemViewType = getItemViewType(position);
            if (itemViewType == R.layout.item_message_system) {
                bindSystemMessage((SystemMessageViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SystemMessageViewHolder(v);
    }
    /**
     * 系统消息列表显示适配器 ViewHolder
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView contentLinesView;
        public RelativeLayout expandLayout;
        public TextView timestampView;
        public TextView openLabel;
        public ImageView openIcon;
        public TextView closeLabel;
        public ImageView closeIcon;
        public TextView webContentView;


        /**
         * Looks up all nine views once per holder. The fields are public, so code outside the
         * holder can reach them too.
         */
        public SystemMessageViewHolder(View itemView) {
            super(itemView);

            contentView = itemView.findViewById(R.id.item_content);
            contentLinesView = itemView.findViewById(R.id.item_content_lines);


            expandLayout = itemView.findViewById(R.id.item_rl_02);
            expandLayout.setTag(R.id.tag_open);
            timestampView = itemView.findViewById(R.id.item_timestamp);
            openLabel = itemView.findViewById(R.id.item_open);
            openIcon = itemView.findViewById(R.id.openContent_icon);
            closeLabel = itemView.findViewById(R.id.item_close);
            closeIcon = itemView.findViewById(R.id.closeContent_icon);
            webContentView = itemView.findViewById(R.id.item_web_content_lines);
        }
    }
}
