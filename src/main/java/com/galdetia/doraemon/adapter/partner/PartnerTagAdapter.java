/*
 * Tag list of payment partners whose taps build a bounded selection. selectedItems is the only
 * source of checked state: each bind reads it, and each tap changes it and then calls
 * onItemSelected, which subclasses implement. setMaxSelectable can drop the whole selection and
 * reports that through SelectionListener. setItems swaps the list without touching the selection,
 * so tags equal to selected ones stay checked.
 */
package com.galdetia.doraemon.adapter.partner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.galdetia.doraemon.adapter.base.tag.TagAdapter;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutMode;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.util.ButtonStyles;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Flex-layout tag list of payment partners with at most maxSelectable checked at once; the default
 * limit is 1.
 */
public abstract class PartnerTagAdapter extends TagAdapter implements OnItemSelectedListener<ChoosePayMethodResponse.PartnerTagItem> {

    /**
     * A null list passed to the constructor or setItems is replaced with an empty one, so
     * getItemCount never sees null.
     */
    private List<ChoosePayMethodResponse.PartnerTagItem> items = new ArrayList<>();
    /**
     * Tags in the order they were tapped; changed only by tap handling and setMaxSelectable.
     */
    private ArrayList<ChoosePayMethodResponse.PartnerTagItem> selectedItems;
    /**
     * Zero or less blocks every selection, since any tap then finds the size at or above the
     * limit.
     */
    private int maxSelectable = 1;
    /**
     * Used only by setMaxSelectable; a null listener throws there once the selection exceeds a new
     * limit.
     */
    private SelectionListener listener;

    public PartnerTagAdapter(List<ChoosePayMethodResponse.PartnerTagItem> items, SelectionListener listener) {
        super(TagLayoutMode.FLEX_LAYOUT);
        this.selectedItems = new ArrayList<>();
        setItems(items);
        this.listener = listener;
    }

    public void setItems(List<ChoosePayMethodResponse.PartnerTagItem> items) {
        // The list is kept as passed, not copied, so the caller's later changes show after the
        // next notify.
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public void setMaxSelectable(int number) {
        // Example: with three selected, a limit of 2 clears all three, while a limit of 5 keeps
        // them. Raising the limit never notifies.
        maxSelectable = number;
        // The selection is cleared only when it is larger than the new limit. It is cleared
        // entirely, not trimmed, and the listener is told.
        if (maxSelectable < selectedItems.size()) {
            selectedItems.clear();
            listener.onSelectionCleared();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StateListDrawable createButtonBackground(Context context) {
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a color
        // string such as #RRGGBB.
        return ButtonStyles.createStateDrawable(
                2,
                context.getResources().getColor(R.color.color_view_line),
                context.getResources().getColor(R.color.color_enable_background),
                context.getResources().getColor(R.color.color_disable_background),
                context.getResources().getColor(R.color.color_enable_background),
                Color.parseColor(AppConfig.themeColor));
    }

    @Override
    public ColorStateList createButtonTextColor(Context context) {
        return ButtonStyles.createColorStateList(
                context.getResources().getColor(R.color.color_textView_disable),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_content),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_sub_content));
    }

    @Override
    protected void bindTagItem(final TagViewHolder holder, int position) {
        // Also run by TagAdapter's span probe, which gets this click listener too.
        final ChoosePayMethodResponse.PartnerTagItem tag = items.get(position);
        holder.checkBox.setClickable(true);
        holder.checkBox.setText(tag.getName());

        // Checked state is rebuilt from selectedItems on every bind, so recycled views do not keep
        // stale checks. Membership uses PartnerTagItem.equals.
        holder.checkBox.setChecked(selectedItems.contains(tag));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled before onClick runs, so isChecked() here is the
                // new state.
                if (holder.checkBox.isChecked()) {
                    // Over the limit, the toggle is undone and onItemSelected is not called.
                    if (selectedItems.size() >= maxSelectable) {
                        // Example: limit 1 with tag A held; tapping B checks it, finds size 1 >=
                        // 1, and this line unchecks B again.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                        return;
                    }
                    selectedItems.add(tag);

                } else{
                    // remove uses equals, so an equal item from a newer list is removed as well.
                    selectedItems.remove(tag);
                }
                // Called for both selecting and deselecting.
                onItemSelected(tag);
            }
        });
    }

    /**
     * Told when setMaxSelectable drops the current selection.
     */
    public interface SelectionListener {
        /**
         * Called after the selection is emptied and before notifyDataSetChanged.
         */
        void onSelectionCleared();
    }
}
