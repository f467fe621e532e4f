/*
 * Reply listing venues, adding the list to the common error fields.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Venue;

import java.util.ArrayList;

public class VenuesResult extends BaseResult {

    /**
     * It has no initializer, so it is null when the key is missing.
     */
    @Key("venues")
    private ArrayList<Venue> venues;

    public ArrayList<Venue> getVenues() {
        return venues;
    }
}
