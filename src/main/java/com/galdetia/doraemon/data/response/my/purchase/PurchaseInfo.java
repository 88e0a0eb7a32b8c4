/*
 * Gson model of one purchase record: each field binds to its JSON key and is read through a
 * getter, and PurchaseWithStores extends it with one more field. Prices, dates and periods stay
 * strings exactly as the server sends them.
 */
package com.galdetia.doraemon.data.response.my.purchase;

import com.google.gson.annotations.SerializedName;

/**
 * 此為購買的基本內容
 */
public class PurchaseInfo {

    @SerializedName("projectName")      private String projectName;     //課程名稱
    @SerializedName("orderNumber")      private String orderNumber;     //訂單編號
    @SerializedName("purchaseWay")      private String purchaseWay;     //購買方式
    @SerializedName("nextPayTime")      private String nextPayTime;     //下次付款日期
    @SerializedName("purchaseTime")     private String purchaseTime;    //購買日期
    /**
     * A string, so no numeric parsing, rounding or currency handling happens here.
     */
    @SerializedName("price")            private String price;           //價格
    @SerializedName("duration")         private String duration;        //時間
    @SerializedName("period")           private String period;          //期間
    @SerializedName("failPeriod")       private String failPeriod;      //失敗期間
    /**
     * Gson creates this class through its implicit no-argument constructor, so these initial
     * values hold when the key is missing from the JSON and are replaced when it is present.
     */
    @SerializedName("unpaid")           private int unpaid = 0;         //未繳款
    @SerializedName("changeCardPay")    private boolean changeCardPay = false;       //更換卡片付款

    public String getDuration() {
        return duration;
    }

    public String getFailPeriod() {
        return failPeriod;
    }

    public String getNextPayTime() {
        return nextPayTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPeriod() {
        return period;
    }

    public String getPrice() {
        return price;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseWay() {
        return purchaseWay;
    }

    public int getUnpaid() {
        return unpaid;
    }

    public boolean isChangeCardPay() {
        return changeCardPay;
    }
}
