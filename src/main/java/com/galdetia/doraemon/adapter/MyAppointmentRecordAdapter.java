/*
 * Lists a user's course appointments and lets each row add its appointment to the device calendar.
 * bindAppointment fills a row from a CourseAppointment. Tapping the calendar icon disables it,
 * logs an analytics event, registers a one-shot EventListener with EventManager's dispatcher and
 * only then calls request(). On success, CalendarHelper checks for an existing event and either a
 * confirm dialog or an action sheet that inserts the event is shown, both through the
 * FragmentManager given to the two-argument constructor. Tapping a row calls onItemSelected from
 * OnItemSelectedListener, which this abstract class does not define. While the list is empty,
 * every callback defers to EmptyStateAdapter.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.dialog.common.ActionSheetDialog;
import com.galdetia.doraemon.fragment.dialog.common.ConfirmDialog;
import com.galdetia.doraemon.fragment.dialog.common.DialogButton;
import com.galdetia.doraemon.tracking.analytics.Analytics;
import com.galdetia.doraemon.tracking.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.event.EventListener;
import com.galdetia.doraemon.manager.event.EventManager;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.CalendarHelper;
import com.galdetia.doraemon.util.DateFormats;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 我的预约及预约记录列表显示适配器
 */
public abstract class MyAppointmentRecordAdapter extends EmptyStateAdapter implements OnItemSelectedListener<MyAppointmentRecordAdapter.CourseAppointment> {
    private ArrayList<CourseAppointment> items = new ArrayList<>();
    /**
     * Set only by the two-argument constructor; both calendar dialogs are shown through it.
     */
    private FragmentManager fragmentManager;

