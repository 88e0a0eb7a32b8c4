/*
 * No setters, so a side that is not filled in stays null.
 */
package com.galdetia.doraemon.data.response;

/**
 * Two texts shown side by side, such as a date and a time range.
 */
public class LeftRight {

    private String left;
    private String right;

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }
}
