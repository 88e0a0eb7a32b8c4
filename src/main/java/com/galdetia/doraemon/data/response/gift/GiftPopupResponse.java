/*
 * List of gifts, each a title, description and end time string; the end time is never parsed, and
 * the list is returned as stored, not copied.
 */
package com.galdetia.doraemon.data.response.gift;

import java.util.List;

public class GiftPopupResponse {

    private List<GiftListBean> giftList;

    public List<GiftListBean> getGiftList() {
        return giftList;
    }

    public static class GiftListBean {

        private String title;
        private String description;
        private String endTime;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
