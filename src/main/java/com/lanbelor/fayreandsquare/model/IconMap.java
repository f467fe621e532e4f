/*
 * A string-to-string map with no added behaviour; its constants are the keys callers use to look
 * up icon values.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.HashMap;

public class IconMap extends HashMap<String, String> {
    public static final String KEY_NEW          = "new";
    public static final String KEY_600          = "600";
    public static final String KEY_2_FOR_10     = "2for10_hires";
    public static final String KEY_2_FOR_5      = "2for5";
    public static final String KEY_TOP_CHOICE   = "topchoice";
}
