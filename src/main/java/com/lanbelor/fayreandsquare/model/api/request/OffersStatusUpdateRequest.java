/*
 * Request that sets one status code on a group of offers, sent as the "status" and "offers" JSON
 * fields.
 */
package com.lanbelor.fayreandsquare.model.api.request;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class OffersStatusUpdateRequest {

    /**
     * Status codes for the status field; the setter accepts any int, not only these four.
     */
    public static final int STATUS_PRESENTED    = 1;
    public static final int STATUS_INTERESTING  = 2;
    public static final int STATUS_ACCEPTED     = 3;
    public static final int STATUS_REJECTED     = 5;

    @Key("status")
    private int status;
    @Key("offers")
    private OffersStatusUpdateRequestOffers offers;

    public OffersStatusUpdateRequest() {}

    /**
     * The IDs are copied into a new OffersStatusUpdateRequestOffers, so later changes to offerIds
     * don't alter the request. A null offerIds throws.
     */
    public OffersStatusUpdateRequest(int status, ArrayList<String> offerIds) {
        this.setStatus(status);
        this.setOffers(new OffersStatusUpdateRequestOffers(offerIds));
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OffersStatusUpdateRequestOffers getOffers() {
        return offers;
    }

    public void setOffers(OffersStatusUpdateRequestOffers offers) {
        this.offers = offers;
    }
}
