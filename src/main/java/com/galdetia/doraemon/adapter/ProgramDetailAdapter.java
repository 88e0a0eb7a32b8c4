/*
 * Lists detail entries, each with up to five text fields (title, name, description, time, store),
 * and hides any field that is null or empty. Every row uses the item_record_detail layout, whose
 * resource id also serves as the view type inflated in onCreateViewHolder. Unlike the other
 * adapters in this package, it has no empty-state branch, so an empty list yields zero rows.
 */
package com.galdetia.doraemon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

public class ProgramDetailAdapter extends EmptyStateAdapter {
    /**
     * Held by reference and starts empty, so a null constructor argument leaves the list with zero
     * rows.
     */
    private ArrayList<ProgramDetailItem> items = new ArrayList<>();

    public ProgramDetailAdapter(ArrayList<ProgramDetailItem> items) {
        if (items != null) {
            this.items = items;
        }
    }


    /**
     * The texts of one entry; a null or empty field hides its view in bindDetail.
     */
    public static class ProgramDetailItem {
        private String title;
        private String name;
        private String description;
        private String store;
        private String time;

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getStore() {
            return store;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class ProgramDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView nameView;
        private TextView descriptionView;
        private TextView timeView;
        private TextView storeView;

        public ProgramDetailViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            nameView = itemView.findViewById(R.id.item_name);
            descriptionView = itemView.findViewById(R.id.item_description);
            timeView = itemView.findViewById(R.id.item_time);
            storeView = itemView.findViewById(R.id.item_store);
        }
    }

    /**
     * A null argument keeps the current list but still triggers a full rebind.
     */
    public void setItems(ArrayList<ProgramDetailItem> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }


    /**
     * Sets text and visibility for every field on each bind, so a reused holder keeps nothing from
     * its previous item. Example: time "" hides only the time view, and the other fields stay
     * visible.
     */
    private void bindDetail(ProgramDetailViewHolder holder, int position) {
        ProgramDetailItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        holder.nameView.setText(item.getName());
        holder.nameView.setVisibility(TextUtils.isEmpty(item.getName()) ? View.GONE : View.VISIBLE);
        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        holder.timeView.setText(item.getTime());
        holder.timeView.setVisibility(TextUtils.isEmpty(item.getTime()) ? View.GONE : View.VISIBLE);
        holder.storeView.setText(item.getStore());
        holder.storeView.setVisibility(TextUtils.isEmpty(item.getStore()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the size directly, bypassing the base adapter's empty-state count, so an empty list
     * shows nothing at all.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType only ever returns the detail layout, so every position reaches
        // bindDetail.
        switch (getItemViewType(position)) {
            case R.layout.item_record_detail:
                bindDetail((ProgramDetailViewHolder) holder,position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(viewType, parent, false);
        return new ProgramDetailViewHolder(convertView);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_record_detail;
    }
}
