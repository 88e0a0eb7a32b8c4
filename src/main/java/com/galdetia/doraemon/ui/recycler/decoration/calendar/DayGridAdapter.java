/*
 * Shows a list of calendar days as a seven-column grid of text cells, or the parent
 * EmptyStateAdapter's empty row when the list is empty. Each bound cell takes its states from four
 * date inputs: selectedDate activates the day text, selectedDates selects the cell, markedDates
 * activates the background and disabledDates disables it. Clicks go to onDayClicked from
 * CalendarDayListener, which subclasses implement. The date lists are read at bind time and the
 * colours at holder creation, so changes made through the setters show only after the grid is
 * rebound.
 */
package com.galdetia.doraemon.ui.recycler.decoration.calendar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.recycler.EmptyStateAdapter;
import com.galdetia.doraemon.util.ViewUtils;
import com.galdetia.doraemon.util.calendar.CalendarDay;
import com.galdetia.doraemon.util.calendar.CalendarDayListener;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DayGridAdapter<S extends CalendarDay> extends EmptyStateAdapter implements CalendarDayListener {

    private List<S> days = new ArrayList<>();
    public ColorStateList dayTextColor;
    public Drawable dayBackground;
    /**
     * Compared with equals against each day's getDate(). Only the constructor sets it.
     */
    private String selectedDate;
    private List<String> selectedDates = new ArrayList<>();
    private List<String> markedDates = new ArrayList<>();
    private List<String> disabledDates = new ArrayList<>();
    private RecyclerView.ViewHolder selectedHolder;

    /**
     * days is kept by reference and must be non-null, since getItemCount calls isEmpty on it. A
     * null selectedDate activates no cell.
     */
    public DayGridAdapter(String selectedDate, ArrayList<S> days) {
        this.selectedDate = selectedDate;
        this.days = days;
    }

    public List<String> getSelectedDates() {
        return selectedDates;
    }

    public void setDayBackground(Drawable dayBackground) {
        this.dayBackground = dayBackground;
    }

    public void setDayTextColor(ColorStateList dayTextColor) {
        this.dayTextColor = dayTextColor;
    }

    public void setSelectedDates(List<String> selectedDates) {
        // A null list is ignored and the previous one stays. A non-null list is kept by reference,
        // not copied.
        if (selectedDates == null) return;
        this.selectedDates = selectedDates;
    }

    public void setDisabledDates(List<String> dates) {
        if (dates == null) return;
        // Same rule as setSelectedDates: null keeps the old list, and a non-null list is kept by
        // reference.
        disabledDates = dates;
    }

    public void setMarkedDates(List<String> markedDates) {
        if (markedDates == null) return;
        this.markedDates = markedDates;
    }

    public void performSelectedClick() {
        // Does nothing until a cell matching selectedDate has been bound.
        if (selectedHolder == null) return;

        // performClick runs the listener set in bindDay, so this calls onDayClicked with that
        // holder's day and true.
        selectedHolder.itemView.performClick();
    }

    @Override
    public int getItemCount() {
        // With no days, fall back to the single empty row.
        if (days.isEmpty()) return super.getItemCount();

        return days.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder inflates viewType
        // directly.
        if (days.isEmpty()) return R.layout.item_empty;

        return R.layout.item_calendar_textview;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Decided once, when onAttachedToRecyclerView runs. An empty list gets the parent's vertical layout and divider.
        // Otherwise it gets a 7-column grid without them.
        if (days.isEmpty()) {
            super.onAttachedToRecyclerView(recyclerView);
        } else {
            // Seven columns, so position p lands in row p / 7 and column p % 7. For example,
            // position 9 is row 1, column 2.
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 7, RecyclerView.VERTICAL, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (days.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            // The cast holds because onCreateViewHolder returns a DayViewHolder whenever days is
            // non-empty.
            bindDay((DayViewHolder) holder, position);
        }
    }

    private void bindDay(final DayViewHolder holder, int position) {
        final S day = days.get(position);
        // A null entry renders as a blank, disabled, unselected cell.
        if (day == null) {
            // Every state is reset explicitly because the holder may be recycled from a cell that
            // showed a real day.
            holder.background.setActivated(false);
            holder.dayText.setText(null);
            holder.dayText.setActivated(false);
            holder.itemView.setSelected(false);
            holder.itemView.setEnabled(false);
            return;
        }

        if (holder.itemView.getTag() == null) {
            holder.itemView.setTag(day.getDate());
        }

        // Marked dates are matched with "/" turned into "-", so "a/b/c" matches "a-b-c". Selected
        // and disabled dates are matched as stored.
        holder.background.setActivated(!markedDates.isEmpty() && markedDates.contains(day.getDate().replace("/", "-")));
        holder.dayText.setText(day.getLabel());
        holder.dayText.setActivated(day.getDate().equals(selectedDate));
        if (holder.dayText.isActivated()) {
            // Holds the last bound holder showing selectedDate, for performSelectedClick.
            selectedHolder = holder;
        }
        // The background, the text and the item all get the same enabled flag, so both the
        // drawable and the text colour state lists see the disabled state. An empty list
        // short-cuts to enabled.
        holder.background.setEnabled(disabledDates.isEmpty() || !disabledDates.contains(day.getDate()));
        holder.dayText.setEnabled(disabledDates.isEmpty() || !disabledDates.contains(day.getDate()));
        holder.itemView.setEnabled(disabledDates.isEmpty() || !disabledDates.contains(day.getDate()));
        // Selected is independent of activated: a day can be in selectedDates without being
        // selectedDate, and the other way round.
        holder.itemView.setSelected(selectedDates.contains(day.getDate()));
        // A new listener is set on each bind and replaces the one from the holder's previous day.
        // It passes true as the third argument of onDayClicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClicked(holder, day, true);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no days the parent creates the empty-row holder, and viewType is item_empty.
        if (days.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        // viewType is the layout id from getItemViewType, which is always item_calendar_textview
        // here.
        final View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new DayViewHolder(view);
    }

    /**
     * An inner class, not a static one, so the constructor can read the adapter's dayBackground
     * and dayTextColor.
     */
    public class DayViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout background;
        private TextView dayText;

        public DayViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.background);
            // Read only when a holder is created, so setting the background or text color later
            // affects only new holders.
            if (dayBackground != null) {
                // Each cell gets its own Drawable from the constant state, so state changes in one
                // cell do not show in the others.
                ViewUtils.setBackground(background, dayBackground.getConstantState().newDrawable());
            }
            dayText = itemView.findViewById(R.id.day);
            if (dayTextColor != null) {
                dayText.setTextColor(dayTextColor);
            }
        }
    }
}
