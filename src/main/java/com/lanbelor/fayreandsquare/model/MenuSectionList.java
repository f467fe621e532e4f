/*
 * An ArrayList of MenuSection elements that adds only a serialVersionUID.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.ArrayList;

public class MenuSectionList extends ArrayList<MenuSection> {
    private static final long serialVersionUID = 8292333539004718470L;
}
