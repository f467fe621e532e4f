/*
 * Postal address of a venue from the API. toString turns the separate parts into display text, and
 * a setter exists for each part.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueAddress {

    @Key("lineOne")
    private String lineOne;

    @Key("lineTwo")
    private String lineTwo;

    @Key("lineThree")
    private String lineThree;

    @Key("city")
    private String city;

    @Key("county")
    private String county;

    @Key("postcode")
    private String postcode;

    /**
     * One part a line, empty parts left out: lines one to three, then "city, county", then the
     * postcode.
     */
    @Override
    public String toString() {
        ArrayList<String> lines = new ArrayList<>();
        // StringUtils.isNotBlank skips null, empty and whitespace-only lines. Kept lines are
        // trimmed, so " 1 High St " becomes "1 High St".
        for (String line : new String[] { lineOne, lineTwo, lineThree }) {
            if (StringUtils.isNotBlank(line)) {
                lines.add(line.trim());
            }
        }
        ArrayList<String> town = new ArrayList<>();
        for (String part : new String[] { city, county }) {
            if (StringUtils.isNotBlank(part)) {
                town.add(part.trim());
            }
        }
        // Added only when city or county is present: city "York" with a blank county gives "York",
        // and both together give "York, Yorkshire".
        if (!town.isEmpty()) {
            lines.add(StringUtils.join(town, ", "));
        }
        if (StringUtils.isNotBlank(postcode)) {
            lines.add(postcode.trim());
        }
        // Example: lineOne "1 High St", city "York", postcode " AB1 2CD" and the rest blank give
        // "1 High St\nYork\nAB1 2CD". All parts blank give "".
        return StringUtils.join(lines, "\n");
    }

    public String getLineOne() {
        return lineOne;
    }

    public void setLineOne(String lineOne) {
        this.lineOne = lineOne;
    }

    public String getLineTwo() {
        return lineTwo;
    }

    public void setLineTwo(String lineTwo) {
        this.lineTwo = lineTwo;
    }

    public String getLineThree() {
        return lineThree;
    }

    public void setLineThree(String lineThree) {
        this.lineThree = lineThree;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
