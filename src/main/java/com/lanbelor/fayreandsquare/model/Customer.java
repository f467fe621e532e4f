/*
 * Customer record parsed from CRM replies through the @Key fields. The names come only from
 * parsing, while email and hasCRMAccount can also be changed on the device.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

/**
 * hasCRMAccount comes from the server and is also set locally once the CRM account is created,
 * so it is a serialized field like the others (the customer is stored as JSON with the user).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer {

    /**
     * The names have no setters, so they change only when a new reply is parsed.
     */
    @Key("firstName")
    private String firstName;

    @Key("lastName")
    private String lastName;

    @Key("email")
    private String email;

    /**
     * false when the reply leaves the key out.
     */
    @Key("hasCRMAccount")
    private boolean hasCRMAccount;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean getHasCRMAccount() {
        return hasCRMAccount;
    }

    public void setHasCRMAccount(boolean hasCRMAccount) {
        this.hasCRMAccount = hasCRMAccount;
    }
}
