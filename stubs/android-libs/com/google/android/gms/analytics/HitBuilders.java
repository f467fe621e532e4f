/*
 * Stand-in for com.google.android.gms.analytics.HitBuilders of Google Play services, which is not
 * served. AppViewBuilder builds a screen hit's parameters; custom dimension i goes under "&cd<i>".
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        private final Map<String, String> params = new LinkedHashMap<String, String>();

        public AppViewBuilder() {
        }

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            params.put("&cd" + index, dimension);
            return this;
        }

        public Map<String, String> build() {
            return new LinkedHashMap<String, String>(params);
        }
    }
}
