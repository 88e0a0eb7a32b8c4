/*
 * Body of API_command.QRCodeExit; unlike in EntryRequest, dataCount here is a String.
 */
package com.galdetia.doraemon.data.request;

public class ExitRequest {

    private String qrToken;
    private String dataId;
    private String dataCount;

    public ExitRequest(String qrToken, String dataId, String dataCount) {
        this.qrToken = qrToken;
        this.dataId = dataId;
        this.dataCount = dataCount;
    }
}
