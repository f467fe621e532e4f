/*
 * Same email check as its parent, with the path changed to api/checkRegisterAccount. The ':email'
 * placeholder is still filled by the inherited setParams.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.model.api.result.CrmAccountResult;

public class CrmAccountRegisterExistenceCheck extends CrmAccountExistenceCheck {

    public CrmAccountRegisterExistenceCheck(final String email) {
        // The parent's email constructor is not used here, so params are set in the next step
        // instead.
        super(CrmAccountResult.class);

        setParams(email);
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "checkRegisterAccount", ":email", };
    }

}
