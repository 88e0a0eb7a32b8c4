/*
 * Body of API_command.QRCodeCheckIn: a qr token, a data id, a count and a list of check ids, set
 * once by the constructor with no getters.
 */
package com.galdetia.doraemon.data.request;

import java.util.ArrayList;

public class CheckInRequest {

    private String qrToken;
    private String dataId;
    private int dataCount;
    private ArrayList<String> checkIds;

    public CheckInRequest(String qrToken, String dataId, int dataCount, ArrayList<String> checkIds) {
        this.qrToken = qrToken;
        this.dataId = dataId;
        this.dataCount = dataCount;
        this.checkIds = checkIds;
    }
}
