/*
 * Result of a booking: a message string and the next page name, both read-only.
 */
package com.galdetia.doraemon.data.response.course;

public class ReservationResponse {

    private String message;
    /**
     * The page to open after booking, a MainActivity page name.
     */
    private String nextPage;

    public String getMessage() {
        return message;
    }

    public String getNextPage() {
        return nextPage;
    }
}
