/*
 * Nested holders for a weekly course listing. DataByListBean only scopes ScheduleListBean, which
 * carries one scheduled class as received: times and duration are unparsed strings and the photo
 * is a PhotoInfo.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.PhotoInfo;

import java.util.List;

public class EveryWeekCourseResponse {

    public static class DataByListBean {

        public static class ScheduleListBean {

            private String scheduleId;
            private PhotoInfo photo;
            private String courseName;
            private String tag;
            private String startTime;
            /**
             * Kept as text; nothing here converts it to a number or a unit.
             */
            private String duration;
            private String description;
            private String storeName;
            private String teacherName;
            /**
             * Names of the ways the course can be paid.
             */
            private List<String> paymentInfoList;

            public String getScheduleId() {
                return scheduleId;
            }

            public PhotoInfo getPhoto() {
                return photo;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getTag() {
                return tag;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getDuration() {
                return duration;
            }

            public String getDescription() {
                return description;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getTeacherName() {
                return teacherName;
            }

            /**
             * Returns the stored list itself, not a copy; the class never assigns the field, so it
             * stays null unless filled reflectively.
             */
            public List<String> getPaymentInfoList() {
                return paymentInfoList;
            }
        }
    }
}
