/*
 * Receiver for menu details. The menu id fills the ':menuId' path placeholder, and a datetime
 * fills ':date' in the 'date=:date' query part. Both are turned into strings with String.valueOf.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.MenuDetailsResult;

import java.util.HashMap;

public class MenuDetailsReceiver extends BaseReceiver<MenuDetailsResult> {

    public MenuDetailsReceiver() {
        super(MenuDetailsResult.class);
    }

    public MenuDetailsReceiver(final String menuId, final long datetime) {
        this();

        setParams(menuId, datetime);
    }

    public MenuDetailsReceiver(final String menuId) {
        // Uses 0L as the datetime, so ':date' maps to "0".
        this(menuId, 0L);
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "menus", "details", ":menuId", };
        apiUrlGetParts = new String[] { "date=:date", };
    }

    public void setParams(final String menuId, final long datetime) {
        setParams(new HashMap<String, String>() {
            {
                // String.valueOf on a null menuId gives the text "null", not an exception.
                put(":menuId", String.valueOf(menuId));
                put(":date", String.valueOf(datetime));
            }
        });
    }

}
