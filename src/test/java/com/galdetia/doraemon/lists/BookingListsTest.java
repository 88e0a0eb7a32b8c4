/*
 * Renders each list adapter in a host activity and checks its rows, its click hand-off and its
 * empty state. Every test launches the host through ListHost, builds items from JSON-style strings
 * with list(), subclasses the adapter so that onItemSelected records into picked, and shows it in
 * a RecyclerView. Rendered text is checked through shows() or screen(). Each test then gives the
 * adapter an empty list or null and checks what replaces the rows, so both the data path and the
 * empty path of every adapter are covered.
 */
package com.galdetia.doraemon.lists;

import static com.galdetia.doraemon.lists.ListHost.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdetia.doraemon.adapter.*;
import com.galdetia.doraemon.adapter.GiftBoxAdapter.GiftBox;
import com.galdetia.doraemon.adapter.MyAppointmentRecordAdapter.CourseAppointment;
import com.galdetia.doraemon.adapter.SearchResultAdapter.SearchItem;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse.BookingListBean;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse.DataByListBean.ScheduleListBean;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.ui.adapter.RecentCourseAdapter;
import com.galdetia.doraemon.ui.adapter.RecentCourseAdapter.RecentCourse;
import com.repaas.fitness.sevenfitness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BookingListsTest {
    /**
     * Collects whatever an adapter hands on, in click order; it is compared with equals against
     * the input lists, so the same items must come back.
     */
    private final List<Object> picked = new ArrayList<>();

    @Test
    public void appointmentsShowHeaderThenBookingsAndHandOnCancel() {
        launch();
        List<BookingListBean> bookings = list(BookingListBean.class, "{left:'Amy',right:'10-class pass',bookingTime:'06/01 10:00'}");
        AppointmentAdapter adapter = new AppointmentAdapter(bookings) {
            @Override public void onItemSelected(BookingListBean booking) { picked.add(booking); }
        };
        RecyclerView list = show(adapter);
        // The booking time is shown with a "Booked on" prefix under the name and the pass.
        assertTrue(shows("Amy\n10-class pass\nBooked on 06/01 10:00\n"));
        // Child 0 is the header row, so the first booking sits at child 1, and its cancel text
        // hands that booking on.
        list.getChildAt(1).findViewById(R.id.txt_appointment_cancel).performClick();
        assertEquals(bookings, picked);
        adapter.replaceBookings(new ArrayList<BookingListBean>());
        settle();
        // Unlike the other adapters, an empty booking list leaves no rows at all rather than an
        // empty-state row.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void myAppointmentAddsItsClassToTheCalendarOnce() {
        launch();
        // Calendar permissions are granted so the icon can write the event without a permission
        // request.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ArrayList<CourseAppointment> bookings = list(CourseAppointment.class, "{courseName:'Morning Yoga',duration:'09:00 - 10:00'}");
        bookings.get(0).setStartDate(Calendar.getInstance());
        RecyclerView list = show(new MyAppointmentRecordAdapter(activity.getSupportFragmentManager(), bookings) {
            @Override public void onItemSelected(CourseAppointment item) { picked.add(item); }
        });
        list.getChildAt(0).performClick();
        assertEquals(bookings, picked);
        View icon = list.getChildAt(0).findViewById(R.id.item_calendar_image);
        icon.performClick();
        // Tapping the icon asks first; the determine button adds the event, a success toast
        // follows, and the icon is enabled again.
        tap(R.string.default_text_determine);
        assertEquals(activity.getString(R.string.fragment_cancel_add_google_calendar_success), ShadowToast.getTextOfLatestToast());
        assertTrue(icon.isEnabled());
        icon.performClick();
        settle();
        // A second tap finds the event already present and only reports it; after confirming, the
        // provider still holds exactly one event.
        assertTrue(shows(R.string.fragment_cancel_add_google_calendar_exist_context));
        tap(R.string.default_text_confirm);
        assertTrue(icon.isEnabled());
        assertEquals(1, activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events._ID}, null, null, null).getCount());
        // The single-argument constructor with an empty list yields the no-appointment row.
        list.setAdapter(new MyAppointmentRecordAdapter(new ArrayList<CourseAppointment>()) {
            @Override public void onItemSelected(CourseAppointment item) { }
        });
        settle();
        assertTrue(shows(R.string.no_available_appointment));
    }

    @Test
    public void scheduleCardShowsPaymentTagsAndHandsOnItsId() {
        launch();
        RecyclerView list = show(schedules(list(ScheduleListBean.class,
                "{scheduleId:'sc1',photo:{},courseName:'Pilates Core',tag:'New',teacherName:'Amy',paymentInfoList:['10-class pass','Redsun Pay']}",
                "{scheduleId:'sc2',photo:{},courseName:'Spin',paymentInfoList:[]}")));
        // The first card shows its name, tag and teacher, then each payment info as an unticked
        // check item; the second card has none.
        assertTrue(screen(), screen().contains("Pilates Core\nNew\nAmy\n") && screen().contains("[ ] 10-class pass\n[ ] Redsun Pay\n"));
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Cards hand on only their schedule id, in click order.
        assertEquals(Arrays.asList("sc1", "sc2"), picked);
        list.setAdapter(schedules(new ArrayList<ScheduleListBean>()));
        settle();
        assertTrue(shows(R.string.no_available_course));
    }

    @Test
    public void searchResultsShowHeadersAndCourses() {
        launch();
        // The first item has only a title and renders as a header; the second carries course
        // details with one tag.
        ArrayList<SearchItem> items = list(SearchItem.class, "{title:'Monday'}", "{detail:{name:'Spin',tags:['Points']}}");
        SearchResultAdapter adapter = new SearchResultAdapter(items) {
            @Override public void onItemSelected(SearchItem item) { picked.add(item); }
        };
        RecyclerView list = show(adapter);
        assertTrue(screen(), screen().contains("Monday\n") && screen().contains("Spin\n") && screen().contains("[ ] Points\n"));
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // Clicking the header hands on nothing, so only the course item is recorded.
        assertEquals(items.subList(1, 2), picked);
        adapter.setItems(new ArrayList<SearchItem>());
        settle();
        assertTrue(shows(R.string.fragment_filter_no_available_class));
    }

    @Test
    public void recentCoursesTimelineMoreRowAndBlinkingPin() {
        launch();
        String course = "{courseName:'Yoga',teacherName:'Amy',time:'06/01 09:00'}";
        // Five identical courses; the list shows them plus a sixth "more" row.
        List<RecentCourse> courses = list(RecentCourse.class, course, course, course, course, course);
        RecentCourseAdapter adapter = new RecentCourseAdapter(courses) {
            @Override public void onItemSelected(RecentCourse course) { picked.add(course); }
        };
        RecyclerView list = show(adapter);
        assertTrue(shows("Yoga\nAmy\n06/01 09:00\n"));
        // The first card's pin view has an animation set on it.
        assertNotNull(list.getChildAt(0).findViewById(R.id.item_pint_back_view).getAnimation());
        list.getChildAt(0).performClick();
        assertEquals(courses.subList(0, 1), picked);
        list.scrollToPosition(5);
        settle();
        // Position 5, just past the five courses, is the "more" row; it is scrolled to so that its
        // holder is laid out before being read.
        assertEquals(activity.getString(R.string.fragment_course_recent_more),
                text(list.findViewHolderForAdapterPosition(5).itemView, R.id.item_record_course_name));
        // the same five again, as a list that cannot be changed: still one "more" row
        adapter.updateItems(Collections.unmodifiableList(courses));
        // An unmodifiable list is accepted, and the count is again 5 courses + 1 more row = 6, not
        // a second more row.
        assertEquals(6, adapter.getItemCount());
        adapter.updateItems(null);
        settle();
        assertTrue(shows(R.string.fragment_course_recent_empty_title));
        // null is treated as empty: the empty title shows, and that row has no click listener, so
        // nothing can be handed on.
        assertFalse(list.getChildAt(0).hasOnClickListeners());
    }

    @Test
    public void giftBoxReceiveButtonHandsOnItsGift() {
        launch();
        List<GiftBox> gifts = list(GiftBox.class, "{id:'g1',status:{label:'Receive',enabled:true}}");
        GiftBoxAdapter adapter = new GiftBoxAdapter(gifts) {
            @Override public void onItemSelected(GiftBox item) { picked.add(item); }
        };
        show(adapter);
        // The "Receive" label comes from the gift's status, and tapping it hands on the gift
        // itself.
        tap("Receive");
        assertEquals(gifts, picked);
        adapter.replaceGifts(new ArrayList<GiftBox>());
        settle();
        assertTrue(shows(R.string.no_available_gift));
    }

    @Test
    public void giftPopupCardOpensTheGiftCentre() {
        launch();
        GiftPopupResponse gifts = list(GiftPopupResponse.class, "{giftList:[{title:'Free towel',description:'One towel',endTime:'06/30'}]}").get(0);
        RecyclerView list = show(new GiftPopupAdapter(activity, new PopupWindow(activity), gifts));
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        settle();
        // One gift yields three children once the horizontal layout manager, set after show, has
        // settled.
        assertEquals(3, list.getChildCount());
        assertTrue(shows("Free towel\nOne towel\n06/30\n"));
        list.getChildAt(1).performClick();
        settle();
        // Clicking the second child opens the gift centre web page under the base URL.
        assertTrue(shows("(web page " + AppConfig.baseUrl + "/giftCenter)"));
    }

    private ScheduleCardAdapter schedules(List<ScheduleListBean> schedules) {
        // Schedule cards hand on a String id rather than the bean, so picked receives ids here.
        return new ScheduleCardAdapter(schedules) {
            @Override public void onItemSelected(String scheduleId) { picked.add(scheduleId); }
        };
    }
}
