/*
 * Builds the booking page's query once, in the constructor, and keeps it together with the course
 * name.
 */
package com.galdetia.doraemon.fragment.booking.dialog;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * What the booking page needs to know about the booking being paid for.
 */
public class BookingParams {

    final String courseName;
    /**
     * The parameters as a URL-encoded query string.
     */
    final String query;

    /**
     * Uri.Builder encodes each value and the parameters keep this order. A null count or
     * descriptionAll becomes the text "null", and partner ids are joined with commas, so ["a",
     * "b"] is sent as partnerIds=a%2Cb.
     */
    public BookingParams(String scheduleId, String courseName, String storeId, Integer count, Integer descriptionAll, int storeHasInvoice, String language, List<String> partnerIds) {
        this.courseName = courseName;
        query = new Uri.Builder()
                .appendQueryParameter("scheduleId", scheduleId)
                .appendQueryParameter("courseName", courseName)
                .appendQueryParameter("storeId", storeId)
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("descriptionAll", String.valueOf(descriptionAll))
                .appendQueryParameter("storeHasInvoice", String.valueOf(storeHasInvoice))
                .appendQueryParameter("language", language)
                .appendQueryParameter("partnerIds", TextUtils.join(",", partnerIds))
                .build().getEncodedQuery();
    }
}
