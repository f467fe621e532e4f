/*
 * Holds one dish bound from JSON: its deal, icon list, new flag, and two prices kept as text. Two
 * static helpers turn description text into HTML: superScript raises footnote marks, and listFix
 * adds a line break before each bullet. The price getters parse the stored text to float.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuDish {

    /**
     * Matches a single *, #, ‡, † or § and captures it as group 1.
     */
    public static final Pattern SUPER_SCRIPT            = Pattern.compile("(\\*|#|‡|†|§)", Pattern.CASE_INSENSITIVE);
    /**
     * Group 1 is the one character before " • " (space, bullet, space), so a bullet at the very
     * start of the text has nothing to match.
     */
    public static final Pattern PRE_CHARACTER_NEW_LINE  = Pattern.compile("(.)( • )", Pattern.CASE_INSENSITIVE);

    /**
     * Null gives null. Example: "Chips*" becomes "Chips<sup><small>*</small></sup>".
     */
    public static String superScript(String description) {
        if (description == null) {
            return null;
        }
        Matcher matcher = SUPER_SCRIPT.matcher(description);
        return matcher.replaceAll("<sup><small>$1</small></sup>");
    }

    /**
     * Null gives null. Example: "Ham • Egg" becomes "Ham<br /> • Egg", because the captured
     * character and the separator are written back on either side of the break.
     */
    public static String listFix(String description) {
        if (description == null) {
            return null;
        }
        Matcher matcher = PRE_CHARACTER_NEW_LINE.matcher(description);
        return matcher.replaceAll("$1<br />$2");
    }

    @Key(value = "name")
    private String name;

    @Key(value = "image")
    private String image;

    @Key(value = "description")
    private String description;

    @Key(value = "deal")
    private MenuDishDeal menuDishDeal;

    @Key(value = "priceBand1")
    private String priceBand1;

    @Key(value = "priceBand2")
    private String priceBand2;

    @Key(value = "icons")
    private MenuDishIcons icons;

    @Key(value = "new")
    private boolean isNew;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the value bound from the image key.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public MenuDishDeal getMenuDishDeal() {
        return menuDishDeal;
    }

    public void setMenuDishDeal(MenuDishDeal menuDishDeal) {
        this.menuDishDeal = menuDishDeal;
    }

    /**
     * Missing text, or text that does not parse as a number, yields 0 instead of an exception.
     */
    public float getPriceBand1() {
        float price = 0;
        try {
            price = Float.parseFloat(priceBand1);
        } catch (NumberFormatException | NullPointerException nfe) {
        }
        return price;
    }

    /**
     * Stores the text form, so 9.5f is kept as "9.5", which getPriceBand1 parses back to 9.5f.
     */
    public void setPriceBand1(float priceBand1) {
        this.priceBand1 = String.valueOf(priceBand1);
    }

    /**
     * Parses the same way as band 1: "7.95" gives 7.95f, while null or "n/a" give 0.
     */
    public float getPriceBand2() {
        float price = 0;
        try {
            price = Float.parseFloat(priceBand2);
        } catch (NumberFormatException | NullPointerException nfe) {
        }
        return price;
    }

    public void setPriceBand2(float priceBand2) {
        this.priceBand2 = String.valueOf(priceBand2);
    }

    public MenuDishIcons getIcons() {
        return icons;
    }

    public void setIcons(MenuDishIcons icons) {
        this.icons = icons;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }
}
