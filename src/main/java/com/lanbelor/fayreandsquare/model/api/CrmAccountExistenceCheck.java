/*
 * Receiver that checks a CRM account by email on the api/checkSignInAccount path. The email is
 * URL-encoded as UTF-8 and put under the ':email' key, which matches the placeholder in the path
 * parts. The constructor that takes a Class sets no params, so a subclass can change the path and
 * then call setParams itself.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.CrmAccountResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CrmAccountExistenceCheck extends BaseReceiver<CrmAccountResult> {

    /**
     * Sets no params; used by CrmAccountRegisterExistenceCheck, which fills them afterwards.
     */
    public CrmAccountExistenceCheck(final Class<CrmAccountResult> objectClass) {
        super(objectClass);
    }

    public CrmAccountExistenceCheck(final String email) {
        super(CrmAccountResult.class);

        setParams(email);
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "checkSignInAccount", ":email", };
    }

    public void setParams(final String email) {
        setParams(new HashMap<String, String>() {
            {
                try {
                    put(":email", URLEncoder.encode(email, "UTF-8"));
                }
                catch(final UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
