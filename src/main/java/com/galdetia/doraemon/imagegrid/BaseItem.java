/*
 * Plain mutable holder for a grid item's name, full image URL and thumbnail URL, filled through
 * setters. Every field is null until its setter runs.
 */
package com.galdetia.doraemon.imagegrid;

/**
 * Name and image URLs of one grid item.
 */
public class BaseItem {

    private String name;
    private String imageUrl;
    private String thumbnailUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
