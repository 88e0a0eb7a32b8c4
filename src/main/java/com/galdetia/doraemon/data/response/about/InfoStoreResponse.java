/*
 * One store from the list that API_command.StoreInformations returns. tag and memo each wrap a
 * single text in a TextBean, so the wrapper must be checked for null before its text is read.
 * photos may hold several images.
 */
package com.galdetia.doraemon.data.response.about;

import com.galdetia.doraemon.data.response.PhotoInfo;

import java.util.List;

public class InfoStoreResponse {

    private String id;
    private String name;
    private List<PhotoInfo> photos;
    private TextBean tag;
    private TextBean memo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public TextBean getTag() {
        return tag;
    }

    public TextBean getMemo() {
        return memo;
    }

    public static class TextBean {

        private String text;

        public String getText() {
            return text;
        }
    }
}
