/*
 * Receiver that fetches a loyalty account with the path parts api, getLoyaltyAccount, ':email',
 * ':id'. setParams maps both placeholders: the email is URL-encoded as UTF-8, while the id is put
 * in as given.
 */
package com.lanbelor.fayreandsquare.model.api;

import com.lanbelor.fayreandsquare.base.model.api.BaseReceiver;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class LoyaltyAccountReceiver extends BaseReceiver<LoyaltyAccountResult> {

    public LoyaltyAccountReceiver() {
        super(LoyaltyAccountResult.class);
    }

    public LoyaltyAccountReceiver(final String accountId, final String email) {
        // The base is set up with the result class before the params map is built.
        this();

        setParams(accountId, email);
    }

    @Override
    protected void setApiUrl() {
        apiUrlParts = new String[] { "api", "getLoyaltyAccount", ":email", ":id", };
    }

    public void setParams(final String accountId, final String email) {
        setParams(new HashMap<String, String>() {
            {
                // The id is not URL-encoded, so any reserved characters in it are stored
                // unchanged.
                put(":id", accountId);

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
