/*
 * Lays out recent courses as a horizontal timeline of square cards whose size comes from the
 * screen width. setItems copies the given list and may append a placeholder course with a null
 * name. onAttachedToRecyclerView measures the widths that onCreateViewHolder and bindRecentItem
 * then apply, and bindRecentItem shapes the timeline line differently for the first, last and
 * middle cards. The first card's back pin blinks through the shared BlinkAnimator while that view
 * is attached, and taps on a card reach the onItemSelected callback.
 */
package com.galdetia.doraemon.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

public abstract class RecentCourseAdapter extends EmptyStateAdapter implements OnItemSelectedListener<RecentCourseAdapter.RecentCourse> {
    /**
     * leftMargin, screenWidth and itemWidth stay 0 until onAttachedToRecyclerView has run, so views
     * created earlier get zero size.
     */
    int leftMargin = 0;
    int screenWidth = 0;
    int itemWidth = 0;
    /**
     * Holds at least one entry after setItems, since an empty input gets the placeholder.
     */
    private List<RecentCourse> items;
    /**
     * One animator shared by all holders; it tracks only a single blinking view at a time.
     */
    private BlinkAnimator animator;

    public RecentCourseAdapter(List<RecentCourse> items) {
        this.animator = new BlinkAnimator();
        setItems(items);
    }

    public void setItems(List<RecentCourse> items) {

        // The items are copied, so the placeholder never lands in the caller's list, and a list
        // that cannot be changed is taken too.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        // A placeholder is added when there is nothing to show or when there are five or more
        // courses. For example, an empty list yields one placeholder (count 1), three courses stay
        // at count 3, and five courses become six with the placeholder last.
        if (this.items.isEmpty() || this.items.size() >= 5) {
            RecentCourse more = new RecentCourse(null);
            this.items.add(more);
        }
    }

    public void updateItems(List<RecentCourse> items) {
        setItems(items);
        // A full refresh is needed because the placeholder can appear or vanish, changing the
        // count and which card is last.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // onAttachedToRecyclerView requires the RecyclerView's layout params to be MarginLayoutParams and its context to
        // be an Activity.
        leftMargin = ((ViewGroup.MarginLayoutParams) (recyclerView.getLayoutParams())).leftMargin;
        WindowManager wm = ((Activity) recyclerView.getContext()).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // Cards are two fifths of the screen width, so about two and a half fit; on a 1080 px
        // screen itemWidth is 432.
        itemWidth = (int) (screenWidth / 2.5);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_course_recent_record;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == R.layout.item_course_recent_record) {
            bindRecentItem((RecentCourseViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Cards start square at itemWidth on both sides; bindRecentItem may widen the first card
        // afterwards.
        itemView.getLayoutParams().width = itemWidth;
        itemView.getLayoutParams().height = itemWidth;
        return new RecentCourseViewHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // onViewAttachedToWindow runs after binding, so starting the blink here overrides the zero
        // alpha set by bindRecentItem.
        if (holder.getLayoutPosition() == 0) {
            animator.startBlink(((RecentCourseViewHolder) holder).pinBack);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getLayoutPosition() == 0) {
            animator.stopBlink(((RecentCourseViewHolder) holder).pinBack);
        }
    }

    private void bindRecentItem(RecentCourseViewHolder holder, int position) {
        final RecentCourse course = items.get(position);
        holder.courseName.setText(course.getCourseName());
        holder.teacherName.setText(course.getTeacherName());
        // The back pin is hidden by default; the only place that makes it visible again is
        // startBlink, which runs for layout position 0.
        holder.pinBack.setAlpha(0.0f);
        holder.timeText.setText(course.getTime());

        // The listener captures this card's course; the empty-state branch below removes it again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecentCourseAdapter.this.onItemSelected(course);
            }
        });

