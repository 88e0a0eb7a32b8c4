/*
 * Renders weekly schedule entries as course cards and, on a tap, logs an analytics event and
 * passes the entry's schedule ID string to the subclass through onItemSelected. Each text field is
 * shown only when its value is non-empty, and a nested RecyclerView lists the entry's payment info
 * as horizontally scrolling tags. Every row of a non-empty list uses item_course_all; any other
 * view type, including the empty state, is created and bound by EmptyStateAdapter, which is given
 * the empty icon and no-available-course text first when the list is empty.
 */
package com.galdetia.doraemon.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.base.tag.TagLayoutMode;
import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.ui.adapter.TagListAdapter;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 行事曆適配器
 */
public abstract class ScheduleCardAdapter extends EmptyStateAdapter implements OnItemSelectedListener<String> {

    /**
     * Replaced by the constructor's list, which must not be null since getItemCount calls isEmpty
     * on it.
     */
    private List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> scheduleList = new ArrayList<>();

    public ScheduleCardAdapter(List<EveryWeekCourseResponse.DataByListBean.ScheduleListBean> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void bindItem(ScheduleViewHolder holder, int pos) {
        EveryWeekCourseResponse.DataByListBean.ScheduleListBean schedule = scheduleList.get(pos);

        // getPhoto() must return non-null here; the URL string is handed to the Fresco
        // SimpleDraweeView to load.
        holder.courseImage.setImageURI(schedule.getPhoto().getUrl());

        holder.courseNameView.setText(schedule.getCourseName());
        // TextUtils.isEmpty is true for both null and "", so an absent value collapses its view
        // with GONE instead of leaving a blank line.
        holder.courseNameView.setVisibility(TextUtils.isEmpty(schedule.getCourseName()) ? View.GONE : View.VISIBLE);

        holder.tagView.setText(schedule.getTag());
        holder.tagView.setVisibility(TextUtils.isEmpty(schedule.getTag()) ? View.GONE : View.VISIBLE);

        holder.startTimeView.setText(schedule.getStartTime());
        holder.startTimeView.setVisibility(TextUtils.isEmpty(schedule.getStartTime()) ? View.GONE : View.VISIBLE);

        holder.durationView.setText(schedule.getDuration());
        holder.durationView.setVisibility(TextUtils.isEmpty(schedule.getDuration()) ? View.GONE : View.VISIBLE);

        holder.descriptionView.setText(schedule.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(schedule.getDescription()) ? View.GONE : View.VISIBLE);

        holder.storeNameView.setText(schedule.getStoreName());
        holder.storeNameView.setVisibility(TextUtils.isEmpty(schedule.getStoreName()) ? View.GONE : View.VISIBLE);
        // The store icon follows the store name's visibility so it never appears on its own.
        holder.storeIconView.setVisibility(TextUtils.isEmpty(schedule.getStoreName()) ? View.GONE : View.VISIBLE);

        holder.teacherNameView.setText(schedule.getTeacherName());
        holder.teacherNameView.setVisibility(TextUtils.isEmpty(schedule.getTeacherName()) ? View.GONE : View.VISIBLE);

        // The payment info list must be non-null; the pay icon shows only when it has at least one
        // entry.
        holder.payIconView.setVisibility(schedule.getPaymentInfoList().isEmpty() ? View.GONE : View.VISIBLE);

        // A new TagListAdapter is made on every bind, so a recycled card shows only the current
        // schedule's tags.
        holder.tagListView.setAdapter(new TagListAdapter(schedule.getPaymentInfoList(), TagLayoutMode.HORIZONTAL_SCROLL));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracked event depends on whether the card has a tag; the schedule ID is
                // passed on in both cases.
                if (!TextUtils.isEmpty(schedule.getTag())) {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseList_CourseCard_Tag);
                } else {
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseList_CourseCard_NoTag);
                }
                onItemSelected(schedule.getScheduleId());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (scheduleList.isEmpty()) {
            return super.getItemCount();
        }
        return scheduleList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (scheduleList.isEmpty()) {
            return super.getItemViewType(position);
        }
        return R.layout.item_course_all;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // Any non-card type is bound by the base; the empty icon and text are supplied only when
        // the list is empty.
        if (type != R.layout.item_course_all) {
            if (scheduleList.isEmpty()) {
                setIcon(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
                setText(viewHolder.itemView.getContext().getString(R.string.no_available_course));
            }
            super.onBindViewHolder(viewHolder, position);
            return;
        }

        bindItem((ScheduleViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Holders for any type other than the card layout come from the base.
        if (viewType != R.layout.item_course_all) {
            return super.onCreateViewHolder(parent, viewType);
        }
        return new ScheduleViewHolder(view);
    }

    public class ScheduleViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView courseImage;
        private TextView courseNameView;
        private TextView tagView;
        private TextView startTimeView;
        private TextView durationView;
        public TextView teacherNameView;
        private ImageView storeIconView;
        private TextView storeNameView;
        private TextView descriptionView;
        private ImageView payIconView;
        private RecyclerView tagListView;

        /**
         * Each child view is looked up once per holder so binds reuse the references.
         */
        public ScheduleViewHolder(View itemView) {
            super(itemView);
            courseImage = itemView.findViewById(R.id.course_image);
            courseNameView = itemView.findViewById(R.id.course_name);
            tagView = itemView.findViewById(R.id.course_tag);
            startTimeView = itemView.findViewById(R.id.course_startTime);
            durationView = itemView.findViewById(R.id.course_duration);
            teacherNameView = itemView.findViewById(R.id.course_teacherName);
            storeIconView = itemView.findViewById(R.id.imageView_store);
            storeNameView = itemView.findViewById(R.id.course_store);
            descriptionView = itemView.findViewById(R.id.course_description);
            payIconView = itemView.findViewById(R.id.imageView_pay);
            tagListView = itemView.findViewById(R.id.recycler_tag_list);
        }
    }
}
