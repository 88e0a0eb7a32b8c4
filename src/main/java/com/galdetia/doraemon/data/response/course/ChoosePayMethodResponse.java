/*
 * Read-only shape of the pay-method choice: a list of booking counts, each with its standard and
 * custom point options, plus partner tags and two counts. The nested classes only hold values, and
 * the getters hand back the stored lists themselves, so a caller that edits one edits the
 * response. PartnerTagItem alone adds behaviour: it matches tags by id, so sets and list lookups
 * treat tags with one id as one tag.
 */
package com.galdetia.doraemon.data.response.course;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

import java.util.List;

public class ChoosePayMethodResponse {

    private List<BookingCountToPointListBean> bookingCountList;
    private String description;
    private int maxCount;
    private List<PartnerTagItem> partnerTags;
    private int freeSeatCount;

    public List<BookingCountToPointListBean> getBookingCountList() {
        return bookingCountList;
    }

    public String getDescription() {
        return description;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public List<PartnerTagItem> getPartnerTags() {
        return partnerTags;
    }

    public int getFreeSeatCount() {
        return freeSeatCount;
    }

    /**
     * The points that can pay for one booking count.
     */
    public static class BookingCountToPointListBean {

        private int bookingCount;
        private List<PointListBean> pointList;
        private List<PointListBean> customPointList;

        public int getBookingCount() {
            return bookingCount;
        }

        public List<PointListBean> getPointList() {
            return pointList;
        }

        public List<PointListBean> getCustomPointList() {
            return customPointList;
        }

        /**
         * type 0 is paid through Redsun Pay; descriptionAll is the total as an integer string.
         */
        public static class PointListBean {

            private String name;
            private String cost;
            private String description;
            private String descriptionAll;
            private int type;
            private String custPointId;
            private ErrorResponse alertDialog;

            /**
             * The getter names differ from the fields they read: getPointName reads name,
             * getPointCost reads cost and getPointType reads type.
             */
            public String getPointName() {
                return name;
            }

            public String getPointCost() {
                return cost;
            }

            public String getDescription() {
                return description;
            }

            public String getDescriptionAll() {
                return descriptionAll;
            }

            public int getPointType() {
                return type;
            }

            public String getCustPointId() {
                return custPointId;
            }

            public ErrorResponse getAlertDialog() {
                return alertDialog;
            }
        }
    }

    public static class PartnerTagItem {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Equality rests on id alone: two tags with the same id and different names are equal, and
         * a tag whose id is null equals no tag.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof PartnerTagItem && id != null && id.equals(((PartnerTagItem) o).id);
        }

        /**
         * Hashes the same id that equals compares, so equal tags always share a hash; a null id
         * gives 0.
         */
        @Override
        public int hashCode() {
            return id == null ? 0 : id.hashCode();
        }
    }
}
