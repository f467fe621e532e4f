/*
 * One kind of venue as the API sends it: a type with its title, info text and link. It has only
 * getters, so parsing is its only source.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueType {

    @Key("type")
    private String type;

    @Key("title")
    private String title;

    @Key("info")
    private String info;

    @Key("link")
    private String link;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getLink() {
        return link;
    }
}
