/*
 * Sender for the api/createLoyaltyAccount path: it stores a LoyaltyAccountRequest, serialized to
 * JSON by JsonHelper, as its send data and reads the reply as a LoyaltyAccountResult.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseSender;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountRequest;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountResult;
import com.lanbelor.fayreandsquare.util.JsonHelper;

public class LoyaltyAccountCreator	extends BaseSender<LoyaltyAccountResult> {

    /**
     * Leaves the send data unset; it is filled only by the request-taking constructor or a later
     * setSendData call.
     */
    public LoyaltyAccountCreator() {
        super(LoyaltyAccountResult.class);
    }

    public LoyaltyAccountCreator(final LoyaltyAccountRequest newLoyaltyAccountRequest) {
        this();

        setSendData(JsonHelper.getJsonStringFromObject(newLoyaltyAccountRequest));
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "createLoyaltyAccount", };
    }

}
