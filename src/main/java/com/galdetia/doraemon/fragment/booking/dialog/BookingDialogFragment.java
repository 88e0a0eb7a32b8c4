/*
 * setParams fills the web dialog: the course name as title, a URL of baseUrl + "/booking?" + the
 * already encoded query, closeable, with its option hidden.
 */
package com.galdetia.doraemon.fragment.booking.dialog;

import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.fragment.web.WebFragment;

/**
 * The server's booking page for one booking, shown in a web dialog.
 */
public class BookingDialogFragment extends WebFragment {

    public void setParams(BookingParams params) {
        setTitle(params.courseName);
        setUrl(AppConfig.baseUrl + "/booking?" + params.query);
        setCloseable(true);
        setOptionVisible(false);
    }
}
