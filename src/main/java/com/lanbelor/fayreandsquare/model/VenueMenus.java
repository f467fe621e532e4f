/*
 * An ArrayList of strings; Venue creates an empty one in its constructor.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.ArrayList;

public class VenueMenus extends ArrayList<String> {
    private static final long serialVersionUID = 9192333539004718470L;
}
