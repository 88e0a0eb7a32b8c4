/*
 * Only a holder for the nested booking entry, which adds a booking time string to what LeftRight
 * carries.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.LeftRight;

public class EveryWeekCourseInfoResponse {

    /**
     * left is who attends, right the ticket that pays.
     */
    public static class BookingListBean extends LeftRight {

        private String bookingTime;

        public String getBookingTime() {
            return bookingTime;
        }
    }
}