    /**
     * Keeps the given list by reference, not a copy; fragmentManager stays unset with this
     * constructor.
     */
    public MyAppointmentRecordAdapter(ArrayList<CourseAppointment> appointments){
        this.items = appointments;
    }
    public MyAppointmentRecordAdapter(FragmentManager fm, ArrayList<CourseAppointment> appointments){
        this(appointments);
        this.fragmentManager = fm;
    }
    /**
     * Fills one row. Each optional part (calendar icon, conflict tag, tag, thumbnail) is first
     * reset or hidden, so a recycled holder keeps nothing from the appointment it showed before.
     */
    private void bindAppointment(final AppointmentViewHolder holder, final int position) {
        final CourseAppointment appointment = items.get(position);

        // Hidden first and shown again only when there is a start date, because the calendar
        // lookup and insert both format that date.
        holder.calendarIconView.setVisibility(View.GONE);
        if (appointment.getStartDate() != null) {
            holder.calendarIconView.setVisibility(View.VISIBLE);
            holder.calendarIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View clickedView) {
                    // Disabled so a second tap cannot register another listener. The failure and
                    // cancel callbacks, and each way out of the dialogs, turn it back on.
                    clickedView.setEnabled(false);
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.MyBooking_AddToCalendar);

                    // Registered before the request() call at the end of this onClick. Each
                    // callback first unregisters this same listener, so it reacts to one outcome
                    // of one tap only.
                    EventManager.getInstance().getDispatcher().register(new EventListener() {
                        @Override
                        public void onFailure() {
                            EventManager.getInstance().getDispatcher().unregister(this);
                            // Failure and cancel hand the icon back enabled. On success the icon
                            // is passed to the dialogs as their anchor view, and their buttons
                            // enable it again.
                            clickedView.setEnabled(true);
                        }
                        // The listener is unregistered before any dialog is built, so a later
                        // event from the dispatcher cannot open a second dialog for this tap.
                        @Override
                        public void onSuccess() {
                            EventManager.getInstance().getDispatcher().unregister(this);
                            addCalendarEvent();
                        }

                        @Override
                        public void onCancel() {
                            EventManager.getInstance().getDispatcher().unregister(this);
                            clickedView.setEnabled(true);
                        }

                        // Derives the calendar arguments from the appointment. The start date is
                        // formatted with DATE_FORMAT and every '-' becomes '/'. The duration is
                        // split on '-' into a trimmed start and end, so "10:00 - 11:00" gives
                        // "10:00" and "11:00". The insert below builds the same arguments, so the
                        // existence check looks for exactly what would be inserted.
                        private void addCalendarEvent() {
                            boolean isEventExist = new CalendarHelper().isEventAvailable(holder.itemView.getContext(),
                                    appointment.getCourseName(),
                                    "",
                                    DateFormats.format(appointment.getStartDate().getTime(), DateFormats.DATE_FORMAT).replace("-","/"),
                                    appointment.getDuration().split("-")[0].trim(),
                                    appointment.getDuration().split("-")[1].trim());

                            // Already in the calendar: the single confirm button closes the
                            // dialog and nothing is inserted.
                            if (isEventExist){
                                //存在此日历
                                final ConfirmDialog confirmDialog = new ConfirmDialog();
                                confirmDialog.setAnchorView(clickedView);
                                confirmDialog.setMessage(holder.itemView.getContext().getResources().getString(R.string.fragment_cancel_add_google_calendar_exist_context));

                                DialogButton primaryButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.default_text_confirm), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        clickedView.setEnabled(true);
                                        confirmDialog.dismiss();
                                    }
                                });
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // does not accept, so themeColor must be a parseable color.
                                primaryButton.setColor(Color.parseColor(AppConfig.themeColor));
                                confirmDialog.addButton("CONFIRM",primaryButton);
                                // Both dialogs use the same fragment tag, and only one of them is
                                // shown per tap.
                                confirmDialog.show(fragmentManager,"ListAdapter_" + "MyAppointment_Record");
                            }else{
                                //不存在此日历
                                final ActionSheetDialog actionSheetDialog = new ActionSheetDialog();
                                actionSheetDialog.setAnchorView(clickedView);
                                actionSheetDialog.setMessage(holder.itemView.getContext().getResources().getString(R.string.fragment_cancel_add_google_calendar_context));

                                DialogButton primaryButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Re-enables the icon and dismisses the sheet before
                                        // inserting, so the icon is usable again however the
                                        // insert ends.
                                        clickedView.setEnabled(true);
                                        actionSheetDialog.dismiss();
                                        // Any exception thrown while building the arguments or
                                        // inserting is caught here and shown as the failure toast
                                        // instead of propagating.
                                        try {
                                            new CalendarHelper().insertEvent(holder.itemView.getContext(),
                                                    appointment.getCourseName(),
                                                    "",
                                                    DateFormats.format(appointment.getStartDate().getTime(), DateFormats.DATE_FORMAT).replace("-","/"),
                                                    appointment.getDuration().split("-")[0].trim(),
                                                    appointment.getDuration().split("-")[1].trim());

                                            // The success toast is shown only when insertEvent
                                            // returned without throwing.
                                            Toast.makeText(holder.itemView.getContext(),holder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_success),Toast.LENGTH_SHORT).show();
                                        }catch (Exception e){
                                            Toast.makeText(holder.itemView.getContext(),holder.itemView.getContext().getString(R.string.fragment_cancel_add_google_calendar_fault),Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                primaryButton.setColor(Color.parseColor(AppConfig.themeColor));
                                actionSheetDialog.addButton("CONFIRM",primaryButton);

                                // Built with only a label; no click listener is given to this
                                // button here.
                                DialogButton secondaryButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.default_text_cancel));
                                secondaryButton.setColor(Color.parseColor(AppConfig.themeColor));
                                actionSheetDialog.addButton("CANCEL",secondaryButton);
                                actionSheetDialog.show(fragmentManager,"ListAdapter_" + "MyAppointment_Record");
                            }
                        }
                    });

                    EventManager.getInstance().request();
                }
            });
        }

        // TextUtils.isEmpty treats null and empty alike, so the label hides in both cases while
        // its text is still set.
        holder.conflictTagView.setText(appointment.getConflictTag());
        holder.conflictTagView.setVisibility(TextUtils.isEmpty(appointment.getConflictTag()) ? View.GONE : View.VISIBLE);

        // Reset to hidden for the same reason as the calendar icon: a recycled row may have shown
        // a tag before.
        holder.tagView.setVisibility(View.GONE);
        if (appointment.getTag() != null) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(appointment.getTag().getLabel());
            holder.tagView.setClickable(false);

            // The background is rebuilt from the tag id on every bind, which is passed as each of
            // the last five arguments.
            ViewUtils.setBackground(holder.tagView, ButtonStyles.createBackground(10, 1, appointment.getTag().getTagId(),
                    appointment.getTag().getTagId(), appointment.getTag().getTagId(), appointment.getTag().getTagId(),
                    appointment.getTag().getTagId()));
        }

        // With no thumbnail, the image view is cleared so a reused row shows no other course's image.
        if (appointment.getThumbnail() == null) {
            holder.thumbnailView.setImageURI((String) null);
        } else {
            // -1 is ThumbnailImage's default and means no resource was set. A set resource id
            // takes precedence over the URI.
            if (appointment.getThumbnail().getResourceId() != -1) {
                holder.thumbnailView.setImageResource(appointment.getThumbnail().getResourceId());
            } else {
                holder.thumbnailView.setImageURI(appointment.getThumbnail().getUri());
            }
        }

        holder.startTimeView.setText(appointment.getStartTime());// 时间
        holder.courseNameView.setText(appointment.getCourseName());// 小标题
        holder.teacherNameView.setText(appointment.getTeacherName());// 老师姓名
        holder.durationView.setText(appointment.getDuration());// 上课时间
        holder.classroomView.setText(appointment.getClassroom());// 上课地点
        holder.payMethodView.setText(appointment.getPayMethod());// 付款方式
        holder.courseTypeView.setText(appointment.getCourseType());// 课程类型
        holder.storeView.setText(appointment.getStore());// 门店

        // A new listener replaces the old one on each bind, capturing this bind's appointment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped appointment to onItemSelected, which this abstract class does
                // not define.
                onItemSelected(appointment);
            }
        });
    }
    /**
     * Replaces the list reference without copying and redraws every row.
     */
    public void updateItems(ArrayList<CourseAppointment> appointments) {
        this.items = appointments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The same isEmpty check drives getItemViewType, onBindViewHolder and onCreateViewHolder,
        // so all four callbacks agree on the empty state.
        if (items.isEmpty()){
            return super.getItemCount();
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()){
            return super.getItemViewType(position);
        }
        // The layout id serves as the view type and is inflated directly by onCreateViewHolder.
        return R.layout.item_my_appointment_record_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            // The icon and the no-appointment text go to the base class before its bind is called.
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.no_available_appointment));
            super.onBindViewHolder(holder, position);
        } else {
            int itemViewType = getItemViewType(position);
            // With a non-empty list only this view type exists, so every holder here is an
            // AppointmentViewHolder and the cast holds.
            if (itemViewType == R.layout.item_my_appointment_record_item) {
                bindAppointment((AppointmentViewHolder) holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new AppointmentViewHolder(v);
    }
    /**
     * Answers false to EmptyStateAdapter's divider hook for this list.
     */
    @Override
    protected boolean isDividerEnabled() {
        return false;
    }
    /**
     * 课程预约信息
     */
    public static class CourseAppointment {

        /**
         * May be null. bindAppointment then hides the calendar icon. Otherwise its date part feeds
         * both the calendar lookup and the insert.
         */
        private Calendar startDate;
        /**
         * The display string for the time column, kept separate from startDate.
         */
        private String startTime;

        private String courseId;
        private String courseName;
        /**
         * Null clears the row's image.
         */
        private MyAppointmentRecordAdapter.CourseAppointment.ThumbnailImage thumbnail;
        /**
         * Null hides the tag view.
         */
        private MyAppointmentRecordAdapter.CourseAppointment.CourseTag tag;

        /**
         * Shown as it is, and also split on '-' into a start and an end time for the calendar,
         * e.g. "10:00 - 11:00".
         */
        private String duration;
        private String teacherName;
        private String classroom;
        private String payMethod;
        private String courseType;
        private String store;
        /**
         * Null by default, so the conflict label stays hidden unless a non-empty value is set.
         */
        private String conflictTag = null;

        /**
         * Only the course id is fixed at construction; every other field comes through its setter.
         */
        public CourseAppointment(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseId() {
            return courseId;
        }
        public Calendar getStartDate() {
            return startDate;
        }
        public String getClassroom() {
            return classroom;
        }
        public String getConflictTag() {
            return conflictTag;
        }
        public String getPayMethod() {
            return payMethod;
        }
        public String getDuration() {
            return duration;
        }
        public MyAppointmentRecordAdapter.CourseAppointment.ThumbnailImage getThumbnail() {
            return thumbnail;
        }
        public String getCourseName() {
            return courseName;
        }
        public String getStartTime() {
            return startTime;
        }
        public MyAppointmentRecordAdapter.CourseAppointment.CourseTag getTag() {
            return tag;
        }
        public String getCourseType() {
            return courseType;
        }
        public String getStore() {
            return store;
        }
        public String getTeacherName() {
            return teacherName;
        }

        public void setStartDate(Calendar startDate) {
            this.startDate = startDate;
        }
        public void setClassroom(String classroom) {
            this.classroom = classroom;
        }
        public void setConflictTag(String conflictTag) {
            this.conflictTag = conflictTag;
        }
        public void setHint(String hint) {
        }
        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }
        public void setDuration(String duration) {
            this.duration = duration;
        }
        public void setThumbnail(MyAppointmentRecordAdapter.CourseAppointment.ThumbnailImage thumbnail) {
            this.thumbnail = thumbnail;
        }
        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        public void setTag(MyAppointmentRecordAdapter.CourseAppointment.CourseTag tag) {
            this.tag = tag;
        }
        public void setCourseType(String courseType) {
            this.courseType = courseType;
        }
        public void setStore(String store) {
            this.store = store;
        }
        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        /**
         * 课程图片
         */
        public static class ThumbnailImage {
            /**
             * Loaded only while resourceId is still -1.
             */
            public String uri;
            /**
             * -1 means unset. Assigning a drawable id to this public field makes the row show that
             * drawable instead of loading uri.
             */
            public int resourceId = -1;

            public ThumbnailImage(String uri) {
                this.uri = uri;
            }

            public int getResourceId() {
                return resourceId;
            }
            public String getUri() {
                return uri;
            }
        }

        /**
         * 课程标签
         */
        public static class CourseTag {
            /**
             * The text shown in the row's tag view.
             */
            public String label;
            /**
             * Used only to build the tag view's background.
             */
            public int tagId;

            public int getTagId() {
                return tagId;
            }
            public String getLabel() {
                return label;
            }

            public void setTagId(int tagId) {
                this.tagId = tagId;
            }
            public void setLabel(String label) {
                this.label = label;
            }
        }
    }

    /**
     * 预约页面 的 列表item
     */
    public class AppointmentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView thumbnailView;
        private TextView startTimeView;
        private TextView courseNameView;
        private ImageView calendarIconView;
        private TextView tagView;

        private TextView teacherNameView;
        private TextView durationView;
        private TextView classroomView;
        private TextView payMethodView;
        private TextView courseTypeView;
        private TextView storeView;
        private TextView conflictTagView;


        /**
         * Looks up every row view once per holder, so binding only sets values.
         */
        public AppointmentViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.item_thumbnailURL);
            startTimeView = itemView.findViewById(R.id.item_startTime);
            courseNameView = itemView.findViewById(R.id.item_courseName);
            calendarIconView = itemView.findViewById(R.id.item_calendar_image);
            // The icon is tinted once, from the disable-tint color resource and the theme color.
            // The click flow's setEnabled calls switch the icon's enabled state against this list.
            ViewUtils.setTint(calendarIconView, ButtonStyles.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_icon_disable_tint), Color.parseColor(AppConfig.themeColor),Color.parseColor(AppConfig.themeColor),Color.parseColor(AppConfig.themeColor),Color.parseColor(AppConfig.themeColor)));
            tagView = itemView.findViewById(R.id.item_tag);
            teacherNameView = itemView.findViewById(R.id.item_teacherName);
            durationView = itemView.findViewById(R.id.item_duration);
            classroomView = itemView.findViewById(R.id.item_classroom);
            payMethodView = itemView.findViewById(R.id.item_coursePayMethod);
            courseTypeView = itemView.findViewById(R.id.item_course_type);
            storeView = itemView.findViewById(R.id.item_store);
            conflictTagView = itemView.findViewById(R.id.course_conflict_tag);
        }
    }

}
