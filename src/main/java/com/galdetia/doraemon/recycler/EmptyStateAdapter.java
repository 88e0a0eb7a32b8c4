/*
 * Shows a single placeholder row for a list with no data: a text with an optional top icon and a
 * configurable button, in a vertical list with an optional divider. The setters only store values,
 * and bindEmptyView copies them onto the row, so a change shows only at the next bind and callers
 * need to notify the adapter. The view type doubles as the layout id that onCreateViewHolder
 * inflates.
 */
package com.galdetia.doraemon.recycler;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

/**
 * @description 当无数据的时候需要具备的一些特性的适配器
 */
public class EmptyStateAdapter extends ScrollToBottomAdapter {
    private Drawable icon;
    private String text;
    private String buttonText;
    private StateListDrawable buttonBackground;
    private ColorStateList buttonTextColor;
    /**
     * Defaults to 0, which is View.VISIBLE, so the button shows unless it is hidden.
     */
    private int buttonVisibility;
    private View.OnClickListener buttonClickListener;

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setButtonTextColor(final ColorStateList buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setButtonText(String text) {
        buttonText = text;
    }

    public void setButtonVisibility(int visibility) {
        buttonVisibility = visibility;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    protected boolean isDividerEnabled() {
        return true;
    }

    @Override
    public int getItemCount() {
        // One row: the placeholder itself.
        return 1;
    }

    protected int getDividerResId() {
        // -1 means keep the default divider drawable set in onAttachedToRecyclerView.
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        if (isDividerEnabled()) {
            final DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), RecyclerView.VERTICAL);
            // When a custom id is given, both drawables are loaded, and the custom one wins
            // because it is set last.
            itemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(R.drawable.shape_default_recycler_view_divider_line));
            if (getDividerResId() != -1) {
                itemDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(getDividerResId()));
            }
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_empty;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds EmptyViewHolder.
        bindEmptyView((EmptyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == R.layout.item_empty) {
            itemView = LayoutInflater.from(MainActivity.context).inflate(R.layout.item_empty, parent, false);
            // The placeholder is given the full screen width and fills the list's height, so it
            // spans the screen rather than sizing to its content.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Other view types, from subclasses that override getItemViewType, are treated as
            // layout ids and inflated with the parent's context.
            itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        }
        return new EmptyViewHolder(itemView);
    }

    public void bindEmptyView(EmptyViewHolder holder, int position) {
        holder.textView.setText(text);
        // No gap between icon and text when the text is null or empty, otherwise 16 pixels.
        holder.textView.setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);
        // When icon is null, the view keeps any drawable it already has, including one left from
        // an earlier bind.
        if (icon != null) {
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        holder.button.setText(buttonText);
        if (buttonTextColor == null) {
            // The text's colors are cached in the field, so later binds keep using them until
            // setButtonTextColor replaces them.
            buttonTextColor = holder.textView.getTextColors();
        }
        holder.button.setTextColor(buttonTextColor);
        ViewUtils.setBackground(holder.button, buttonBackground);
        holder.button.setVisibility(buttonVisibility);
        holder.button.setOnClickListener(buttonClickListener);
    }

    public void setButtonBackground(StateListDrawable background) {
        buttonBackground = background;
    }

    /**
     * It is an inner class, so the adapter reads its private views directly in bindEmptyView.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private Button button;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.empty_text);
            button = itemView.findViewById(R.id.empty_button);
        }
    }
}
