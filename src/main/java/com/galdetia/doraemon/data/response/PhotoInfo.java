/*
 * Two image addresses, full and thumbnail, with getters only; either may be null.
 */
package com.galdetia.doraemon.data.response;

public class PhotoInfo {

    private String url;
    private String thumbnailUrl;

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
