/*
 * Loyalty account lookup response: the "account" and "customer" JSON objects, plus the error code
 * and type inherited from BaseResult. LoyaltyAccountSaveTask copies both objects into a User only
 * when the error code is zero.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Customer;
import com.lanbelor.fayreandsquare.model.LoyaltyAccount;

public class LoyaltyAccountResult extends BaseResult {

    @Key("account")
    private LoyaltyAccount loyaltyAccount;
    @Key("customer")
    private Customer customer;

    public LoyaltyAccount getLoyaltyAccount() {
        return loyaltyAccount;
    }

    public void setLoyaltyAccount(LoyaltyAccount loyaltyAccount) {
        this.loyaltyAccount = loyaltyAccount;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
