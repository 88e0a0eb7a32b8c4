/*
 * Wraps one ErrorResponse.Data under the field data and exposes it unchanged.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

public class QrCodeResponse {

    private ErrorResponse.Data data;

    public ErrorResponse.Data getData() {
        return data;
    }
}
