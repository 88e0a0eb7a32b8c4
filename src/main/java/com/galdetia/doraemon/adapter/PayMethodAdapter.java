/*
 * Shows a single-choice list of payment options, where null entries render as hint rows, and
 * reports the chosen option to the subclass through onItemSelected. resetPoints, used by both the
 * constructor and replacePoints, turns a null list into an empty one, moves the selection back to
 * index 0 and at once reports the first entry, so with a non-empty list the listener learns the
 * default choice without a tap. Tapping a row stores its position in selectedIndex, rebinds every
 * row so only that one shows the check icon and the selected, disabled state, then reports it.
 * While the list is empty, all adapter calls defer to EmptyStateAdapter with a no-data message.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 付款方式適配器
 */
public abstract class PayMethodAdapter extends EmptyStateAdapter implements OnItemSelectedListener<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> {

    /**
     * May contain null entries; each null becomes a hint row rather than a payment option.
     */
    private List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> pointList;
    /**
     * Index into pointList of the chosen row; set back to 0 on every reset.
     */
    private int selectedIndex = 0;

    public PayMethodAdapter(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> points) {
        // Because this runs inside the superclass constructor, a subclass's onItemSelected is
        // invoked before that subclass's own field initializers and constructor body have run.
        resetPoints(points);
    }

    private void resetPoints(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> points) {
        pointList = points;
        if (points == null) {
            pointList = new ArrayList<>();
        }
        selectedIndex = 0;
        if (!pointList.isEmpty()) {
            // If the first entry is null, a hint row, the listener receives null.
            onItemSelected(pointList.get(selectedIndex));
        }
    }

    /**
     * The hint text is a fixed string resource, so position is not used.
     */
    private void bindHint(HintViewHolder viewHolder, int position) {
        viewHolder.hintView.setText(viewHolder.itemView.getContext().getString(R.string.fragment_coursepay_custom_pay_hint));
    }

    private void bindPoint(PayMethodViewHolder holder, int position) {
        final ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean point = pointList.get(position);
        holder.nameView.setText(point.getPointName());
        holder.costView.setText(point.getPointCost());
        holder.descriptionView.setText(point.getDescription());
        // The selected row gets a visible icon, selected true and enabled false; every other row
        // gets the reverse, and these states drive the color state lists built in
        // PayMethodViewHolder.
        holder.selectedIconView.setVisibility(selectedIndex == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(selectedIndex == position);
        holder.itemView.setEnabled(selectedIndex != position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.Checkout_PaymentTypeList);

                // The position captured at bind time stays valid because every list change goes
                // through notifyDataSetChanged, which rebinds and captures positions again.
                selectedIndex = position;
                // A full rebind clears the old selection: with row 0 selected, tapping row 2
                // rebinds row 0 with a hidden icon and enabled, and row 2 with a visible icon and
                // disabled.
                notifyDataSetChanged();
                onItemSelected(point);
            }
        });
    }

    public void replacePoints(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> points) {
        // resetPoints already reports the new first entry before the rows are redrawn.
        resetPoints(points);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (pointList.isEmpty()) {
            return super.getItemCount();
        }
        return pointList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (pointList.isEmpty()) {
            return super.getItemViewType(position);
        }
        int itemType;
        ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean pointListBean = pointList.get(position);
        // A null entry chooses the hint layout; any other entry is a payment option.
        if (pointListBean == null) {
            itemType = R.layout.item_hint;
        } else {
            itemType = R.layout.item_course_pay;
        }
        return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (pointList.isEmpty()) {
            setIcon(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(viewHolder.itemView.getContext().getString(R.string.fragment_coursepay_nodata));
            super.onBindViewHolder(viewHolder, position);
            return;
        }
        switch (getItemViewType(position)) {
            case R.layout.item_hint:
                bindHint((HintViewHolder) viewHolder, position);
                break;
            case R.layout.item_course_pay:
                bindPoint((PayMethodViewHolder) viewHolder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (pointList.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any type other than the payment layout gets a hint holder.
        if (viewType != R.layout.item_course_pay) {
            return new HintViewHolder(view);
        }
        return new PayMethodViewHolder(view);
    }

    public class HintViewHolder extends RecyclerView.ViewHolder {

        private TextView hintView;

        public HintViewHolder(View itemView) {
            super(itemView);
            hintView = itemView.findViewById(R.id.hint_text);
        }
    }

    public class PayMethodViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView costView;
        private TextView descriptionView;
        private ImageView selectedIconView;

        public PayMethodViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_name);
            costView = itemView.findViewById(R.id.textview_cost);
            descriptionView = itemView.findViewById(R.id.textview_description);
            selectedIconView = itemView.findViewById(R.id.img_selected);

            // Each text color is a ColorStateList built from five colors, the second being the
            // view's own default text color at alpha 80 out of 255.
            nameView.setTextColor(ButtonStyles.createColorStateList(
                    itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(nameView.getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.themeColor),
                    Color.TRANSPARENT,
                    itemView.getContext().getResources().getColor(R.color.color_textView_content)));

            costView.setTextColor(ButtonStyles.createColorStateList(
                    itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(costView.getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.themeColor),
                    Color.TRANSPARENT,
                    itemView.getContext().getResources().getColor(R.color.color_textView_content)));

            descriptionView.setTextColor(ButtonStyles.createColorStateList(
                    itemView.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(descriptionView.getTextColors().getDefaultColor(), 80),
                    Color.parseColor(AppConfig.themeColor),
                    Color.TRANSPARENT,
                    itemView.getContext().getResources().getColor(R.color.color_textView_sub_content)));

            // The check icon is tinted with the disabled icon tint in the first slot and the theme
            // color in the other four.
            ViewUtils.setTint(
                    selectedIconView,
                    ButtonStyles.createColorStateList(
                            itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint),
                            Color.parseColor(AppConfig.themeColor),
                            Color.parseColor(AppConfig.themeColor),
                            Color.parseColor(AppConfig.themeColor),
                            Color.parseColor(AppConfig.themeColor))
            );
            ((GradientDrawable) selectedIconView.getBackground().getCurrent())
                    .setColor(ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 50));
        }
    }
}
