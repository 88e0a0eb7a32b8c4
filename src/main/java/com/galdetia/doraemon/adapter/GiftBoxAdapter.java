/*
 * Lists gifts as cards with name, description, duration and a receive button, and passes the gift
 * of a tapped button to the subclass through onItemSelected. While the list is empty, count, view
 * type, holder creation and binding all defer to EmptyStateAdapter, with the empty icon and
 * no-available-gift text set just before the base binds. Otherwise every row uses item_gift_box,
 * and onCreateViewHolder sets each card's height from a width resolved once and cached in
 * itemWidth. Button text and enabled state come from each gift's GiftButtonState.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 禮物清單適配器
 */
public abstract class GiftBoxAdapter extends EmptyStateAdapter implements OnItemSelectedListener<GiftBoxAdapter.GiftBox> {

    private List<GiftBox> giftList = new ArrayList<>();
    /**
     * Zero means not resolved yet; it is set on the first card creation and kept for the adapter's
     * lifetime, so later width changes of the parent do not alter card height.
     */
    private int itemWidth = 0;

    public GiftBoxAdapter(List<GiftBox> giftBoxList) {
        this.giftList = giftBoxList;
    }

    private void bindGift(GiftBoxViewHolder holder, int position) {
        final GiftBox gift = giftList.get(position);
        holder.nameView.setText(gift.getName());
        holder.descriptionView.setText(gift.getDescription());
        holder.durationView.setText(gift.getDuration());
        // The status is optional; without one, this bind does not touch the button's text or
        // enabled state.
        if (gift.getStatus() != null) {
            // label is read directly, which Java allows because the outer class may access a
            // nested class's private field.
            holder.receiveButton.setText(gift.getStatus().label);
            holder.receiveButton.setEnabled(gift.getStatus().isEnabled());
        }
        holder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(gift);
            }
        });
    }

    public void replaceGifts(List<GiftBox> gifts) {
        this.giftList = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (giftList.isEmpty()) {
            // An empty list hands the count to the base so its empty-state layout can be shown.
            return super.getItemCount();
        }
        return giftList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (giftList.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_gift_box;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (giftList.isEmpty()) {
            // Icon and text are set on the base before its bind so the placeholder shows
            // gift-specific content.
            setIcon(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(viewHolder.itemView.getContext().getString(R.string.no_available_gift));
            super.onBindViewHolder(viewHolder, position);
            return;
        }

        int type = getItemViewType(position);
        if (type == R.layout.item_gift_box) {
            bindGift((GiftBoxViewHolder) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With an empty list the base creates its own holder for its own view type.
        if (giftList.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // The width is resolved lazily because the parent may not be measured yet when the first
        // holder is made.
        if (itemWidth == 0) {
            itemWidth = parent.getMeasuredWidth();
            if (itemWidth == 0) {
                // Fallback when the parent reports width 0: 60% of the default display's width.
                Display display = ((WindowManager) parent.getContext().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                itemWidth = (int) (size.x * 0.6);
            }
        }

        // Card height is 60% of the cached width: a 1080px parent gives 648px; an unmeasured
        // parent on a 1080px-wide display gives itemWidth 648 and height 388.8, truncated to 388.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (itemWidth * 0.6));
        view.setLayoutParams(layoutParams);
        return new GiftBoxViewHolder(view);
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    public class GiftBoxViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView descriptionView;
        private TextView durationView;
        private Button receiveButton;

        public GiftBoxViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_name);
            descriptionView = itemView.findViewById(R.id.txt_description);
            durationView = itemView.findViewById(R.id.txt_duration);
            receiveButton = itemView.findViewById(R.id.btn_receive);
            // The receive button background is built once per holder from the value 10, the theme
            // color and the disabled-background color.
            ViewUtils.setBackground(
                    receiveButton,
                    ButtonStyles.createRoundedBackground(
                            10,
                            Color.parseColor(AppConfig.themeColor),
                            itemView.getContext().getResources().getColor(R.color.color_disable_background))
            );
        }
    }

    public static class GiftBox {

        /**
         * Fixed at construction; the other fields are null until their setters run.
         */
        private String id;
        private String name;
        private String description;
        private String duration;
        private GiftButtonState status;

        public GiftBox(String id) {
            this.id = id;
        }

        public GiftButtonState getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getId() {
            return id;
        }

        public void setStatus(GiftButtonState receiveButtonStatus) {
            this.status = receiveButtonStatus;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * A new state starts disabled with a null label until its setters run.
         */
        public static class GiftButtonState {
            private boolean enabled;
            private String label;

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }
    }
}
