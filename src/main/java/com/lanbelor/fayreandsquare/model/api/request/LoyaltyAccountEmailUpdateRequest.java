/*
 * Request body asking to move a loyalty account from its current email to a new one. The values
 * are fixed in the constructor and have no getters, so only the @Key mapping reads them.
 */
package com.lanbelor.fayreandsquare.model.api.request;

import com.google.api.client.util.Key;

public class LoyaltyAccountEmailUpdateRequest {

    @Key("accountId")
    private String accountId;
    @Key("currentEmail")
    private String currentEmail;
    @Key("newEmail")
    private String newEmail;

    public LoyaltyAccountEmailUpdateRequest(String accountId, String currentEmail, String newEmail) {
        this.accountId = accountId;
        this.currentEmail = currentEmail;
        this.newEmail = newEmail;
    }
}
