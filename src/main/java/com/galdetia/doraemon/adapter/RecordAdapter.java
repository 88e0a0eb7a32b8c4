/*
 * Abstract list adapter for title/content records: subclasses supply onItemSelected, and each
 * row's click calls it with that row's item. When the list is empty, every override defers to the
 * base adapter's empty-state row, with the empty image set just before its bind. Otherwise rows
 * use the item_record layout, whose id is both the view type and the layout that gets inflated.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

public abstract class RecordAdapter extends EmptyStateAdapter implements OnItemSelectedListener<RecordAdapter.RecordItem> {
    /**
     * Held by reference and starts empty, so a null constructor argument selects the empty-state
     * row.
     */
    private ArrayList<RecordItem> items = new ArrayList<>();

    public RecordAdapter(ArrayList<RecordItem> items) {
        if (items != null) {
            this.items = items;
        }
    }


    /**
     * One record. label and note are stored, but bindRecord shows only title and content.
     */
    public static class RecordItem {
        private String title;
        private String content;
        private String label;
        private String note;

        public String getContent() {
            return content;
        }

        public String getNote() {
            return note;
        }

        public String getLabel() {
            return label;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            contentView = itemView.findViewById(R.id.item_content);
        }
    }

    /**
     * The title hides when empty, while the content view is always shown, even for null content.
     * The click listener is replaced on each bind, so a reused row reports the item it was bound
     * to most recently.
     */
    private void bindRecord(RecordViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        holder.contentView.setText(item.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(item);
            }
        });

    }

    /**
     * An empty list gets the base adapter's empty-state count; otherwise there is one row per
     * record.
     */
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            return R.layout.item_record;
        }
    }

    /**
     * The icon is set before the base bind so the empty row draws it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            Context context = holder.itemView.getContext();
            setIcon(context.getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_record:
                    bindRecord((RecordViewHolder) holder, position);
                    break;
            }
        }
    }

    /**
     * Branches on the same isEmpty test as getItemViewType, so the cast to RecordViewHolder in
     * onBindViewHolder matches the holder created here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(viewType, parent, false);
            return new RecordViewHolder(convertView);
        }
    }
}
