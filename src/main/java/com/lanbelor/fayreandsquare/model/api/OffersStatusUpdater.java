/*
 * Sender for the api/updateCRMOffer path: an OffersStatusUpdateRequest is serialized to JSON by
 * JsonHelper and used as the send data, and the reply is read as an OffersStatusResult.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseSender;
import com.lanbelor.fayreandsquare.model.api.request.OffersStatusUpdateRequest;
import com.lanbelor.fayreandsquare.model.api.result.OffersStatusResult;
import com.lanbelor.fayreandsquare.util.JsonHelper;

public class OffersStatusUpdater extends BaseSender<OffersStatusResult> {

    public OffersStatusUpdater() {
        super(OffersStatusResult.class);
    }

    public OffersStatusUpdater(final OffersStatusUpdateRequest offersUpdateRequest) {
        // The base gets OffersStatusResult.class before the JSON body is stored.
        this();

        setSendData(JsonHelper.getJsonStringFromObject(offersUpdateRequest));
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "updateCRMOffer", };
    }

}
