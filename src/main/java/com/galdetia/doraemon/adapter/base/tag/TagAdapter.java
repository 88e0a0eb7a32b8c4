/*
 * Base RecyclerView adapter whose every item is a CheckBox tag styled by two overridable hooks.
 * The layout mode given to the constructor is applied in onAttachedToRecyclerView as either one
 * horizontal row or wrapping rows built on a GridLayoutManager. Subclasses supply only
 * bindTagItem, which serves both normal binding and the width probe that sizes each tag.
 */
package com.galdetia.doraemon.adapter.base.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.util.ButtonStyles;
import com.repaas.fitness.sevenfitness.R;

/**
 * List of CheckBox tags. Subclasses bind each tag; the look of the tags comes from
 * createButtonBackground and createButtonTextColor.
 */
public abstract class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    /**
     * Read only on attach; any value other than HORIZONTAL_SCROLL gives wrapping rows.
     */
    private TagLayoutMode layoutMode;

    public TagAdapter(TagLayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Default look; subclasses override it for a background that changes with checked or enabled
     * state.
     */
    public StateListDrawable createButtonBackground(Context context) {
        int color = context.getResources().getColor(R.color.color_tag_layout_background);
        return ButtonStyles.createRoundedBackground(10, color, color);
    }

    public ColorStateList createButtonTextColor(Context context) {
        return ColorStateList.valueOf(context.getResources().getColor(R.color.color_tag_textView_content));
    }

    /**
     * Also run on the probe holder during span sizing, so it must set the text that decides the
     * tag's width.
     */
    protected abstract void bindTagItem(TagViewHolder holder, int position);

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (layoutMode == TagLayoutMode.HORIZONTAL_SCROLL) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            return;
        }
        // Flex rows: a grid of one span per pixel of the row, each tag spanning its own measured width, so tags wrap when a row is full.
        final int rowWidth = recyclerView.getResources().getDisplayMetrics().widthPixels - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        // rowWidth comes from the display width, not the list's own width, so rows line up only
        // when the list spans the screen. One probe holder, made once, is rebound and measured for
        // every position.
        final TagViewHolder probe = onCreateViewHolder(recyclerView, 0);
        GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), rowWidth);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with rowWidth 1000, tags 300 px wide with 4 px margins span 308, so
                // three fit in a row (924) and the fourth wraps. A tag wider than the row is
                // capped at one full row.
                bindTagItem(probe, position);
                probe.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The cast holds because onCreateViewHolder gives every item
                // RecyclerView.LayoutParams, which is a MarginLayoutParams.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) probe.itemView.getLayoutParams();
                return Math.min(rowWidth, probe.itemView.getMeasuredWidth() + params.leftMargin + params.rightMargin);
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // 4 dp in pixels, e.g. 8 at density 2, giving padding 24 by 8 and margins of 8 on each
        // side.
        int space = (int) (4 * context.getResources().getDisplayMetrics().density);
        CheckBox checkBox = new CheckBox(context);
        // With the check mark removed, background and text color are the only sign of checked
        // state.
        checkBox.setButtonDrawable(null);
        checkBox.setPadding(3 * space, space, 3 * space, space);
        checkBox.setBackground(createButtonBackground(context));
        checkBox.setTextColor(createButtonTextColor(context));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(space, space, space, space);
        checkBox.setLayoutParams(params);
        return new TagViewHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindTagItem(holder, position);
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public TagViewHolder(View itemView) {
            super(itemView);
            // The item view must be a CheckBox, as onCreateViewHolder makes, or this cast throws.
            checkBox = (CheckBox) itemView;
        }
    }
}
