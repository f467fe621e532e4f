/*
 * Loyalty sign-up data: personal details from PersonalDataRequest plus a phone number and email
 * and mobile opt-in flags. CrmAccountRequest copies the phone and the mobile opt-in from it.
 */
package com.lanbelor.fayreandsquare.model.api.request;

import com.google.api.client.util.Key;

public class LoyaltyAccountRequest extends PersonalDataRequest {

    @Key("phone")
    private String mobile;
    @Key("emailOptIn")
    private boolean contactByEmail;
    @Key("mobilePhoneOptIn")
    private boolean contactByMobile;
    private boolean termsAndConditions;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isContactByEmail() {
        return contactByEmail;
    }

    public void setContactByEmail(boolean contactByEmail) {
        this.contactByEmail = contactByEmail;
    }

    public boolean isContactByMobile() {
        return contactByMobile;
    }

    public void setContactByMobile(boolean contactByMobile) {
        this.contactByMobile = contactByMobile;
    }

    public boolean isTermsAndConditions() {
        return termsAndConditions;
    }

    public void setTermsAndConditions(boolean termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
