/*
 * An ArrayList of strings that MenuDish holds under the icons key.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.ArrayList;

public class MenuDishIcons extends ArrayList<String> {
    private static final long serialVersionUID = 992233639004718470L;
}
