/*
 * Represents the app user by joining a customer record, a loyalty account, request objects for CRM
 * and loyalty accounts, and the last response error code and type. Getters fall back to an empty
 * string, 0 or 0.0 when the backing object is null, so names and balances can be read before those
 * objects are set. Points are reported as progress within a cycle of Defaults.FULL_START_POINTS.
 * The user saves itself through UsersDataSource.addUser.
 */
package com.lanbelor.fayreandsquare.model;

import com.lanbelor.fayreandsquare.base.model.BaseModel;
import com.lanbelor.fayreandsquare.container.Venues;
import com.lanbelor.fayreandsquare.model.api.request.CrmAccountRequest;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountRequest;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;

public class User extends BaseModel<UsersDataSource> {
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    private long id;

    /**
     * Only the id is kept; getFavouriteVenue resolves it against a Venues container on each call.
     */
    private String favouriteVenueId;

    private Customer customer;

    private LoyaltyAccount loyaltyAccount;

    private CrmAccountRequest crmAccountRequest;

    private LoyaltyAccountRequest loyaltyAccountRequest;

    private int responseErrorCode;

    private String responseErrorType;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * The container must be non-null. What a missing or null id yields depends on Venues.get.
     */
    public Venue getFavouriteVenue(Venues venuesContainer) {
        return venuesContainer.get(favouriteVenueId);
    }

    public void setFavouriteVenueId(String favouriteVenueId) {
        this.favouriteVenueId = favouriteVenueId;
    }

    public String getFavouriteVenueId() {
        return favouriteVenueId;
    }


    /**
     * Returns a new empty string when no customer is set; otherwise the customer's value is passed
     * through as is.
     */
    public String getFirstName() {
        return customer != null ? customer.getFirstName() : new String();
    }

    public String getLastName() {
        return customer != null ? customer.getLastName() : new String();
    }

    /**
     * Mobile and salutation come from the loyalty account request, not the customer, so they stay
     * empty until that request is set.
     */
    public String getMobile() {
        return loyaltyAccountRequest != null ? loyaltyAccountRequest.getMobile() : new String();
    }

    public String getSalutation() {
        return loyaltyAccountRequest != null ? loyaltyAccountRequest.getSalutation() : new String();
    }

    public String getEmail() {
        return customer != null ? customer.getEmail() : new String();
    }

    /**
     * 0 stands for no loyalty account, and equals compares that 0 in that case.
     */
    public long getLoyaltyAccountId() {
        return loyaltyAccount != null ? loyaltyAccount.getAccountId() : 0L;
    }

    public LoyaltyAccount getLoyaltyAccount() {
        return loyaltyAccount;
    }

    public void setLoyaltyAccount(LoyaltyAccount loyaltyAccount) {
        this.loyaltyAccount = loyaltyAccount;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(final Customer customer) {
        this.customer = customer;
    }

    public void setCrmAccountRequest(CrmAccountRequest crmAccountRequest) {
        this.crmAccountRequest = crmAccountRequest;
    }

    public CrmAccountRequest getCrmAccountRequest() {
        return crmAccountRequest;
    }

    @Override
    public boolean save(final UsersDataSource dataSource) {
        // Returns true when addUser, which receives this object, returns a non-null result.
        return dataSource.addUser(this) != null;
    }

    public float getLoyaltyAccountMoneyValue() {
        return loyaltyAccount != null ? loyaltyAccount.getBalance() : 0.00F;
    }

    public float getLoyaltyAccountPointsValue() {
        // Gives the points left over after whole multiples of FULL_START_POINTS. Example: two full
        // cycles plus a quarter gives a quarter of FULL_START_POINTS here, 25 from the percent
        // getter, and three quarters from the remaining getter.
        return loyaltyAccount != null ? loyaltyAccount.getPoints() % Defaults.FULL_START_POINTS : 0.00F;
    }

    public float getLoyaltyAccountPointsPercent() {
        return getLoyaltyAccountPointsValue() / Defaults.FULL_START_POINTS * 100;
    }

    /**
     * With no loyalty account this equals FULL_START_POINTS, since the points value is 0.
     */
    public float getLoyaltyAccountRemainingPointsValue() {
        return Defaults.FULL_START_POINTS - getLoyaltyAccountPointsValue();
    }

    public int getResponseErrorCode() {
        return responseErrorCode;
    }

    public void setResponseErrorCode(int responseErrorCode) {
        this.responseErrorCode = responseErrorCode;
    }

    public String getResponseErrorType() {
        return responseErrorType;
    }

    public void setResponseErrorType(String responseErrorType) {
        this.responseErrorType = responseErrorType;
    }

    @Override
    public boolean equals(Object obj) {
        // Users match when their loyalty account ids and emails match, using 0 and the empty
        // string for an absent account or customer. So two users with neither are equal.
        return obj != null && (
                        (((User) obj).getLoyaltyAccountId() == this.getLoyaltyAccountId() &&
                            ((User) obj).getEmail().equals(this.getEmail()))
                );
    }

    public LoyaltyAccountRequest getLoyaltyAccountRequest() {
        return loyaltyAccountRequest;
    }

    public void setLoyaltyAccountRequest(LoyaltyAccountRequest loyaltyAccountRequest) {
        this.loyaltyAccountRequest = loyaltyAccountRequest;
    }
}
