/*
 * Plain holder: the fields are package-private so CancelBookingDialog reads them directly, and
 * only the booking order id is fixed at construction.
 */
package com.galdetia.doraemon.fragment.course.cancel;

/**
 * The booking to cancel. CancelBookingDialog shows it and sends it, as JSON, with the cancel call.
 */
public class CancelBookingRequest {
    /**
     * Final and set once, so the cancel always targets the booking given to the constructor.
     */
    final String bookingOrderId;
    String courseType;
    String courseId;
    /**
     * Together with startDate and endDate, the only fields the dialog shows; the rest only travel
     * with the request.
     */
    String courseName;
    String startDate;
    String endDate;
    String orderNo;
    /**
     * Stays 0 when setCancelType is never called; the value is sent as is.
     */
    int cancelType;
    String qrcodeId;
    String storeId;
    String personName;
    String cancelId;

    public CancelBookingRequest(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCancelType(int cancelType) {
        this.cancelType = cancelType;
    }

    public void setQrcodeId(String qrcodeId) {
        this.qrcodeId = qrcodeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setCancelId(String cancelId) {
        this.cancelId = cancelId;
    }
}
