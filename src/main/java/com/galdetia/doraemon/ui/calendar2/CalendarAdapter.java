/*
 * Pages horizontally through months, one page per month key of a CalendarData taken from or stored
 * in CalendarCache. Each page holds its own DayGridAdapter grid of days. A PagerSnapHelper snaps
 * to whole pages, and both its scroll listener and the public navigation methods drive a Handler
 * whose numbered messages scroll, click the current day and resize the list to the snapped page.
 * The per-month maps of selected, marked and disabled date strings, and of clicked day holders,
 * are shared by all pages and handed to each page's adapter when it is bound. The Handler exists
 * only after onAttachedToRecyclerView, so the scrolling calls must wait until the adapter is
 * attached.
 */
package com.galdetia.doraemon.ui.calendar2;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.galdetia.doraemon.cache.calendar.CalendarCache;
import com.galdetia.doraemon.recycler.ScrollToBottomAdapter;
import com.galdetia.doraemon.ui.recycler.decoration.calendar.DayGridAdapter;
import com.galdetia.doraemon.util.DateFormats;
import com.galdetia.doraemon.util.calendar.CalendarData;
import com.galdetia.doraemon.util.calendar.CalendarDay;
import com.galdetia.doraemon.util.calendar.CalendarListener;
import com.galdetia.doraemon.util.calendar.SelectionListener;
import com.galdetia.doraemon.view.pager.snap.OnSnapPageChangeListener;
import com.galdetia.doraemon.view.pager.snap.listener.SnapPageScrollListener;
import com.repaas.fitness.sevenfitness.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class CalendarAdapter extends ScrollToBottomAdapter implements OnSnapPageChangeListener
{
	/**
	 * Set by message 3 and cleared by message 4. While it is true, the next idle scroll state
	 * sends message 4.
	 */
	private boolean pendingScroll;
	private Handler handler;
	private PagerSnapHelper snapHelper = new PagerSnapHelper ();
	/**
	 * Each time scrolling settles, this sends message -1, which falls to the handler's default
	 * case to resize the list. When a scroll to the current page is pending, it then sends message
	 * 4, so the click happens only after the scroll has stopped.
	 */
	private SnapPageScrollListener scrollListener = new SnapPageScrollListener (snapHelper,this)
	{
		@Override
		public void onScrollStateChanged (final RecyclerView recyclerView, final int newState)
		{
			super.onScrollStateChanged (recyclerView, newState);
			if (newState == RecyclerView.SCROLL_STATE_IDLE)
			{
				CalendarAdapter.this.handler.sendEmptyMessage (-1);
				if (!pendingScroll)
				{
					return;
				}
				CalendarAdapter.this.handler.sendEmptyMessage (4);
			}
		}
		
		@Override
		public void onScrolled (final RecyclerView recyclerView, final int dx, final int dy)
		{
			super.onScrolled (recyclerView, dx, dy);
		}
	};
	
	private boolean multiSelect = true;
	private SelectionListener selectionListener;
	private CalendarListener listener;
	private CalendarData calendarData;
	/**
	 * One DayGridAdapter per month key, created on first bind and reused afterwards. setDateRange
	 * empties this map so the pages get rebuilt.
	 */
	private HashMap<String, DayGridAdapter<CalendarDay>> pagerAdapters;
	private HashMap<String, HashMap<String, RecyclerView.ViewHolder>> cachedViews;// month key -> (date -> day view holder)
	/**
	 * These three maps go from month key to date strings. A month's list is created on its first
	 * bind, and that same list object is given to the page adapter.
	 */
	private HashMap<String, List<String>> markedDates;
	private HashMap<String, List<String>> disabledDates;
	private HashMap<String, List<String>> selectedDates;//选择框
	
	private Drawable background;
	private ColorStateList textColor;
	
	private CalendarAdapter ()
	{
		super ();
		pagerAdapters = new HashMap<> ();
		cachedViews = new HashMap<> ();
		markedDates = new HashMap<> ();
		disabledDates = new HashMap<> ();
		selectedDates = new HashMap<> ();
		pagerAdapters.clear ();
		cachedViews.clear ();
		markedDates.clear ();
		disabledDates.clear ();
		selectedDates.clear ();
	}
	
	public CalendarAdapter (final String id)
	{
		this ();
		// A cached CalendarData for this id is reused. Otherwise a range covering only the current
		// month is built and cached under the id, which gives one page.
		calendarData = CalendarCache.getInstance().get(id);

		if (calendarData == null)
		{
			setDateRange(
					id,
					Calendar.getInstance (),
					Calendar.getInstance ()
			);
		}
	}
	
	/**
	 * Today's date, formatted from the current time, so every adapter gets the same value within the
	 * same day.
	 */
	public String getCalendarId ()
	{
		return DateFormats.formatNow (DateFormats.DATETIME_FORMAT_CALENDAR_DAY);
	}
	
	/**
	 * Posts message 3. The handler is null until the adapter is attached, so calling this earlier
	 * throws a NullPointerException; the same holds for nextPage and previousPage.
	 */
	public void scrollToCurrent ()
	{
		handler.sendEmptyMessage (3);
	}
	
	public void setDateRange (final String key, Calendar from, Calendar to)
	{
		if (from == null || to == null)
		{
			return;
		}
		// Built page adapters hold the old months' days, so they are dropped and rebuilt on the
		// next bind. Only the year and month of each Calendar are used.
		pagerAdapters.clear ();
		calendarData = new CalendarData (from.get (Calendar.YEAR),
				from.get (Calendar.MONTH),
				to.get (Calendar.YEAR),
				to.get (Calendar.MONTH),
				DateFormats.DATETIME_FORMAT_CALENDAR_MONTH);
		CalendarCache.getInstance().put(key, calendarData);
	}
	
	public boolean isMultiSelect ()
	{
		return multiSelect;
	}
	
	public void nextPage ()
	{
		handler.sendEmptyMessage (2);
	}
	
	public void previousPage ()
	{
		handler.sendEmptyMessage (1);
	}
	
	/**
	 * Applied only when a page's DayGridAdapter is first created; pages already built keep the
	 * previous drawable.
	 */
	public void setDayBackground (final Drawable background)
	{
		this.background = background;
	}
	
	/**
	 * Like the background, this reaches only page adapters created after this call.
	 */
	public void setDayTextColor (final ColorStateList color)
	{
		textColor = color;
	}
	
	/**
	 * An empty list keeps the current selection. Otherwise selectedDates is replaced, grouped
	 * under the month key parsed from each day string. Each month's list is emptied in place, so
	 * bound pages keep their list and their key.
	 */
	public void setSpecialDates (final List<String> days)
	{
		if (days.isEmpty ())
		{
			return;
		}
		for (List<String> dates : this.selectedDates.values ())
		{
			dates.clear ();
		}
		// No notification is sent here. The new dates show once a page is rebound, because
		// onBindViewHolder hands the lists over again and calls notifyDataSetChanged on that
		// page's grid.
		for (String day : days)
		{
			// Each day must parse with the calendar-day format. It is grouped under its month
			// string in the same month format that setDateRange passes to CalendarData.
			String key = DateFormats.format(
					DateFormats.parse(day, DateFormats.DATETIME_FORMAT_CALENDAR_DAY),
					DateFormats.DATETIME_FORMAT_CALENDAR_MONTH);
			if (this.selectedDates.containsKey (key))
			{
				this.selectedDates.get (key)
				                  .add (day);
			}
			else
			{
				List<String> monthDates = new ArrayList<> ();
				monthDates.add (day);
				this.selectedDates.put (key, monthDates);
			}
		}
	}
	
	/**
	 * The days are stored in disabledDates, which each page receives through setDisabledDates.
	 * As in setSpecialDates, each month's list is emptied in place.
	 */
	public void setHighlightDates (final List<String> days)
	{
		if (days.isEmpty ())
		{
			return;
		}
		for (List<String> dates : this.disabledDates.values ())
		{
			dates.clear ();
		}
		
		for (String day : days)
		{
			// Grouped the same way as in setSpecialDates: the day is parsed and reformatted to its
			// month key.
			String key = DateFormats.format(DateFormats.parse(day, DateFormats.DATETIME_FORMAT_CALENDAR_DAY), DateFormats.DATETIME_FORMAT_CALENDAR_MONTH);
			if (this.disabledDates.containsKey (key))
			{
				this.disabledDates.get (key)
				                  .add (day);
			}
			else
			{
				List<String> monthDates = new ArrayList<> ();
				monthDates.add (day);
				this.disabledDates.put (key, monthDates);
			}
		}
	}
	
	public void clearSelection ()
	{
		// Empties the selected list of every built page adapter, then rebinds all pages.
		for (String key : pagerAdapters.keySet ())
		{
			pagerAdapters.get (key).getSelectedDates ()
			                       .clear ();
		}
		notifyDataSetChanged ();
	}
	
	public void setListener (final CalendarListener listener)
	{
		this.listener = listener;
	}
	
	public void setSelectionListener (final SelectionListener listener)
	{
		this.selectionListener = listener;
	}
	
	@Override
	public int getItemViewType (final int position)
	{
		return R.layout.item_calendar_recyclerview;
	}
	
	@Override
	public int getItemCount ()
	{
		// One page per month key. calendarData is non-null after the public constructor, since
		// setDateRange always runs there with non-null Calendars when the cache has nothing.
		return calendarData.getMonthKeys ()
		                     .size ();
	}
	
	@Override
	public void onAttachedToRecyclerView (final RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView (recyclerView);
		// The snap helper makes each fling settle on one whole month.
		snapHelper.attachToRecyclerView (recyclerView);
		recyclerView.addOnScrollListener (scrollListener);
		recyclerView.setLayoutManager (new LinearLayoutManager (recyclerView.getContext (),
				LinearLayoutManager.HORIZONTAL,
				false));
		// Messages: 0 passes the selected page to scrollToPosition and onPageChanged; 1 and 2 go one page back
		// or forward; 3 goes to the current page and then sends 4; 4 performs the selected click
		// on the current month's grid; any other value resizes the list.
		handler = new Handler ()
		{
			@Override
			public void handleMessage (final Message msg)
			{
				super.handleMessage (msg);
				switch (msg.what)
				{
					case 0:
						recyclerView.scrollToPosition (calendarData.getSelectedPage ());
						CalendarAdapter.this.onPageChanged (calendarData.getSelectedPage ());
						break;
					case 1:
						// On the first page there is nothing earlier to scroll to.
						if (calendarData.getSelectedPage () <= 0)
						{
							return;
						}
						recyclerView.smoothScrollToPosition (calendarData.getSelectedPage () - 1);
						break;
					case 2:
						// There is no page after the last one.
						if (calendarData.getSelectedPage () >= getItemCount () - 1)
						{
							return;
						}
						recyclerView.smoothScrollToPosition (calendarData.getSelectedPage () + 1);
						break;
					// scroll to current page
					case 3:
						pendingScroll = true;
						// When the list is already on the current page, no scroll will settle to
						// send message 4, so it is sent directly.
						if (calendarData.getSelectedPage () != calendarData.getCurrentPage ())
						{
							recyclerView.smoothScrollToPosition (calendarData.getCurrentPage ());
						}
						else
						{
							sendEmptyMessage (4);
						}
						break;
					case 4:
						pendingScroll = false;
						// Assumes the current month's page has been bound, because its adapter is
						// created only in onBindViewHolder.
						DayGridAdapter<CalendarDay> adapter = pagerAdapters.get (calendarData.getMonthKeys ()
						                                                                         .get (calendarData.getCurrentPage ()));
						adapter.performSelectedClick ();
						break;
					default:
						// measure(0, 0) uses unspecified specs, so the snapped page reports its
						// natural height, and that becomes the list's height. A month with more
						// week rows therefore makes the list taller.
						View child = snapHelper.findSnapView (recyclerView.getLayoutManager ());
						child = recyclerView.findContainingItemView (child);
						child.measure (0, 0);
						ViewGroup.LayoutParams lp = recyclerView.getLayoutParams ();
						lp.height = child.getMeasuredHeight ();
						recyclerView.setLayoutParams (lp);
						break;
				}
			}
		};
		// The delays let the first layout happen before message 0 scrolls to the stored selected
		// page and reports it. In single-select mode, message 3 follows to go to the current page
		// and click its day.
		handler.sendEmptyMessageDelayed (0, 200);
		if (!isMultiSelect ())
		{
			handler.sendEmptyMessageDelayed (3, 300);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder (final ViewGroup parent, final int viewType)
	{
		final View view = LayoutInflater.from (parent.getContext ())
		                                .inflate (viewType, parent, false);
		return new CalendarViewHolder (view);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder (final RecyclerView.ViewHolder holderIn, final int position)
	{
		CalendarViewHolder holder = (CalendarViewHolder) holderIn;
		final String key = calendarData.getMonthKeys ()
		                                          .get (position);
		// The tag is set only on a view's first bind.
		if (holder.itemView.getTag () == null)
		{
			holder.itemView.setTag (key);
		}
		// Each month's grid adapter is built once; later binds reuse it.
		if (!pagerAdapters.containsKey (key))
		{
			DayGridAdapter<CalendarDay> adapter =
					new DayGridAdapter<CalendarDay> (
							getCalendarId (),
							(ArrayList<CalendarDay>) this.calendarData.getDaysByMonth ()
							                                          .get (key))
					{
						
						@Override
						public void onDayClicked (final RecyclerView.ViewHolder viewHolder,
								final CalendarDay day,
								final boolean selection)
						{
							// position and key are captured from the bind that created this
							// adapter.
							if (position != calendarData.getSelectedPage ())
							{
								handler.sendEmptyMessage (0);
							}
							if (isMultiSelect ())
							{
								// Multi-select toggles the day: a day already cached or selected
								// is removed, otherwise it is added, and the view's selected state
								// is flipped to match.
								if (cachedViews.get (key)
								               .containsKey (day.getDate ()))
								{
									cachedViews.get (key)
									           .remove (day.getDate ());
								}
								else
								{
									cachedViews.get (key)
									           .put (day.getDate (), viewHolder);
								}
								if (selectedDates.get (key)
								                 .contains (day.getDate ()))
								{
									selectedDates.get (key)
									             .remove (day.getDate ());
								}
								else
								{
									selectedDates.get (key)
									             .add (day.getDate ());
								}
								viewHolder.itemView.setSelected (!viewHolder.itemView.isSelected ());
							}
							else
							{
								// Single-select clears the highlight on every cached day holder in
								// all months. A holder that has lost its adapter position but
								// still has a layout position is looked up again by that position
								// in this page's grid, and that view is cleared instead.
								for (String monthKey : cachedViews.keySet ())
								{
									HashMap<String, RecyclerView.ViewHolder> cached = cachedViews.get (monthKey);
									for (RecyclerView.ViewHolder vh : cached.values ())
									{
										if (vh.getAdapterPosition () == RecyclerView.NO_POSITION && vh.getLayoutPosition () != RecyclerView.NO_POSITION)
										{
											holder.recyclerView
													.findViewHolderForLayoutPosition (vh.getLayoutPosition ())
													.itemView.setSelected (false);
											continue;
										}
										vh.itemView.setSelected (false);
									}
								}
								// The clicked day then becomes the only cached holder and the only
								// selected date for its month.
								viewHolder.itemView.setSelected (true);
								cachedViews.get (key)
								           .clear ();
								cachedViews.get (key)
								           .put (day.getDate (), viewHolder);
								selectedDates.get (key)
								             .clear ();
								selectedDates.get (key)
								             .add (day.getDate ());
							}
							// The listener hears only the clicks the grid passes with selection
							// set.
							if (selection)
							{
								if (listener != null)
								{
									listener.onDateSelected (day.getYear (), day.getMonth (), day.getDay (), day.getDayOfWeek (), day.getDate ());
								}
							}
						}
					};
			// These entries exist for the key before any day can be clicked, since onDayClicked
			// reads cachedViews and selectedDates for the key without a null check.
			if (!cachedViews.containsKey (key))
			{
				cachedViews.put (key, new HashMap<String, RecyclerView.ViewHolder> ());
			}
			if (!markedDates.containsKey (key))
			{
				markedDates.put (key, new ArrayList<String> ());
			}
			adapter.setMarkedDates (markedDates.get (key));
			if (!disabledDates.containsKey (key))
			{
				disabledDates.put (key, new ArrayList<String> ());
			}
			adapter.setDisabledDates (disabledDates.get (key));
			if (!selectedDates.containsKey (key))
			{
				selectedDates.put (key, new ArrayList<String> ());
			}
			adapter.setSelectedDates (selectedDates.get (key));
			adapter.setDayTextColor (textColor);
			adapter.setDayBackground (background);
			pagerAdapters.put (key, adapter);
			holder.recyclerView.setAdapter (pagerAdapters.get (key));
		}
		else
		{
			// Hands over the current lists again and refreshes the grid, so date changes made
			// since the last bind show up.
			pagerAdapters.get (key)
			             .setMarkedDates (markedDates.get (key));
			pagerAdapters.get (key)
			             .setSelectedDates (selectedDates.get (key));
			pagerAdapters.get (key)
			             .setDisabledDates (disabledDates.get (key));
			pagerAdapters.get (key)
			             .notifyDataSetChanged ();
		}
		holder.recyclerView.setAdapter (pagerAdapters.get (key));
	}
	public class CalendarViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The day grid inside one month page.
		 */
		private RecyclerView recyclerView;
		
		
		public CalendarViewHolder(View itemView) {
			super(itemView);
			
			
			recyclerView = itemView.findViewById(R.id.layout_recycler_view);
		}
	}
	@Override
	public void onPageChanged (final int page)
	{
		// Called by the snap listener when a page settles, and by message 0.
		calendarData.setSelectedPage (page);
		if (selectionListener != null)
		{
			// Reports the month, its key and the page index, all read at the same index.
			selectionListener.onMonthSelected (calendarData.getMonths ()
			                                    .get (page),
					calendarData.getMonthKeys ()
					            .get (page),
					page);
		}
	}
	
	@Override
	public void onDetachedFromRecyclerView (final RecyclerView recyclerView)
	{
		super.onDetachedFromRecyclerView (recyclerView);
		// Undoes the setup done on attach, so a later attach does not register the snap helper and
		// scroll listener twice.
		snapHelper.attachToRecyclerView (null);
		recyclerView.removeOnScrollListener (scrollListener);
	}
}
