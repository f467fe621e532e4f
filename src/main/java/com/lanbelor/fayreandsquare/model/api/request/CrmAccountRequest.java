/*
 * Request body for a CRM account call, filled from a user's pending loyalty sign-up or existing
 * loyalty account. It adds a favourite venue, mobile number, mobile opt-in flag and interests list
 * to the personal data from PersonalDataRequest, each written under the JSON name in its @Key
 * annotation.
 */
package com.lanbelor.fayreandsquare.model.api.request;

import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.model.User;

public class CrmAccountRequest extends PersonalDataRequest {

    /**
     * Neither constructor fills the favourite venue or the interests, so they stay null unless set
     * through the setters.
     */
    @Key("favouritePub")
    private String favouriteVenueId;
    @Key("mobilePhone")
    private String mobilePhone;
    @Key("mobilePhoneOptIn")
    private boolean contactByMobile;
    @Key("interests")
    private CrmAccountRequestInterests interests;

    public CrmAccountRequest() {
        super();
    }

    public CrmAccountRequest(User user) {
        super();
        // A pending loyalty request wins over an existing account. Its fields are copied one by
        // one, with its mobile going into mobilePhone, and only its mobile opt-in is carried over;
        // the email opt-in and terms flag stay behind.
        if (user.getLoyaltyAccountRequest() != null) {
            final LoyaltyAccountRequest loyaltyAccountRequest = user.getLoyaltyAccountRequest();
            this.setSalutation(loyaltyAccountRequest.getSalutation());
            this.setFirstName(loyaltyAccountRequest.getFirstName());
            this.setLastName(loyaltyAccountRequest.getLastName());
            this.setBirthDate(loyaltyAccountRequest.getBirthDate());
            this.setPostcode(loyaltyAccountRequest.getPostcode());
            this.setMobilePhone(loyaltyAccountRequest.getMobile());
            this.setEmail(loyaltyAccountRequest.getEmail());
            this.setContactByMobile(loyaltyAccountRequest.isContactByMobile());
        } else if (user.getLoyaltyAccount() != null) {
            this.setFirstName(user.getFirstName());
            this.setLastName(user.getLastName());
            this.setEmail(user.getEmail());
        }
    }

    public CrmAccountRequestInterests getInterests() {
        return interests;
    }

    public void setInterests(CrmAccountRequestInterests interests) {
        this.interests = interests;
    }

    public String getFavouriteVenueId() {
        return favouriteVenueId;
    }

    public void setFavouriteVenueId(String favouriteVenueId) {
        this.favouriteVenueId = favouriteVenueId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public boolean isContactByMobile() {
        return contactByMobile;
    }

    public void setContactByMobile(boolean contactByMobile) {
        this.contactByMobile = contactByMobile;
    }

}
