/*
 * Body of API_command.QRCodeEntry; its three values are fixed at construction and have no getters.
 */
package com.galdetia.doraemon.data.request;

public class EntryRequest {

    private String qrToken;
    private String dataId;
    private int dataCount;

    public EntryRequest(String qrToken, String dataId, int dataCount) {
        this.qrToken = qrToken;
        this.dataId = dataId;
        this.dataCount = dataCount;
    }
}
