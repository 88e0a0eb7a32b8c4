/*
 * Plain holder with package-private fields that QrcodeDialog reads directly; only the booking
 * order id is fixed, by the constructor.
 */
package com.galdetia.doraemon.fragment.course.qrcode;

/**
 * The booking QrcodeDialog shows and hands back.
 */
public class QrcodeRequest {
    final String bookingOrderId;
    String courseName;
    String startDate;
    String endDate;
    /**
     * Stays 0 when setType is not called, and is handed back unchanged in onSuccess.
     */
    int type;
    /**
     * May stay null; it is still wrapped into the one-element list.
     */
    String qrcodeId;
    String storeId;
    String personName;

    public QrcodeRequest(String bookingOrderId) {
        this.bookingOrderId = bookingOrderId;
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

    public void setType(int type) {
        this.type = type;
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
}
