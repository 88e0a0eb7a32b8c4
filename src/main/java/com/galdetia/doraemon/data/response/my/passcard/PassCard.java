/*
 * Read-only model of one pass card that Gson fills from JSON, each field bound to the key in its
 * SerializedName annotation and read through a getter. There are no setters, so only
 * deserialization or reflection sets values. Colours, times and texts stay unparsed strings
 * exactly as sent. A key missing from the JSON leaves a String or PhotoInfo field null and an int
 * field 0.
 */
package com.galdetia.doraemon.data.response.my.passcard;

import com.google.gson.annotations.SerializedName;
import com.galdetia.doraemon.data.response.PhotoInfo;

public class PassCard {

    @SerializedName("type")
    private int type;
    @SerializedName("typeTextColor")
    private String typeTextColor;
    @SerializedName("typeBackgroundColor")
    private String typeBackgroundColor;
    @SerializedName("passcardNo")
    private String passcardNo;
    @SerializedName("passcardNoColor")
    private String passcardNoColor;
    @SerializedName("passcardId")
    private String passcardId;
    @SerializedName("passcardName")
    private String passcardName;
    @SerializedName("passcardNameColor")
    private String passcardNameColor;
    @SerializedName("userInfo")
    private String userInfo;
    /**
     * An int: a JSON number with a fraction or beyond int range makes Gson throw
     * JsonSyntaxException rather than round it.
     */
    @SerializedName("point")
    private int point;
    @SerializedName("pointUnit")
    private String pointUnit;
    @SerializedName("payTime")
    private String payTime;
    @SerializedName("payTimeColor")
    private String payTimeColor;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("endTimeColor")
    private String endTimeColor;
    @SerializedName("notice")
    private String notice;
    @SerializedName("hint")
    private String hint;
    /**
     * Nested object built with PhotoInfo's own mappings; null when the key is absent or JSON null.
     */
    @SerializedName("photo")
    private PhotoInfo photo;
    /**
     * Kept as a raw string; nothing here checks it against a set of known values.
     */
    @SerializedName("style")
    private String style;

    public String getEndTime() {
        return endTime;
    }

    public String getEndTimeColor() {
        return endTimeColor;
    }

    public String getHint() {
        return hint;
    }

    public String getNotice() {
        return notice;
    }

    public String getPasscardId() {
        return passcardId;
    }

    public String getPasscardName() {
        return passcardName;
    }

    public String getPasscardNameColor() {
        return passcardNameColor;
    }

    public String getPasscardNo() {
        return passcardNo;
    }

    public String getPasscardNoColor() {
        return passcardNoColor;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayTimeColor() {
        return payTimeColor;
    }

    public PhotoInfo getPhoto() {
        return photo;
    }

    public int getPoint() {
        return point;
    }

    public String getPointUnit() {
        return pointUnit;
    }

    public String getStyle() {
        return style;
    }

    public int getType() {
        return type;
    }

    public String getTypeBackgroundColor() {
        return typeBackgroundColor;
    }

    public String getTypeTextColor() {
        return typeTextColor;
    }

    public String getUserInfo() {
        return userInfo;
    }
}
