/*
 * Read-only message text and timestamp string; the class neither sets nor parses them.
 */
package com.galdetia.doraemon.data.response.course;

public class BrandMessage {

    private String content;
    private String timestamp;

    public String getContent() {
        return content;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
