/*
 * Shows personal messages as rows of content and timestamp text, and hands each adapter callback
 * to EmptyStateAdapter while there are no messages. The item count, view type, holder creation and
 * binding all test the same isEmpty condition, so they never disagree about which kind of row is
 * shown. The message view type is the row's layout id, passed to the inflater unchanged.
 */
package com.galdetia.doraemon.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.data.response.course.PersonalMessage;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

/**
 * 个人消息列表显示适配器，列表为空时显示空状态
 */
public class PersonalMessageAdapter extends EmptyStateAdapter {
    /**
     * Begins empty, so a null list from the constructor or updateItems still leaves a list the
     * isEmpty checks can use.
     */
    private ArrayList<PersonalMessage> items = new ArrayList<>();

    public PersonalMessageAdapter(ArrayList<PersonalMessage> items){
        if (items != null) {
            this.items = items;
        }
    }
    /**
     * Called only for a non-empty list, so position can index items directly.
     */
    private void bindPersonalMessage(PersonalMessageViewHolder holder, int position) {
        PersonalMessage item = items.get(position);
        holder.contentView.setText(item.getContent());
        holder.timestampView.setText(item.getTimestamp());
    }

    /**
     * Null keeps the existing list, yet every row is still redrawn. The list is kept by reference,
     * so the caller's later edits show at the next bind.
     */
    public void updateItems(ArrayList<PersonalMessage> items) {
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

        // The layout id doubles as the view type for onCreateViewHolder to inflate.
        return R.layout.item_message_personal;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon and the no-message text are given to the base class before it binds the
            // empty-state row.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.fragment_course_message_center_no_message));
            super.onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) == R.layout.item_message_personal) {
                bindPersonalMessage((PersonalMessageViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new PersonalMessageViewHolder(v);
    }
    /**
     * 个人消息列表 ViewHolder
     */
    public class PersonalMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView contentView;
        private TextView timestampView;
        public PersonalMessageViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_content);
            timestampView = itemView.findViewById(R.id.item_timestamp);
        }

    }
}
