/*
 * Shows a course's bookings as a fixed header row followed by one row per booking, and hands a
 * tapped cancel control's booking to the subclass through onItemSelected. Item count, view type
 * and binding all assume the header sits at adapter position 0, so booking rows read the list one
 * index lower. View types are layout resource IDs, which onCreateViewHolder inflates directly and
 * maps to the header or child holder. An empty list yields no rows at all, not even the header,
 * and replaceBookings swaps the list and redraws every row.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.recycler.OnItemSelectedListener;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.util.ButtonStyles;
import com.galdetia.doraemon.util.ViewUtils;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 預約適配器
 */
public abstract class AppointmentAdapter extends EmptyStateAdapter implements OnItemSelectedListener<EveryWeekCourseInfoResponse.BookingListBean> {

    /**
     * Overwritten by the constructor, so the caller's list is used as is; it must not be null
     * because getItemCount calls isEmpty on it.
     */
    private List<EveryWeekCourseInfoResponse.BookingListBean> bookingList = new ArrayList<>();

    public AppointmentAdapter(List<EveryWeekCourseInfoResponse.BookingListBean> bookingList) {
        this.bookingList = bookingList;
    }

    public void bindChild(AppointmentChildViewHolder holder, int position) {
        // Position 0 is the header, so adapter position n maps to booking n-1; with three
        // bookings, positions 1 to 3 read indexes 0 to 2.
        final EveryWeekCourseInfoResponse.BookingListBean booking = bookingList.get(position - 1);
        holder.peopleView.setText(booking.getLeft());
        holder.ticketView.setText(booking.getRight());
        holder.appointmentDescriptionView.setText(holder.itemView.getContext().getString(R.string.fragment_courseinfo_appointment_booking_time, booking.getBookingTime()));
        // The theme color is parsed on each bind; Color.parseColor throws IllegalArgumentException
        // if AppConfig.themeColor is not a valid color string.
        holder.cancelView.setTextColor(Color.parseColor(AppConfig.themeColor));
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The booking captured at bind time goes to the subclass's onItemSelected, which
                // decides what cancelling does.
                onItemSelected(booking);
            }
        });
    }

    /**
     * The header layout carries no per-row data, so nothing is bound.
     */
    public void bindHeader(AppointmentHeaderViewHolder holder, int position) {

    }

    public void replaceBookings(List<EveryWeekCourseInfoResponse.BookingListBean> bookings) {
        bookingList = bookings;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of the base count, so an empty list shows neither the header nor an
        // empty-state row; otherwise one extra slot holds the header, e.g. 3 bookings give 4
        // items.
        if (bookingList.isEmpty()) {
            return 0;
        }
        return bookingList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            //標題
            return R.layout.item_course_appointment_header;
        }
        //預約訊息
        return R.layout.item_course_appointment_child;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case R.layout.item_course_appointment_child:
                bindChild((AppointmentChildViewHolder) viewHolder, position);
                break;
            case R.layout.item_course_appointment_header:
                bindHeader((AppointmentHeaderViewHolder) viewHolder, position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Any type other than the header layout gets a child holder.
        if (viewType != R.layout.item_course_appointment_header) {
            return new AppointmentChildViewHolder(view);
        }
        return new AppointmentHeaderViewHolder(view);
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    public class AppointmentHeaderViewHolder extends RecyclerView.ViewHolder {
        public AppointmentHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class AppointmentChildViewHolder extends RecyclerView.ViewHolder {

        private TextView peopleView;
        private TextView ticketView;
        private TextView cancelView;
        private TextView appointmentDescriptionView;

        public AppointmentChildViewHolder(View itemView) {
            super(itemView);
            peopleView = itemView.findViewById(R.id.txt_appointment_people);
            ticketView = itemView.findViewById(R.id.txt_appointment_ticket);
            cancelView = itemView.findViewById(R.id.txt_appointment_cancel);
            // The cancel background is built once per holder from the values 10 and 2, the theme
            // color and the disabled-background color.
            ViewUtils.setBackground(
                    cancelView,
                    ButtonStyles.createStyledDrawable(
                            10,
                            2,
                            Color.parseColor(AppConfig.themeColor),
                            itemView.getContext().getResources().getColor(R.color.color_disable_background))
            );
            appointmentDescriptionView = itemView.findViewById(R.id.txt_appointment_description);
        }
    }
}
