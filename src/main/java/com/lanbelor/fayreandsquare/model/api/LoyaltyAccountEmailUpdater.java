/*
 * Sender for the api/updateEmail path, typed to LoyaltyAccountEmailUpdateResult. It carries a
 * LoyaltyAccountEmailUpdateRequest serialized to a JSON string by JsonHelper as its send data.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseSender;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountEmailUpdateRequest;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountEmailUpdateResult;
import com.lanbelor.fayreandsquare.util.JsonHelper;

public class LoyaltyAccountEmailUpdater extends BaseSender<LoyaltyAccountEmailUpdateResult> {

    public LoyaltyAccountEmailUpdater() {
        super(LoyaltyAccountEmailUpdateResult.class);
    }

    public LoyaltyAccountEmailUpdater(final LoyaltyAccountEmailUpdateRequest loyaltyAccountEmailUpdateRequest) {
        // Running this() first passes the result class to the base; the JSON body is set only
        // after that.
        this();

        setSendData(JsonHelper.getJsonStringFromObject(loyaltyAccountEmailUpdateRequest));
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "updateEmail", };
    }

}
