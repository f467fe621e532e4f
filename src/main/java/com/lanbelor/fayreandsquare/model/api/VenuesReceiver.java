/*
 * Receiver for the venue list at the fixed path api/venues/list. Its only parameter is a datetime
 * that fills the 'date=:datetime' query part.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.VenuesResult;

import java.util.HashMap;

public class VenuesReceiver extends BaseReceiver<VenuesResult> {

    /**
     * No params are set, so the ':datetime' placeholder has no entry in the map.
     */
    public VenuesReceiver() {
        super(VenuesResult.class);
    }

    public VenuesReceiver(final long datetime) {
        this();

        setParams(datetime);
    }

    private void setParams(final long datetime) {
        setParams(new HashMap<String, String>() {
            {
                // String.valueOf on a long, for example 0L, gives "0".
                put(":datetime", String.valueOf(datetime));
            }
        });
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "venues", "list", };
        apiUrlGetParts = new String[] { "date=:datetime", };
    }

}
