/*
 * Stand-in for com.google.android.gms.analytics.Tracker of Google Play services, which is not
 * served. It keeps every screen name it is given and every hit it is sent, so a run can read
 * them (getScreenNames and getSentHits are stand-in only). A sent hit holds the parameters built
 * by HitBuilders plus the current screen name under "&cd", as the real tracker adds it.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    public static final String SCREEN_NAME_KEY = "&cd";

    private String screenName;

    private final List<String> screenNames = new ArrayList<String>();

    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
        screenNames.add(screenName);
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        if (screenName != null) {
            hit.put(SCREEN_NAME_KEY, screenName);
        }
        hit.putAll(params);
        sentHits.add(Collections.unmodifiableMap(hit));
    }

    public synchronized List<String> getScreenNames() {
        return new ArrayList<String>(screenNames);
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
