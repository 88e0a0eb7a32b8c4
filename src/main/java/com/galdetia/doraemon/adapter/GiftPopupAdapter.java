/*
 * Feeds a RecyclerView inside a PopupWindow with one card per gift, framed by a blank spacer row
 * at each end. getItemCount and getItemViewType lay out the positions, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder fills it. Gift rows read the list at position minus
 * one to skip the leading spacer. Tapping any row dismisses the shared popup and records an
 * analytics event, and a gift tap also asks the hosting MainActivity to open the gift center.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.repaas.fitness.sevenfitness.R;

public class GiftPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private PopupWindow popup;
    private GiftPopupResponse response;

    public GiftPopupAdapter(Activity activity, PopupWindow popup, GiftPopupResponse response) {
        this.activity = activity;
        this.popup = popup;
        this.response = response;
    }

    @Override
    public int getItemCount() {
        // Two extra rows hold the spacers: a list of 3 gifts gives 5 rows, with positions 1 to 3
        // being gifts.
        return this.response.getGiftList().size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the spacers at the first and last position; with 3 gifts those are 0 and 4.
        // Every other position is type 0, a gift card.
        if (position == 0 || position == getItemCount() - 1) return 1;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                GiftItemViewHolder viewHolder = (GiftItemViewHolder) holder;

                // Offset by one because position 0 is the leading spacer, so position 1 shows gift
                // index 0.
                viewHolder.titleView.setText(response
                        .getGiftList().get(position - 1).getTitle());

                viewHolder.descriptionView.setText(response
                        .getGiftList().get(position - 1).getDescription());

                viewHolder.endTimeView.setText(response
                        .getGiftList().get(position - 1).getEndTime());

                // The host activity is cast to MainActivity, so a gift tap works only when the
                // popup belongs to that activity.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_GiftCard);
                        ((MainActivity) activity).openGiftCenter();
                    }
                });
                break;
            }
            case 1: {
                GiftSideViewHolder viewHolder = (GiftSideViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = viewHolder.layout.getLayoutParams();
                // Each spacer takes half of the screen width left over after one card and its
                // margins, so the first and last card can sit centred. For example, a 1080-pixel
                // display and an 840-pixel dimension give (1080 - 840) / 2 = 120 pixels; the cast
                // truncates before the division.
                layoutParams.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth()
                        - activity.getResources().getDimension(R.dimen.gift_card_width_with_margin)) / 2;
                viewHolder.layout.setLayoutParams(layoutParams);

                // Tapping the space beside the cards closes the popup and logs the close event
                // instead of the card event.
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_GiftCard_Close);
                    }
                });
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces types 0 and 1.
        switch (viewType) {
            case 0: {
                return new GiftItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_gift_list, parent, false));
            }
            case 1: {
                return new GiftSideViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_gift_side, parent, false));
            }
            default:
                return null;
        }
    }

    public class GiftSideViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public GiftSideViewHolder(View view) {
            super(view);

            this.layout = view.findViewById(R.id.item_layout);
        }
    }

    public class GiftItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public TextView endTimeView;

        public GiftItemViewHolder(View view) {
            super(view);

            this.titleView = view.findViewById(R.id.item_title);
            this.descriptionView = view.findViewById(R.id.item_description);
            this.endTimeView = view.findViewById(R.id.item_endtime);
        }
    }
}
