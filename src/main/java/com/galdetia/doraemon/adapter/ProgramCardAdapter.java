/*
 * Shows program cards in a RecyclerView, each with up to five title/content rows, or the base
 * adapter's empty-state row when the list is empty. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder all branch on the same items.isEmpty() test, so the
 * holder that gets created matches the one that gets bound. bindCard fills the five rows and hides
 * any row that has neither content nor hint. It shows a divider only where a visible row has
 * another visible row below it. When the item carries a card id, it swaps the card body for a
 * change button, which opens a confirmation sheet whose action shows a web page for that card.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.dialog.common.ActionSheetDialog;
import com.galdetia.doraemon.fragment.dialog.common.DialogButton;
import com.galdetia.doraemon.fragment.web.WebFragment;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;

/**
 * Layout resource ids serve as view types, so onCreateViewHolder can inflate the view type it
 * receives directly.
 */
public class ProgramCardAdapter extends EmptyStateAdapter {
    /**
     * Used to show both the action sheet and the web fragment that open from a card's change
     * button.
     */
    private FragmentManager fragmentManager;
    /**
     * Held by reference, not copied, so the caller's later changes show only after a notify call
     * such as the one in setItems. It starts empty, so a null argument leaves the empty-state path
     * active.
     */
    private ArrayList<ProgramCardItem> items = new ArrayList<>();

    /**
     * A null list keeps the empty default, which makes the adapter show its empty-state row
     * instead of cards.
     */
    public ProgramCardAdapter(FragmentManager fragmentManager, ArrayList<ProgramCardItem> items) {
        this.fragmentManager = fragmentManager;
        if (items != null) {
            this.items = items;
        }

    }


    /**
     * Data for one card: five rows, each with a title, content, hint and their colours, plus a
     * card id that switches the card to its change-button form. Colours are ARGB ints passed
     * straight to setTextColor, so a colour that is never set stays 0, which is fully transparent.
     */
    public static class ProgramCardItem {
        private String title;
        private int titleColor;

        private String content;
        private int contentColor;

        /**
         * Shown in the first row's content view when content is empty. A non-empty hint alone is
         * enough to keep the row visible.
         */
        private String hint;
        /**
         * Null or empty shows the card body. Any other value hides the body, shows the change
         * button and becomes the last path segment of the change page URL.
         */
        private String cardId;

        private String fifthTitle;
        private int fifthTitleColor;
        private String fifthContent;
        private int fifthContentColor;
        private String fifthHint;
        private String secondTitle;
        private int secondTitleColor;
        private String secondContent;
        private int secondContentColor;
        private String secondHint;
        private String thirdTitle;
        private int thirdTitleColor;
        private String thirdContent;
        private int thirdContentColor;
        private String thirdHint;
        private String fourthTitle;
        private int fourthTitleColor;
        private String fourthContent;
        private int fourthContentColor;
        private String fourthHint;

        public void setFifthContent(String fifthContent) {
            this.fifthContent = fifthContent;
        }

        public void setFifthContentColor(int fifthContentColor) {
            this.fifthContentColor = fifthContentColor;
        }

        public void setFifthTitle(String fifthTitle) {
            this.fifthTitle = fifthTitle;
        }

