/*
 * Sender for the api/createCRMAccount path: a CrmAccountRequest is turned into a JSON string by
 * JsonHelper and stored as the send data, and the reply is read as a CrmAccountResult.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseSender;
import com.lanbelor.fayreandsquare.model.api.request.CrmAccountRequest;
import com.lanbelor.fayreandsquare.model.api.result.CrmAccountResult;
import com.lanbelor.fayreandsquare.util.JsonHelper;

public class CrmAccountCreator extends BaseSender<CrmAccountResult> {

    /**
     * This constructor sets no send data; setSendData has to be called separately before the
     * request carries a body.
     */
    public CrmAccountCreator() {
        super(CrmAccountResult.class);
    }

    public CrmAccountCreator(final CrmAccountRequest crmAccountRequest) {
        // this() has to come first in a constructor; it hands CrmAccountResult.class to the base,
        // and only then is the JSON body stored.
        this();

        setSendData(JsonHelper.getJsonStringFromObject(crmAccountRequest));
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "createCRMAccount", };
    }

}
