/*
 * Purchase record that adds the stores value, an unparsed string, to the fields inherited from
 * PurchaseInfo.
 */
package com.galdetia.doraemon.data.response.my.purchase;

import com.google.gson.annotations.SerializedName;

/*
*帶有館別
 */
public class PurchaseWithStores extends PurchaseInfo {

    @SerializedName("stores")      private String stores;

    public String getStores() {
        return stores;
    }
}
