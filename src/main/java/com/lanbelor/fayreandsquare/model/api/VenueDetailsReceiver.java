/*
 * Receiver for one venue's details. ':pubId' fills the path part and ':date' fills the
 * 'date=:date' query part, both as strings from String.valueOf. The one-argument constructor uses
 * 0L.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.VenueDetailsResult;

import java.util.HashMap;

public class VenueDetailsReceiver extends BaseReceiver<VenueDetailsResult> {

    public VenueDetailsReceiver() {
        super(VenueDetailsResult.class);
    }

    public VenueDetailsReceiver(final String pubId, final long datetime) {
        this();

        setParams(pubId, datetime);
    }

    public VenueDetailsReceiver(final String pubId) {
        // A datetime of 0L makes ':date' map to "0".
        this(pubId, 0L);
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "venues", "details", ":pubId", };
        apiUrlGetParts = new String[] { "date=:date", };
    }

    public void setParams(final String pubId, final long datetime) {
        setParams(new HashMap<String, String>() {
            {
                // A null pubId becomes the text "null" here.
                put(":pubId", String.valueOf(pubId));
                put(":date", String.valueOf(datetime));
            }
        });
    }

}
