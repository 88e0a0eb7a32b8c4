/*
 * Read-only text and timestamp string of a message, with the same shape as BrandMessage.
 */
package com.galdetia.doraemon.data.response.course;

public class PersonalMessage {

    private String content;
    private String timestamp;

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
