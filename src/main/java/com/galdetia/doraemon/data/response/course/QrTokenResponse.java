/*
 * Holds a single token string, returned as stored.
 */
package com.galdetia.doraemon.data.response.course;

public class QrTokenResponse {

    private String token;

    public String getToken() {
        return token;
    }
}