        public void setFifthTitleColor(int fifthTitleColor) {
            this.fifthTitleColor = fifthTitleColor;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setContentColor(int contentColor) {
            this.contentColor = contentColor;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setFourthContent(String fourthContent) {
            this.fourthContent = fourthContent;
        }

        public void setFourthContentColor(int fourthContentColor) {
            this.fourthContentColor = fourthContentColor;
        }

        public void setFourthTitle(String fourthTitle) {
            this.fourthTitle = fourthTitle;
        }

        public void setFourthTitleColor(int fourthTitleColor) {
            this.fourthTitleColor = fourthTitleColor;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }


        public void setSecondContent(String secondContent) {
            this.secondContent = secondContent;
        }

        public void setSecondContentColor(int secondContentColor) {
            this.secondContentColor = secondContentColor;
        }

        public void setSecondTitle(String secondTitle) {
            this.secondTitle = secondTitle;
        }

        public void setSecondTitleColor(int secondTitleColor) {
            this.secondTitleColor = secondTitleColor;
        }

        public void setThirdContent(String thirdContent) {
            this.thirdContent = thirdContent;
        }

        public void setThirdContentColor(int thirdContentColor) {
            this.thirdContentColor = thirdContentColor;
        }

        public void setThirdTitle(String thirdTitle) {
            this.thirdTitle = thirdTitle;
        }

        public void setThirdTitleColor(int thirdTitleColor) {
            this.thirdTitleColor = thirdTitleColor;
        }

        public String getFifthContent() {
            return fifthContent;
        }

        public int getFifthContentColor() {
            return fifthContentColor;
        }

        public String getFifthHint() {
            return fifthHint;
        }

        public String getFifthTitle() {
            return fifthTitle;
        }

        public int getFifthTitleColor() {
            return fifthTitleColor;
        }

        public String getContent() {
            return content;
        }

        public int getContentColor() {
            return contentColor;
        }

        public String getHint() {
            return hint;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public String getFourthContent() {
            return fourthContent;
        }

        public int getFourthContentColor() {
            return fourthContentColor;
        }

        public String getFourthHint() {
            return fourthHint;
        }

        public String getFourthTitle() {
            return fourthTitle;
        }

        public int getFourthTitleColor() {
            return fourthTitleColor;
        }

        public String getCardId() {
            return cardId;
        }


        public String getSecondContent() {
            return secondContent;
        }

        public int getSecondContentColor() {
            return secondContentColor;
        }

        public String getSecondHint() {
            return secondHint;
        }

        public String getSecondTitle() {
            return secondTitle;
        }

        public int getSecondTitleColor() {
            return secondTitleColor;
        }

        public String getThirdContent() {
            return thirdContent;
        }

        public int getThirdContentColor() {
            return thirdContentColor;
        }

        public String getThirdHint() {
            return thirdHint;
        }

        public String getThirdTitle() {
            return thirdTitle;
        }

        public int getThirdTitleColor() {
            return thirdTitleColor;
        }
    }

    /**
     * A null argument keeps the current list, yet notifyDataSetChanged still runs, so every row is
     * rebound either way. That rebind includes switching between the empty-state row and the
     * cards.
     */
    public void setItems(ArrayList<ProgramCardItem> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * Answers the base adapter's divider hook with false. Separation inside a card comes from the
     * line views that bindCard toggles.
     */
    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    /**
     * An inner, non-static class, so it can only be created through an adapter instance. Each view
     * is looked up once here, and bindCard dereferences every one of them, so every id must exist
     * in the inflated layout.
     */
    public class ProgramCardViewHolder extends RecyclerView.ViewHolder {
        private CardView cardLayout;
        private TextView firstTitle;
        private TextView firstContent;

        private TextView secondTitle;
        private TextView secondContent;

        private TextView thirdTitle;
        private TextView thirdContent;

        private TextView fourthTitle;
        private TextView fourthContent;

        private TextView fifthTitle;
        private TextView fifthContent;

        /**
         * Separators below rows one to four; the fifth row has none because nothing follows it.
         */
        private View firstLine;
        private View secondLine;
        private View thirdLine;
        private View fourthLine;

        private Button changeButton;

        public ProgramCardViewHolder(View view) {
            super(view);

            cardLayout = view.findViewById(R.id.layout_content);
            firstTitle = view.findViewById(R.id.first_item_title);
            firstContent = view.findViewById(R.id.first_item_content);
            firstLine = view.findViewById(R.id.first_item_line);


            secondTitle = view.findViewById(R.id.second_item_title);
            secondContent = view.findViewById(R.id.second_item_content);
            secondLine = view.findViewById(R.id.second_item_line);

            thirdTitle = view.findViewById(R.id.third_item_title);
            thirdContent = view.findViewById(R.id.third_item_content);
            thirdLine = view.findViewById(R.id.third_item_line);

            fourthTitle = view.findViewById(R.id.fourth_item_title);
            fourthContent = view.findViewById(R.id.fourth_item_content);
            fourthLine = view.findViewById(R.id.fourth_item_line);

            fifthTitle = view.findViewById(R.id.fifth_item_title);
            fifthContent = view.findViewById(R.id.fifth_item_content);

            changeButton = view.findViewById(R.id.btn_card_change);

            // Builds the text colour state list from the disabled-button colour and the theme
            // colour. Color.parseColor throws IllegalArgumentException when AppConfig.themeColor
            // is not a colour string it accepts, so a bad theme value makes holder creation fail.
            changeButton.setTextColor(ButtonStyles.createColorStateList(
                    view.getContext().getResources().getColor(R.color.color_button_disable),
                    Color.parseColor(AppConfig.themeColor),
                    Color.parseColor(AppConfig.themeColor),
                    Color.parseColor(AppConfig.themeColor),
                    Color.parseColor(AppConfig.themeColor)
            ));

            // Applies a background drawable built from the theme colour and the
            // disabled-background colour.
            ViewUtils.setBackground(changeButton, ButtonStyles.createStyledDrawable(10, 2,
                    Color.parseColor(AppConfig.themeColor),
                    view.getContext().getResources().getColor(R.color.color_disable_background)));

        }
    }


    /**
     * Runs on every bind, including reused holders, so every view's text, colour and visibility is
     * set on each call. Without that, values from the previously bound item would stay on screen.
     */
    private void bindCard(ProgramCardViewHolder holder, final int position) {
        final ProgramCardItem item = items.get(position);

        holder.firstTitle.setText(item.getTitle());
        holder.firstTitle.setTextColor(item.getTitleColor());
        // Visibility follows content and hint, not the title's own text. TextUtils.isEmpty treats
        // null and "" alike. Example: content null with hint "Choose" keeps both views visible and
        // shows the hint, while empty content and empty hint hide the row even if a title is set.
        holder.firstTitle.setVisibility(TextUtils.isEmpty(item.getContent()) && TextUtils.isEmpty(item.getHint()) ? View.GONE : View.VISIBLE);
        holder.firstContent.setText(item.getContent());
        holder.firstContent.setTextColor(item.getContentColor());
        holder.firstContent.setHint(item.getHint());
        holder.firstContent.setVisibility(TextUtils.isEmpty(item.getContent()) && TextUtils.isEmpty(item.getHint()) ? View.GONE : View.VISIBLE);

        holder.secondTitle.setText(item.getSecondTitle());
        holder.secondTitle.setTextColor(item.getSecondTitleColor());
        holder.secondTitle.setVisibility(TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondHint()) ? View.GONE : View.VISIBLE);
        holder.secondContent.setText(item.getSecondContent());
        holder.secondContent.setTextColor(item.getSecondContentColor());
        holder.secondContent.setHint(item.getSecondHint());
        holder.secondContent.setVisibility(TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondHint()) ? View.GONE : View.VISIBLE);

        holder.thirdTitle.setText(item.getThirdTitle());
        holder.thirdTitle.setTextColor(item.getThirdTitleColor());
        holder.thirdTitle.setVisibility(TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdHint()) ? View.GONE : View.VISIBLE);
        holder.thirdContent.setText(item.getThirdContent());
        holder.thirdContent.setTextColor(item.getThirdContentColor());
        holder.thirdContent.setHint(item.getThirdHint());
        holder.thirdContent.setVisibility(TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdHint()) ? View.GONE : View.VISIBLE);

