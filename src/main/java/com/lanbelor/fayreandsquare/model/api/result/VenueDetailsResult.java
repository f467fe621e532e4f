/*
 * Reply for one venue's details, adding the venue to the common error fields.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Venue;

/**
 * The full venue (hours, facilities, types) under "venue"; null when it has not changed since
 * the date sent.
 */
public class VenueDetailsResult extends BaseResult {

    /**
     * Also null when the reply leaves the key out.
     */
    @Key("venue")
    private Venue venue;

    public Venue getVenue() {
        return venue;
    }
}
