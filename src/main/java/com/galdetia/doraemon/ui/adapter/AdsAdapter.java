/*
 * Shows at most one advertisement in a horizontal RecyclerView. setAdData stores the ad and
 * refreshes, getItemCount turns its presence into a count of zero or one, and each bind fills the
 * image and button from that ad. Taps on either view go to the onItemSelected callback of
 * OnItemSelectedListener, except for ads whose type is non, which ignore taps.
 */
package com.galdetia.doraemon.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.recycler.ScrollToBottomAdapter;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

public abstract class AdsAdapter extends ScrollToBottomAdapter implements OnItemSelectedListener<AdsAdapter.AdItem> {

    private AdItem adData;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public AdsAdapter(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

    }


    @Override
    public int getItemCount() {
        // A null ad gives an empty list, so bindAdItem is only reached while adData is set.
        if (adData != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The adapter sets its own horizontal LinearLayoutManager on attach, replacing any manager
        // the RecyclerView already had.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the item_ads layout, and onCreateViewHolder inflates the view type
        // directly as a layout resource id.
        return R.layout.item_ads;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.item_ads) {
            bindAdItem((AdViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AdViewHolder(itemView);
    }

    public void setAdData(AdItem data) {
        adData = data;
        notifyDataSetChanged();
    }

    private void bindAdItem(AdViewHolder holder, int position) {
        // One listener serves both the image and the button; it reads adData when tapped, not when
        // bound, so it reports whatever ad is set at that moment.
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (adData.getType()) {
                    case non:
                        break;
                    default:
                        AdsAdapter.this.onItemSelected(adData);
                }
            }
        };

        // The image URL string is handed to the SimpleDraweeView, which loads it itself.
        holder.image.setImageURI(adData.getImageUrl());
        holder.image.setOnClickListener(mListener);

        holder.button.setText(adData.getText());
        holder.button.setOnClickListener(mListener);

    }

    /**
     * Holds the data for one ad; its type decides whether a tap is forwarded, and imageUrl and
     * text are what the item shows.
     */
    public static class AdItem {
        public enum ContactType {
            web,
            email,
            phone,
            fb,
            yt,
            ig,
            line,
            non
        }

        private String imageUrl;
        private String text;
        private ContactType type;
        private String link;

        public AdItem(ContactType type) {
            this.type = type;
        }

        public AdItem(ContactType type, String text, String imgUrl, String link) {
            this(type);
            this.text = text;
            this.imageUrl = imgUrl;
            this.link = link;
        }

        public String getLink() {
            return link;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }

        public ContactType getType() {
            return type;
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView image;
        private Button button;

        public AdViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.item_img_contact);
            button = view.findViewById(R.id.item_btn_contact);
            // Gives the button a rounded background built by ButtonStyles from the contact-item
            // and dialog background colors.
            ViewUtils.setBackground(button,
                    ButtonStyles.createRoundedBackground(100,
                            view.getContext().getResources().getColor(R.color.color_contact_item_background),
                            view.getContext().getResources().getColor(R.color.color_dialog_background)));
        }
    }
}
