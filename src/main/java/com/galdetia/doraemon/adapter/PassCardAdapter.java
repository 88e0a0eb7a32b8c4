/*
 * Shows a list of pass cards, one row each, and falls back to the inherited empty-state row when
 * the list is empty. The list sits in a single field that getItemCount, getItemViewType, the bind
 * methods and the holders' setPadding all read, and updateTickets replaces it and tells the list
 * to redraw. View types are layout resource ids chosen from each card's LayoutType, and
 * onCreateViewHolder inflates them directly. Binding builds the sized content text, styles the row
 * from the card's colours and wires a tap that opens an action sheet for the QR code or the detail
 * fragment. PassCard is the plain value object the rows are built from.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.dialog.common.ActionSheetDialog;
import com.galdetia.doraemon.fragment.dialog.common.DialogButton;
import com.galdetia.doraemon.fragment.program.passcard.detail.PassCardDetailFragment;
import com.galdetia.doraemon.fragment.web.WebFragment;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

public class PassCardAdapter extends EmptyStateAdapter {
    /**
     * Used to show the web, action sheet and detail fragments; only the public constructor sets
     * it.
     */
    private FragmentManager fragmentManager;
    private List<PassCard> tickets = new ArrayList<>();
    /**
     * Screen size captured once at construction; setPadding uses its width for horizontal rows.
     */
    private DisplayMetrics displayMetrics;

    /**
     * The context must be an Activity, since it is cast to reach the window manager and read the
     * default display's metrics.
     */
    PassCardAdapter(Context context) {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public PassCardAdapter(Context context, FragmentManager fragmentManager, List<PassCard> tickets) {
        this(context);
        this.fragmentManager = fragmentManager;
        setTickets(tickets);
    }

    void setTickets(List<PassCard> tickets) {
        // A null list becomes an empty one, so later code can call isEmpty and size without a null
        // check; a non-null list is kept as given, not copied.
        this.tickets = tickets == null ? new ArrayList<PassCard>() : tickets;
    }

    public void updateTickets(List<PassCard> tickets) {
        setTickets(tickets);
        // Redraws every row because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows whatever the superclass counts for its empty-state row instead of
        // zero rows.
        if (tickets.isEmpty()) {
            return super.getItemCount();
        }
        return this.tickets.size();
    }


    /**
     * Always false here, so rows stack vertically; it also picks the padding rules in setPadding
     * and the layout manager set in onAttachedToRecyclerView.
     */
    public boolean isHorizontal() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (tickets.isEmpty()) {
            return super.getItemViewType(position);
        }
        // A null entry falls back to layout A, as does the default branch. The layout id itself is
        // the view type, so onCreateViewHolder can inflate it without a lookup.
        PassCard.LayoutType layoutType = tickets.get(position) == null ? PassCard.LayoutType.A : tickets.get(position).getLayoutType();
        switch (layoutType) {
            default:
            case A:
                return R.layout.item_pass_card_v1;
            case B:
                return R.layout.item_pass_card_v2;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (isHorizontal()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // PagerSnapHelper refuses to attach while another fling listener is set, so any
            // existing one is cleared first.
            if (recyclerView.getOnFlingListener() != null) {
                recyclerView.setOnFlingListener(null);
            }
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);
        } else {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the computed type rather than holder.getItemViewType; with an empty list
        // this reaches the default branch, the empty-state row.
        switch (getItemViewType(position)) {
            case R.layout.item_pass_card_v1:
                bindTicketViewHolder((CompactTicketViewHolder) holder, position);
                break;
            case R.layout.item_pass_card_v2:
                bindDetailedTicketViewHolder((DetailedTicketViewHolder) holder, position);
                break;
            default:
                // Configures the empty-state row through the inherited setters, all in the theme
                // colour, before handing the holder to the superclass bind. The button appears
                // only when AppConfig.ecEnabled is set and opens AppConfig.ecUrl in a closeable
                // WebFragment.
                setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
                setText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_no_available_ticket));
                setButtonText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_goto));
                setButtonTextColor(ColorStateList.valueOf(Color.parseColor(AppConfig.themeColor)));
                setButtonBackground(ButtonStyles.createStyledDrawable(100, 2, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
                if (AppConfig.ecEnabled) {
                    setButtonVisibility(View.VISIBLE);
                } else {
                    setButtonVisibility(View.GONE);
                }

                setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebFragment webFragment = new WebFragment();
                        webFragment.setTitle(holder.itemView.getContext().getString(R.string.ec_title));
                        webFragment.setUrl(AppConfig.ecUrl);
                        webFragment.setCloseable(true);
                        webFragment.show(fragmentManager, "ListAdapter_Ticket_Banner");
                    }
                });

                super.onBindViewHolder(holder, position);
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id, as returned by getItemViewType.
        View layout = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_pass_card_v1:
                return new CompactTicketViewHolder(layout);
            case R.layout.item_pass_card_v2:
                return new DetailedTicketViewHolder(layout);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    private void bindTicketViewHolder(final TicketViewHolder holder, int position) {
        // Holders of both layouts come through here; bindDetailedTicketViewHolder calls it first
        // and then adjusts its extra views.
        final PassCard ticket = tickets.get(position);
        holder.setPadding(position);
        holder.titleView.setText(ticket.getTitle());
        holder.imageView.setImageURI(ticket.getImageUri());
        holder.deductionView.setText(ticket.getDeduction());
        // Rows without a deduction hide that label entirely.
        holder.deductionView.setVisibility(TextUtils.isEmpty(ticket.getDeduction()) ? View.GONE : View.VISIBLE);

        String prefix = ticket.getPrefix();
        String value = "";
        String suffix = "";

        // POINTS and COUNT both show the numeric count followed by the suffix, with different tag
        // texts; MONTH shows the month string and leaves the suffix empty.
        switch (ticket.getRecordMode()) {
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                value = String.valueOf(ticket.getCount());
                suffix = ticket.getSuffix();
                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                value = String.valueOf(ticket.getCount());
                suffix = ticket.getSuffix();
                break;
            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                value = ticket.getMonth();
                break;
        }

        // Builds prefix, an optional slash, value and suffix, each with its own size in dp.
        // Example: COUNT with prefix "Gym", count 5 and suffix "x" gives "Gym/5x", with "Gym", "/"
        // and "x" at 20 and "5" at 36. A prefix alone, with empty value and suffix, is set at 30
        // instead.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(prefix);
        ssb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(value) && TextUtils.isEmpty(suffix) ? 30 : 20, true), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The slash only separates a non-empty prefix from a non-empty value, so a MONTH card with
        // an empty month gets no slash.
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(value)) {
            ssb.append("/");
            if (TextUtils.isEmpty(value) && TextUtils.isEmpty(suffix)) {
                ssb.setSpan(new AbsoluteSizeSpan(30, true), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ssb.setSpan(new AbsoluteSizeSpan(20, true), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ssb.append(value);
        // Each span is measured back from the end over the text just appended, so an empty value
        // or suffix gets a span that covers nothing.
        ssb.setSpan(new AbsoluteSizeSpan(36, true), ssb.length() - value.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(suffix);
        ssb.setSpan(new AbsoluteSizeSpan(20, true), ssb.length() - suffix.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentView.setText(ssb);
        holder.infoView.setText(ticket.getInfo());
        holder.infoView.setVisibility(TextUtils.isEmpty(ticket.getInfo()) ? View.GONE : View.VISIBLE);
        // 状态显示
        holder.statusView.setText(ticket.getStatus());
        // The date is HTML. API 24 and later use the compact mode, and older versions use the
        // single-argument overload. An empty date leaves the view's text as it was.
        if (!TextUtils.isEmpty(ticket.getDate())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.dateView.setText(Html.fromHtml(ticket.getDate(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.dateView.setText(Html.fromHtml(ticket.getDate()));
            }
        }
        // The status overlay shows only when both status and date are present.
        holder.maskView.setVisibility(TextUtils.isEmpty(ticket.getStatus()) || TextUtils.isEmpty(ticket.getDate()) ? View.GONE : View.VISIBLE);
        // 点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActions(v, ticket);
            }

            // The sheet offers the QR code, the detail page and cancel, each in the theme colour
            // and keyed OTHER, CONFIRM and CANCEL. The QR action casts the item's context to
            // MainActivity, so the list must live in that activity.
            private void showActions(View v, final PassCard ticket) {
                ActionSheetDialog dialog = new ActionSheetDialog();
                dialog.setAnchorView(v);

                DialogButton otherButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_scanner_qrcode), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ((MainActivity) holder.itemView.getContext()).openTicketQrCode(ticket.getTicketId(), 1);
                    }
                });

                otherButton.setColor(Color.parseColor(AppConfig.themeColor));
                dialog.addButton("OTHER", otherButton);

                DialogButton detailButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_check), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        PassCardDetailFragment passCardDetailFragment = new PassCardDetailFragment();
                        passCardDetailFragment.setTitle(holder.itemView.getContext().getResources().getString(R.string.fragment_program_paasscard_title));
                        passCardDetailFragment.setTicketId(ticket.getTicketId());
                        passCardDetailFragment.show(fragmentManager, "ListAdapter_Ticket_Banner");
                    }
                });

                detailButton.setColor(Color.parseColor(AppConfig.themeColor));
                dialog.addButton("CONFIRM", detailButton);

                DialogButton cancelButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_cancel));
                cancelButton.setColor(Color.parseColor(AppConfig.themeColor));
                dialog.addButton("CANCEL", cancelButton);

                dialog.show(fragmentManager, "ListAdapter_Ticket_Banner");
            }
        });

        // 样式
        ViewUtils.setBackgroundColor(holder.ticketLayout, ticket.getBackgroundColor());

        holder.tagView.setTextColor(ticket.getTagTextColor());
        holder.tagView.setBackgroundColor(ticket.getTagBackgroundColor());

        // The title reuses the tag background colour.
        holder.titleView.setTextColor(ticket.getTagBackgroundColor());
        holder.contentView.setTextColor(ticket.getContentColor());
        holder.deductionView.setTextColor(ticket.getDeductionColor());
        // The compact layout draws the deduction label on a rounded drawable in the deduction
        // colour; the detailed layout removes it again.
        ViewUtils.setBackground(holder.deductionView, ButtonStyles.createStyledDrawable(5, 2, ticket.getDeductionColor(), ticket.getDeductionColor()));
        holder.infoView.setTextColor(ticket.getInfoColor());

    }

    private void bindDetailedTicketViewHolder(DetailedTicketViewHolder holder, int position) {
        // Runs the shared binding first, since the visibility checks below read the deduction and
        // info visibilities it has just set.
        bindTicketViewHolder(holder, position);

        PassCard ticket = tickets.get(position);

        ViewUtils.setBackground(holder.deductionView, null);

        // The deduction-coloured drawable moves from the deduction label to the whole info block.
        ViewUtils.setBackground(holder.infoLayout, ButtonStyles.createStyledDrawable(5, 2, ticket.getDeductionColor(), ticket.getDeductionColor()));

        // The info block hides only when both deduction and info are hidden, and the divider shows
        // only when both are visible. For example, a card with info but no deduction shows the
        // block without a divider.
        holder.infoLayout.setVisibility(holder.deductionView.getVisibility() == View.GONE && holder.infoView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);

        holder.dividerView.setBackgroundColor(ticket.getDeductionColor());
        holder.dividerView.setVisibility(holder.deductionView.getVisibility() == View.VISIBLE && holder.infoView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class CompactTicketViewHolder extends TicketViewHolder {
        public CompactTicketViewHolder(View view) {
            super(view);
        }
    }

    public class DetailedTicketViewHolder extends TicketViewHolder {
        private LinearLayout infoLayout;
        private View dividerView;

        public DetailedTicketViewHolder(View view) {
            super(view);

            infoLayout = view.findViewById(R.id.item_info_layout);
            infoLayout.setEnabled(false);

            dividerView = view.findViewById(R.id.item_info_divider_line);
        }
    }

    /**
     * Holder shared by both layouts; as an inner class it reads the adapter's tickets and
     * displayMetrics in setPadding.
     */
    class TicketViewHolder extends RecyclerView.ViewHolder {
        protected ConstraintLayout ticketLayout;
        protected TextView titleView;
        protected TextView tagView;
        protected SimpleDraweeView imageView;
        protected TextView contentView;
        protected TextView deductionView;
        protected TextView infoView;

        protected TextView statusView;
        protected TextView dateView;

        protected ViewGroup maskView;

        public TicketViewHolder(View view) {
            super(view);

            ticketLayout = view.findViewById(R.id.layout_ticket);
            titleView = view.findViewById(R.id.item_title);
            tagView = view.findViewById(R.id.item_tag);
            imageView = view.findViewById(R.id.img_ticket);
            deductionView = view.findViewById(R.id.item_deduction);
            deductionView.setEnabled(false);
            contentView = view.findViewById(R.id.item_content);
            infoView = view.findViewById(R.id.item_info);

            maskView = view.findViewById(R.id.item_mask);
            statusView = view.findViewById(R.id.txt_pass_card_status);
            dateView = view.findViewById(R.id.txt_pass_card_date);
        }

        /**
         * Pads the row for its position; the values are raw pixels, not dp.
         */
        void setPadding(int position) {
            // Horizontal rows: the first gets 96 on the left, the last 96 on the right, others 32
            // all round, and a lone row gets 96 on both sides.
            if (isHorizontal()) {
                if (position == 0) {
                    itemView.setPadding(96, 32, tickets.size() == 1 ? 96 : 32, 32);
                } else if (position == tickets.size() - 1) {
                    itemView.setPadding(32, 32, 96, 32);
                } else {
                    itemView.setPadding(32, 32, 32, 32);
                }

                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // The width is 90 percent of the screen when there is more than one card, so a
                // 1080-pixel screen gives 972; a single card takes the full width.
                params.width = (int) (displayMetrics.widthPixels * (tickets.size() > 1 ? .9 : 1));
                // requestLayout makes the width changed in the existing layout params take effect.
                itemView.requestLayout();
            } else {
                // Vertical rows keep 96 on both sides and 16 between cards, with 32 above the
                // first and below the last. A single card matches the first branch, so it gets 32
                // above and 16 below.
                if (position == 0) {
                    itemView.setPadding(96, 32, 96, 16);
                } else if (position == tickets.size() - 1) {
                    itemView.setPadding(96, 16, 96, 32);
                } else {
                    itemView.setPadding(96, 16, 96, 16);
                }
                itemView.requestLayout();
            }
        }
    }

    /**
     * Value object the rows are built from; nothing here validates it. By default the layout is A,
     * prefix, month and suffix are empty, and count is 0. The other strings start null, and every
     * colour starts at 0, which as an Android colour int is fully transparent.
     */
    public static class PassCard {
        private String ticketId;
        private String imageUri;
        private String date;
        private String status;

        public void setInfo(String info) {
            this.info = info;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * POINTS and COUNT display the count, and MONTH displays the month string.
         */
        public enum RecordMode {
            POINTS,
            COUNT,
            MONTH
        }

        /**
         * Layout A maps to the compact row and B to the detailed one.
         */
        private LayoutType layoutType = LayoutType.A;
        private String title;
        /**
         * Has no default; bindTicketViewHolder switches on it, so each card needs a mode before it
         * is bound.
         */
        private RecordMode recordMode;
        private String prefix = "";
        private String month = "";
        private int count = 0;
        private String suffix = "";
        private String deduction;
        private String info;

        /**
         * Colours are ARGB ints handed straight to the views.
         */
        private int contentColor;
        private int deductionColor;
        private int infoColor;
        private int tagBackgroundColor;
        private int backgroundColor;
        private int tagTextColor;

        public void setLayoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setRecordMode(RecordMode recordMode) {
            this.recordMode = recordMode;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setContentColor(int contentColor) {
            this.contentColor = contentColor;
        }

        public void setDeductionColor(int deductionColor) {
            this.deductionColor = deductionColor;
        }

        public void setInfoColor(int infoColor) {
            this.infoColor = infoColor;
        }

        public void setTagBackgroundColor(int tagBackgroundColor) {
            this.tagBackgroundColor = tagBackgroundColor;
        }

        public void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setTagTextColor(int tagTextColor) {
            this.tagTextColor = tagTextColor;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setDeduction(String deduction) {
            this.deduction = deduction;
        }

        public String getMonth() {
            return month;
        }

        public enum LayoutType {
            A,
            B
        }

        public String getDeduction() {
            return deduction;
        }

        public String getTicketId() {
            return ticketId;
        }

        public String getImageUri() {
            return imageUri;
        }

        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        public String getInfo() {
            return info;
        }

        public int getCount() {
            return count;
        }

        public LayoutType getLayoutType() {
            return layoutType;
        }

        public String getTitle() {
            return title;
        }

        public RecordMode getRecordMode() {
            return recordMode;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getPrefix() {
            return prefix;
        }

        public int getContentColor() {
            return contentColor;
        }

        public int getDeductionColor() {
            return deductionColor;
        }

        public int getInfoColor() {
            return infoColor;
        }

        public int getTagBackgroundColor() {
            return tagBackgroundColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTagTextColor() {
            return tagTextColor;
        }

        public void setTicketId(String ticketId) {
            this.ticketId = ticketId;
        }

        public void setImageUri(String imageUri) {
            this.imageUri = imageUri;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUnused(String unused) {}
    }
}
