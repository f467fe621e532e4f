/*
 * Reply type for CRM account calls: the common error fields plus the customer.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;
import com.lanbelor.fayreandsquare.model.Customer;

/**
 * CRM account replies (create, sign-in check, register check) carry the customer under "customer".
 */
public class CrmAccountResult extends BaseResult {

    /**
     * null when the reply has no customer key.
     */
    @Key("customer")
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }
}
