/*
 * Receiver for the menu list of one pub. The pub id fills ':pubId' in the path and a datetime
 * fills ':datetime' in the 'date=:datetime' query part. The one-argument constructor passes 0L,
 * which gives "0".
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.MenusResult;

import java.util.HashMap;

public class MenusReceiver extends BaseReceiver<MenusResult> {

    public MenusReceiver() {
        super(MenusResult.class);
    }

    public MenusReceiver(final String pubId, final long datetime) {
        this();

        setParams(pubId, datetime);
    }

    public MenusReceiver(final String pubId) {
        this(pubId, 0L);
    }

    /**
     * It is private, so params can only be set through the constructors.
     */
    private void setParams(final String pubId, final long datetime) {
        setParams(new HashMap<String, String>() {
            {
                put(":pubId", String.valueOf(pubId));
                // The key is ':datetime', matching this class's query part. MenuDetailsReceiver
                // and VenueDetailsReceiver use ':date' instead.
                put(":datetime", String.valueOf(datetime));
            }
        });
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "menus", "list", ":pubId", };
        apiUrlGetParts = new String[] { "date=:datetime", };
    }

}
