/*
 * Holds four strings bound from JSON under the keys booking, terms, terms_food and terms_rewards.
 * Each has a plain getter and setter that pass values through unchanged, null included.
 */
package com.lanbelor.fayreandsquare.model;

import com.google.api.client.util.Key;

public class PageMap {

    @Key(value = "booking")
    private String booking;

    @Key(value = "terms")
    private String terms;

    @Key(value = "terms_food")
    private String termsFood;

    @Key(value = "terms_rewards")
    private String termsRewards;

    public String getBooking() {
        return booking;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getTermsFood() {
        return termsFood;
    }

    public void setTermsFood(String termsFood) {
        this.termsFood = termsFood;
    }

    public String getTermsRewards() {
        return termsRewards;
    }

    public void setTermsRewards(String termsRewards) {
        this.termsRewards = termsRewards;
    }
}