        // Position 0 is checked before the last position, so a single card takes this branch even
        // though it is also last.
        if (position == 0) {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) holder.itemView);
            // Anchoring the line's left end to the front pin makes the timeline start at the first
            // card's pin.
            set.connect(holder.timeLine.getId(), ConstraintSet.LEFT, holder.pinFront.getId(), ConstraintSet.LEFT, 0);
            set.applyTo((ConstraintLayout) holder.itemView);
            // A lone card stretches to the rest of the screen: with a 1080 px screen and a 32 px
            // left margin on the RecyclerView it becomes 1048 px wide while its content stays 432
            // px.
            if (items.size() == 1) {
                holder.container.getLayoutParams().width = itemWidth;
                holder.itemView.getLayoutParams().width = screenWidth - leftMargin;
                holder.itemView.requestLayout();
            } else {
                // Subtracting the container's right margin keeps content plus margin within the
                // card, for example 432 - 16 = 416 px.
                holder.container.getLayoutParams().width = itemWidth -
                        ((ViewGroup.MarginLayoutParams) (holder.container.getLayoutParams())).rightMargin;
                holder.itemView.getLayoutParams().width = itemWidth;
                holder.itemView.requestLayout();
            }
            // An empty name here means the placeholder from an empty list, or a course without a
            // name, so it shows the empty-state texts and is not clickable.
            if (TextUtils.isEmpty(course.getCourseName())) {
                holder.courseName.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_title));
                holder.teacherName.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_empty_subtitle));
                holder.itemView.setOnClickListener(null);
            }
        }
        // more
        else if (position == items.size() - 1) {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) holder.itemView);
            // The last card's line ends at its pin; a nameless last card is the placeholder and
            // shows the more label while staying clickable, reporting a course whose name is null.
            set.connect(holder.timeLine.getId(), ConstraintSet.RIGHT, holder.pinFront.getId(), ConstraintSet.RIGHT, 0);
            set.applyTo((ConstraintLayout) holder.itemView);
            if (TextUtils.isEmpty(course.getCourseName())) {
                holder.courseName.setText(holder.itemView.getContext().getString(R.string.fragment_course_recent_more));
            }
        } else {
            ConstraintSet set = new ConstraintSet();
            set.clone((ConstraintLayout) holder.itemView);
            // Middle cards run the line across the whole card so the lines of neighbouring cards
            // join up.
            set.connect(holder.timeLine.getId(), ConstraintSet.LEFT, holder.itemView.getId(), ConstraintSet.LEFT, 0);
            set.connect(holder.timeLine.getId(), ConstraintSet.RIGHT, holder.itemView.getId(), ConstraintSet.RIGHT, 0);
            set.applyTo((ConstraintLayout) holder.itemView);
            holder.container.getLayoutParams().width = itemWidth -
                    ((ViewGroup.MarginLayoutParams) (holder.container.getLayoutParams())).rightMargin;

            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.requestLayout();
        }
    }

    /**
     * A null courseName marks the placeholder created by setItems; the other fields are filled
     * through setters.
     */
    public static class RecentCourse {
        private String courseName;
        private String teacherName;
        private String subtitle;
        private String time;

        public RecentCourse(String courseName) {
            this.courseName = courseName;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTime() {
            return time;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTime(String time) {
            this.time = time;
        }


    }

    public class RecentCourseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private TextView courseName;
        private TextView teacherName;
        private TextView timeText;
        private View timeLine;
        private View pinFront;
        private View pinBack;


        public RecentCourseViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_record_layout);
            courseName = itemView.findViewById(R.id.item_record_course_name);
            teacherName = itemView.findViewById(R.id.item_record_teacher_name);
            timeLine = itemView.findViewById(R.id.item_time_line);
            pinBack = itemView.findViewById(R.id.item_pint_back_view);
            // Both pins take AppConfig.themeColor, which Color.parseColor must accept or this
            // constructor throws.
            ViewUtils.setBackgroundColor(pinBack, Color.parseColor(AppConfig.themeColor));
            pinFront = itemView.findViewById(R.id.item_pint_front_view);
            ViewUtils.setBackgroundColor(pinFront, Color.parseColor(AppConfig.themeColor));
            timeText = itemView.findViewById(R.id.item_record_time);
        }
    }

    /**
     * Loops the alpha between 0.7 and 0.1, reversing each second, so a full pulse lasts two
     * seconds.
     */
    public class BlinkAnimator {
        private Animation fadeAnimation;
        private boolean animating = false;

        public BlinkAnimator() {
            fadeAnimation = new AlphaAnimation(0.7f, 0.1f);
            fadeAnimation.setInterpolator(new DecelerateInterpolator());
            fadeAnimation.setDuration(1000);
            fadeAnimation.setRepeatCount(Animation.INFINITE);
            fadeAnimation.setRepeatMode(Animation.REVERSE);
        }

        private void startBlink(View target) {
            // The animating flag turns repeat starts into no-ops until stopBlink runs, and
            // likewise for repeat stops.
            if (animating) {
                return;
            }
            animating = true;
            // The view's alpha is reset to 1 because the animation's alpha multiplies it, and
            // bindRecentItem left it at 0.
            target.setAlpha(1f);
            target.startAnimation(fadeAnimation);
        }

        private void stopBlink(View target) {
            if (!animating) {
                return;
            }

            animating = false;
            target.clearAnimation();
        }
    }
}
