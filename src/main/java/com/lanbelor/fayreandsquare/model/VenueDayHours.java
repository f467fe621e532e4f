/*
 * Parsed opening and closing times of one day. toString builds the display text, and equals and
 * hashCode both work on that text.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;

import org.apache.commons.lang3.StringUtils;

/**
 * Opening and closing time of one day, as text ("11:00"). Compared by value, since
 * VenueWeekTimes groups consecutive days with equal hours.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueDayHours {

    @Key("open")
    private String open;

    @Key("close")
    private String close;

    /**
     * "11:00 - 23:00"; only the time given when one is missing; empty when there are none.
     */
    @Override
    public String toString() {
        boolean hasOpen = StringUtils.isNotBlank(open);
        boolean hasClose = StringUtils.isNotBlank(close);
        if (hasOpen && hasClose) {
            return String.format("%s - %s", open.trim(), close.trim());
        }
        // For example, open " 11:00" with close null gives "11:00".
        return hasOpen ? open.trim() : (hasClose ? close.trim() : "");
    }

    @Override
    public boolean equals(Object obj) {
        // So open "11:00 " equals open "11:00", and two days with no times are equal, both giving
        // "".
        return obj instanceof VenueDayHours && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // Equal text gives an equal hash, which keeps hashCode consistent with equals.
        return toString().hashCode();
    }
}