        holder.fourthTitle.setText(item.getFourthTitle());
        holder.fourthTitle.setTextColor(item.getFourthTitleColor());
        holder.fourthTitle.setVisibility(TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthHint()) ? View.GONE : View.VISIBLE);
        holder.fourthContent.setText(item.getFourthContent());
        holder.fourthContent.setTextColor(item.getFourthContentColor());
        holder.fourthContent.setHint(item.getFourthHint());
        holder.fourthContent.setVisibility(TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthHint()) ? View.GONE : View.VISIBLE);

        holder.fifthTitle.setText(item.getFifthTitle());
        holder.fifthTitle.setTextColor(item.getFifthTitleColor());
        holder.fifthTitle.setVisibility(TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthHint()) ? View.GONE : View.VISIBLE);
        holder.fifthContent.setText(item.getFifthContent());
        holder.fifthContent.setTextColor(item.getFifthContentColor());
        holder.fifthContent.setHint(item.getFifthHint());
        holder.fifthContent.setVisibility(TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthHint()) ? View.GONE : View.VISIBLE);

        // A divider is shown only between a visible row and a visible row below it
        holder.firstLine.setVisibility(holder.firstContent.getVisibility() == View.VISIBLE
                && (holder.secondContent.getVisibility() == View.VISIBLE ||
                holder.thirdContent.getVisibility() == View.VISIBLE ||
                holder.fourthContent.getVisibility() == View.VISIBLE ||
                holder.fifthContent.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        // These divider steps read the visibilities set above, so they must stay after the row
        // steps. Example: with rows 1 and 3 visible and rows 2, 4 and 5 gone, firstLine shows
        // because row 3 follows it, secondLine is gone because row 2 is hidden, and thirdLine is
        // gone because nothing visible follows row 3.
        holder.secondLine.setVisibility(holder.secondContent.getVisibility() == View.VISIBLE
                && (holder.thirdContent.getVisibility() == View.VISIBLE ||
                holder.fourthContent.getVisibility() == View.VISIBLE ||
                holder.fifthContent.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        holder.thirdLine.setVisibility(holder.thirdContent.getVisibility() == View.VISIBLE
                && (holder.fourthContent.getVisibility() == View.VISIBLE ||
                holder.fifthContent.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        // The last divider only needs row five visible below row four.
        holder.fourthLine.setVisibility(holder.fourthContent.getVisibility() == View.VISIBLE
                && holder.fifthContent.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // The card body and the change button exclude each other: an empty card id shows only the
        // body, and any other id shows only the button.
        holder.cardLayout.setVisibility(TextUtils.isEmpty(item.getCardId()) ? View.VISIBLE : View.GONE);
        holder.changeButton.setVisibility(TextUtils.isEmpty(item.getCardId()) ? View.GONE : View.VISIBLE);
        // A new listener replaces the old one on each bind, so a recycled holder's button always
        // acts on the item bound most recently, captured here as final.
        holder.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new sheet is built on each tap, anchored to the tapped button and dismissible
                // by the user.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
                actionSheetDialog.setAnchorView(view);
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setTitle(holder.itemView.getContext().getString(R.string.fragment_program_card_change_title));
                actionSheetDialog.setMessage(holder.itemView.getContext().getString(R.string.fragment_program_card_change_message));
                // The go action builds the change page URL from the configured base URL and this
                // card's id, then shows it in a refreshable web fragment. Example: id "A7" gives
                // baseUrl + "/changeCard/A7".
                DialogButton goButton = new DialogButton(holder.itemView.getContext().getString(R.string.fragment_program_card_change_go), 0,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String title = holder.itemView.getContext().getString(R.string.fragment_program_card_change);
                                String url = AppConfig.baseUrl + "/changeCard/" + item.getCardId();
                                WebFragment webViewDialogFragment = new WebFragment();
                                webViewDialogFragment.setTitle(title);
                                webViewDialogFragment.setUrl(url);
                                webViewDialogFragment.setRefreshable(true);
                                webViewDialogFragment.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                            }
                        });
                // The theme colour string is parsed again at tap time, so an unparseable value
                // throws here just as it does in the holder.
                goButton.setColor(Color.parseColor(AppConfig.themeColor));
                actionSheetDialog.addButton("CANCEL", goButton);
                actionSheetDialog.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });
    }

    /**
     * With no items, the count comes from the base adapter's empty-state rows; otherwise there is
     * one row per card.
     */
    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        } else {
            return items.size();
        }
    }

    /**
     * The card layout id is both the view type and the layout that gets inflated; in the empty
     * case this defers to the base adapter's type.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            return R.layout.item_program_method;
        }
    }

    /**
     * setIcon runs before the base bind so the empty-state row draws the empty image. The switch
     * handles only the card type, so any other type leaves the holder untouched.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            Context context = holder.itemView.getContext();
            setIcon(context.getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_program_method:
                    bindCard((ProgramCardViewHolder) holder, position);
                    break;
            }
        }
    }

    /**
     * Must give the same isEmpty answer as getItemViewType and onBindViewHolder, because the card
     * branch of onBindViewHolder casts the holder to ProgramCardViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(viewType, parent, false);
            return new ProgramCardViewHolder(convertView);
        }
    }
}
