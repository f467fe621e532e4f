/*
 * An ArrayList of strings with a serialVersionUID and no other members.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.ArrayList;

public class VenueFacilities extends ArrayList<String> {
    private static final long serialVersionUID = 1192333539004718470L;
}
