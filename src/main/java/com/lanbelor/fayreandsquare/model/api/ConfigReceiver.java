/*
 * Receiver typed to ConfigResult whose path is the fixed parts api, brand, config; it sets no
 * parameters and no query parts.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.ConfigResult;

public class ConfigReceiver extends BaseReceiver<ConfigResult> {

    public ConfigReceiver() {
        super(ConfigResult.class);
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "brand", "config", };
    }

}
