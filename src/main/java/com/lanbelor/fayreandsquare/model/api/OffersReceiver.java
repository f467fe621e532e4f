/*
 * Receiver for CRM offers on the api/getCRMOffer path. Its only constructor needs an email, which
 * is URL-encoded as UTF-8 and put under the ':email' placeholder key.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.OffersResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class OffersReceiver extends BaseReceiver<OffersResult> {

    public OffersReceiver(final String email) {
        super(OffersResult.class);

        setParams(email);
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "getCRMOffer", ":email", };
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
