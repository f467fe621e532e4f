/*
 * Reward account state read from the API: card number, money balance and point count, with no
 * setters.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

/**
 * The account id is the 16-digit reward card number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoyaltyAccount {

    /**
     * Held as a long because 16 digits pass int's limit of 2,147,483,647, which has only 10
     * digits.
     */
    @Key("accountId")
    private long accountId;

    @Key("balance")
    private float balance;

    @Key("points")
    private int points;

    public long getAccountId() {
        return accountId;
    }

    public float getBalance() {
        return balance;
    }

    public int getPoints() {
        return points;
    }
}
