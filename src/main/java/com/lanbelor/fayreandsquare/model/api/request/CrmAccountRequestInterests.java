/*
 * Interest tags sent as a JSON array of strings under the request's "interests" key. As an
 * ArrayList it keeps insertion order and accepts duplicates or any string.
 */
package com.lanbelor.fayreandsquare.model.api.request;

import java.util.ArrayList;

public class CrmAccountRequestInterests extends ArrayList<String> {

    /**
     * String values that callers add to the list. Nothing in the class limits entries to these
     * constants, so a misspelt tag is sent as typed. Each value matches its own name; for example,
     * fineWines is "fineWines".
     */
    public static final String sports = "sports";
    public static final String vegetarian = "vegetarian";
    public static final String golf = "golf";
    public static final String football = "football";
    public static final String fineWines = "fineWines";
    public static final String tennis = "tennis";
    public static final String spirits = "spirits";
    public static final String lunchOffer = "lunchOffer";
    public static final String boxing = "boxing";
    public static final String surveysCompetitions = "surveysCompetitions";
    public static final String foodOffers = "foodOffers";
    public static final String beersLagersCiders = "beersLagersCiders";
    public static final String dessertOffers = "dessertOffers";
    public static final String lowCalOptions = "lowCalOptions";
    public static final String coffees = "coffees";
    public static final String drinkOffers = "drinkOffers";
    public static final String favFootballTeam = "favFootballTeam";
    public static final String rugby = "rugby";
    public static final String darts = "darts";
    public static final String studentOffers = "studentOffers";
    public static final String noSports = "noSports";
    public static final String kidsOffers = "kidsOffers";
    public static final String caskAles = "caskAles";
    public static final String menuSpecials = "menuSpecials";
}
