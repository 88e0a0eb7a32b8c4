/*
 * Shows search results as section headers followed by course rows, or, when the list is empty, an
 * empty-state row with an image and a no-class message. getItemViewType picks the row kind for
 * each position: an item whose detail is null is a header, and any other item is a course.
 * onCreateViewHolder inflates the returned layout id directly and builds a CourseViewHolder for
 * the course layout and a HeaderViewHolder for every other type. Tapping a course row calls the
 * subclass's onItemSelected with that row's item; header rows get no click handling.
 */
package com.galdetia.doraemon.adapter;

import android.content.Context;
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
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchResultAdapter extends EmptyStateAdapter implements OnItemSelectedListener<SearchResultAdapter.SearchItem> {
    /**
     * Stored by reference from the constructor or from setItems.
     */
    private List<SearchItem> items = new ArrayList<>();

    /**
     * Takes the list as given; every override calls items.isEmpty(), so the list is expected to be
     * non-null.
     */
    public SearchResultAdapter(List<SearchItem> items) {
        this.items = items;
    }

    /**
     * A row is a section header when detail is null, using only the title, and a course when
     * detail is set; getItemViewType decides by that test.
     */
    public static class SearchItem {
        private String title;
        private CourseDetail detail;

        public String getTitle() {
            return title;
        }

        public CourseDetail getDetail() {
            return detail;
        }

        public void setSummary(String summary) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDetail(CourseDetail detail) {
            this.detail = detail;
        }

        /**
         * The course fields read by bindCourse; each string field hides its view when null or
         * empty.
         */
        public static class CourseDetail {

            private String name;

            private String description;

            private String imageUrl;

            private String duration;

            private String category;

            private String startTime;

            private String teacher;

            private String tag;

            private String store;

            /**
             * Controls both the pay icon, shown when the list is non-empty, and the horizontal tag
             * strip. bindCourse calls isEmpty on it, so it must be non-null for every course item.
             */
            private List<String> tags;

            public String getName() {
                return name;
            }

            public String getDescription() {
                return description;
            }

            public String getDuration() {
                return duration;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public List<String> getTags() {
                return tags;
            }

            public String getCategory() {
                return category;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getStore() {
                return store;
            }

            public String getTag() {
                return tag;
            }

            public String getTeacher() {
                return teacher;
            }

            public void setSubtitle(String subtitle) {
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setPrice(String price) {
            }

            public void setLevel(String level) {
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setStore(String store) {
                this.store = store;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public void setRemark(String remark) {
            }

            public void setTeacher(String teacher) {
                this.teacher = teacher;
            }
        }
    }

    /**
     * Records the title's top padding at inflation, before bindHeader can set it to zero, so later
     * binds can restore the layout's value.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerTitleView;
        /**
         * The layout's original top padding, captured once per holder.
         */
        private int headerSpacing;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTitleView = itemView.findViewById(R.id.item_title);
            headerSpacing = headerTitleView.getPaddingTop();
        }
    }

    /**
     * Views for one course row, including a nested RecyclerView that holds its tags.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView courseImage;
        private TextView courseNameView;
        private TextView courseTagView;
        private TextView startTimeView;
        private TextView durationView;
        public TextView teacherView;
        private ImageView storeIcon;
        private TextView storeView;
        private TextView descriptionView;
        private ImageView payIcon;
        private RecyclerView tagList;

        public CourseViewHolder(View itemView) {
            super(itemView);
            courseImage = itemView.findViewById(R.id.course_image);
            courseNameView = itemView.findViewById(R.id.course_name);
            courseTagView = itemView.findViewById(R.id.course_tag);
            startTimeView = itemView.findViewById(R.id.course_startTime);
            durationView = itemView.findViewById(R.id.course_duration);
            teacherView = itemView.findViewById(R.id.course_teacherName);
            storeIcon = itemView.findViewById(R.id.imageView_store);
            storeView = itemView.findViewById(R.id.course_store);
            descriptionView = itemView.findViewById(R.id.course_description);
            payIcon = itemView.findViewById(R.id.imageView_pay);
            tagList = itemView.findViewById(R.id.recycler_tag_list);
        }
    }

    /**
     * The header at position 0 has no space above it; a reused holder gets its layout's back.
     */
    private void bindHeader(HeaderViewHolder holder, int position) {
        SearchItem item = items.get(position);
        if (position == 0) {
            ViewUtils.setFirstHeaderSpacing(holder.headerTitleView, 0);
        } else {
            ViewUtils.setFirstHeaderSpacing(holder.headerTitleView, holder.headerSpacing);
        }
        holder.headerTitleView.setText(item.getTitle());
    }

    /**
     * Relies on a non-null detail, which getItemViewType ensures for this view type. Every view's
     * text and visibility is set on each bind, so a reused holder keeps nothing from its last
     * course.
     */
    private void bindCourse(CourseViewHolder holder, int position) {

        final SearchItem item = items.get(position);
        SearchItem.CourseDetail detail = item.getDetail();
        // SimpleDraweeView loads the image from the URL string.
        holder.courseImage.setImageURI(detail.getImageUrl());
        holder.courseNameView.setText(detail.getName());
        holder.courseNameView.setVisibility(TextUtils.isEmpty(detail.getName()) ? View.GONE : View.VISIBLE);
        holder.courseTagView.setText(detail.getTag());
        holder.courseTagView.setVisibility(TextUtils.isEmpty(detail.getTag()) ? View.GONE : View.VISIBLE);
        holder.startTimeView.setText(detail.getStartTime());
        holder.startTimeView.setVisibility(TextUtils.isEmpty(detail.getStartTime()) ? View.GONE : View.VISIBLE);
        holder.durationView.setText(detail.getDuration());
        holder.durationView.setVisibility(TextUtils.isEmpty(detail.getDuration()) ? View.GONE : View.VISIBLE);
        holder.teacherView.setText(detail.getTeacher());
        holder.teacherView.setVisibility(TextUtils.isEmpty(detail.getTeacher()) ? View.GONE : View.VISIBLE);
        holder.descriptionView.setText(detail.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(detail.getDescription()) ? View.GONE : View.VISIBLE);
        holder.storeView.setText(detail.getStore());
        holder.storeView.setVisibility(TextUtils.isEmpty(detail.getStore()) ? View.GONE : View.VISIBLE);
        // The store icon follows the store text, so neither appears without the other.
        holder.storeIcon.setVisibility(TextUtils.isEmpty(detail.getStore()) ? View.GONE : View.VISIBLE);
        holder.payIcon.setVisibility(detail.getTags().isEmpty() ? View.GONE : View.VISIBLE);
        // A new TagListAdapter in horizontal-scroll mode is attached on each bind, so the strip
        // always reflects this course's tags.
        holder.tagList.setAdapter(new TagListAdapter(detail.getTags(), TagLayoutMode.HORIZONTAL_SCROLL));
        // Replaced on each bind; reports the item captured at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(item);
            }
        });
    }

    /**
     * Replaces the list reference and rebinds every row, so header and course types are recomputed
     * from the new items.
     */
    public void setItems(List<SearchItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * An empty list gets the base adapter's empty-state count instead of 0.
     */
    @Override
    public int getItemCount() {
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            SearchItem item = items.get(position);
            // Entries without course details are section headers
            if (item.getDetail() == null) {
                return R.layout.item_search_header;
            } else {
                return R.layout.item_search_chlid;
            }
        }
    }

    /**
     * In the empty case, the icon and the no-available-class text are set before the base bind so
     * the empty row shows both. Each type is cast to the holder that onCreateViewHolder built for
     * the same layout id.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            Context context = holder.itemView.getContext();
            setIcon(context.getResources().getDrawable(R.drawable.img_empty));
            setText(context.getString(R.string.fragment_filter_no_available_class));
            super.onBindViewHolder(holder, position);
        } else {
            switch (getItemViewType(position)) {
                case R.layout.item_search_header:
                    bindHeader((HeaderViewHolder) holder, position);
                    break;
                case R.layout.item_search_chlid:
                    bindCourse((CourseViewHolder) holder, position);
                    break;
            }
        }
    }

    /**
     * The course layout gets a CourseViewHolder; the header layout and any other type fall through
     * to HeaderViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View convertView = inflater.inflate(viewType, parent, false);
            switch (viewType) {
                case R.layout.item_search_chlid:
                    return new CourseViewHolder(convertView);
                default:
                    return new HeaderViewHolder(convertView);
            }
        }
    }
}
