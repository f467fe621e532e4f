/*
 * A list of VenueType entries; TYPE_WACKY is the name Venue.getType is asked for.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.ArrayList;

public class VenueTypes extends ArrayList<VenueType> {
    private static final long serialVersionUID = 8192333539004718470L;
    public static final String TYPE_WACKY  = "wacky";

}
