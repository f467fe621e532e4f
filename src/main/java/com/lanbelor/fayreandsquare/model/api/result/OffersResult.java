/*
 * Reply listing offers, adding the list to the common error fields.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Offer;

import java.util.ArrayList;

public class OffersResult extends BaseResult {

    /**
     * It has no initializer, so it is null when the key is missing.
     */
    @Key("offers")
    private ArrayList<Offer> offers;

    public ArrayList<Offer> getOffers() {
        return offers;
    }
}
