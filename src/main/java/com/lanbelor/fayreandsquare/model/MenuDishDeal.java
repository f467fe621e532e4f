/*
 * Holds a dish deal bound from JSON: price text, reason text and icon URL.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuDishDeal {

    @Key(value = "price")
    private String price;

    @Key(value = "why")
    private String why;

    @Key(value = "icon")
    private String iconUrl;

    /**
     * An empty string reads back as null here and in the other two getters, so callers need only a
     * null check. The setters store values unchanged.
     */
    public String getPrice() {
        return price != null && !price.isEmpty() ? price : null;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIconUrl() {
        return iconUrl != null && !iconUrl.isEmpty() ? iconUrl : null;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getWhy() {
        return why != null && !why.isEmpty() ? why : null;
    }

    public void setWhy(String why) {
        this.why = why;
    }
}
