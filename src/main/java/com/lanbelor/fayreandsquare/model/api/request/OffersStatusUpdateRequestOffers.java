/*
 * A plain list of offer ID strings, serialized as the JSON array of a status update request.
 */
package com.lanbelor.fayreandsquare.model.api.request;

import java.util.ArrayList;

public class OffersStatusUpdateRequestOffers extends ArrayList<String> {

    private static final long serialVersionUID = 220000L;

    public OffersStatusUpdateRequestOffers() { }
    public OffersStatusUpdateRequestOffers(ArrayList<String> offerIds) {
        super(offerIds);
    }
}
