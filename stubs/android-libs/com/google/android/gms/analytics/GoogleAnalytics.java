/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Play services, which is
 * not served. One instance per process; it keeps the trackers it made so a run can read what they
 * were sent (getTrackers is stand-in only). Nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Tracker> trackers = new ArrayList<Tracker>();

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The configuration resource is not read: the stand-in tracker sends nowhere.
     */
    public synchronized Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        trackers.add(tracker);
        return tracker;
    }

    public synchronized List<Tracker> getTrackers() {
        return new ArrayList<Tracker>(trackers);
    }
}
