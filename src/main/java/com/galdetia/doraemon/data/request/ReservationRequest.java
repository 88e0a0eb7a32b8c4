/*
 * Body shared by API_command.ReservationCourse and forceReservationCourse; all four values are
 * fixed by the constructor and have no getters.
 */
package com.galdetia.doraemon.data.request;

import java.util.List;

public class ReservationRequest {

    private int pointType;
    private String custPointId;
    private int count;
    /**
     * Ids of the partner tags chosen to fill the extra seats.
     */
    private List<String> partnerIds;

    public ReservationRequest(int pointType, String custPointId, int count, List<String> partnerIds) {
        this.pointType = pointType;
        this.custPointId = custPointId;
        this.count = count;
        this.partnerIds = partnerIds;
    }
}
