/*
 * One section of a menu: the text around its dishes and the dish list itself. It has no setters,
 * so it is filled only by parsing.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuSection {

    @Key("name")
    private String name;

    /**
     * JSON key "image", read through getImageUrl.
     */
    @Key("image")
    private String image;

    @Key("header")
    private String header;

    @Key("footer")
    private String footer;

    /**
     * null, not empty, when the reply has no dishes key.
     */
    @Key("dishes")
    private ArrayList<MenuDish> dishes;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return image;
    }

    public String getHeader() {
        return header;
    }

    public String getFooter() {
        return footer;
    }

    public ArrayList<MenuDish> getDishes() {
        return dishes;
    }
}
