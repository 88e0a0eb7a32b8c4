/*
 * Response of API_command.BookingOrderInfo, holding everything a booking detail page shows and
 * read through getters only. The fields fall into groups: the course, its time and place, who pays
 * and attends, status texts, and the optional link, qr code and cancel controls, each with its own
 * visibility or enabled flag.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.LeftRight;
import com.galdetia.doraemon.data.response.PhotoInfo;

public class BookingOrderInfoResponse {

    /**
     * A value of the kind MainActivity.showCourseDetail builds the course page URL from.
     */
    private String courseId;
    private String courseName;
    private String subtitle;
    private PhotoInfo image;
    private String purchaseTime;
    private String teacherName;
    /**
     * left is the day (yyyy/MM/dd, week day), right the time ("HH:mm - HH:mm").
     */
    private LeftRight timeRange;
    /**
     * "GroupCourse" or "PrivateCourse".
     */
    private String courseType;
    private String storeId;
    private String storeName;
    private String location;
    private String bookingTitle;
    private String payUserName;
    private String personName;
    /**
     * left is who attends, right the ticket that pays.
     */
    private LeftRight timeRangePerson;
    private String checkStatus;
    private String checkStatusColor;
    private String conflictTag;
    private String description;
    private String trainRecordDescription;
    /**
     * Stays false when not filled in, so a missing flag hides the link.
     */
    private boolean linkVisible;
    private String linkText;
    /**
     * The URL the link button opens.
     */
    private String linkTag;
    private String qrcodeId;
    /**
     * Stays false when not filled in, like linkVisible.
     */
    private boolean qrcodeVisible;
    private String cancelId;
    /**
     * Null when the response has none; isEnabled inside it defaults to false.
     */
    private CancelButton cancelButton;
    private String orderNo;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public PhotoInfo getImage() {
        return image;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public LeftRight getTimeRange() {
        return timeRange;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getLocation() {
        return location;
    }

    public String getBookingTitle() {
        return bookingTitle;
    }

    public String getPayUserName() {
        return payUserName;
    }

    public String getPersonName() {
        return personName;
    }

    public LeftRight getTimeRangePerson() {
        return timeRangePerson;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public String getCheckStatusColor() {
        return checkStatusColor;
    }

    public String getConflictTag() {
        return conflictTag;
    }

    public String getDescription() {
        return description;
    }

    public String getTrainRecordDescription() {
        return trainRecordDescription;
    }

    public boolean isLinkVisible() {
        return linkVisible;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkTag() {
        return linkTag;
    }

    public String getQrcodeId() {
        return qrcodeId;
    }

    public boolean isQrcodeVisible() {
        return qrcodeVisible;
    }

    public String getCancelId() {
        return cancelId;
    }

    public CancelButton getCancelButton() {
        return cancelButton;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public static class CancelButton {

        private String title;
        private boolean isEnabled;

        public String getTitle() {
            return title;
        }

        public boolean isEnabled() {
            return isEnabled;
        }
    }
}
