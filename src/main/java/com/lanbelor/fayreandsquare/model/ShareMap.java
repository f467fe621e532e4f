/*
 * A string map whose getFacebook returns the facebook_android entry, or null when that key is
 * absent.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.HashMap;

public class ShareMap extends HashMap<String, String> {
    public static final String KEY_FACEBOOK      = "facebook_android";

    public String getFacebook() {
        return containsKey(KEY_FACEBOOK) ? get(KEY_FACEBOOK) : null;
    }
}
