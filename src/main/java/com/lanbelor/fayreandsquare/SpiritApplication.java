/*
 * Application object holding app-wide state: Settings built on first use, three shared data
 * containers that activities read and fill, and an analytics tracker created on first use. Screen
 * tracking goes through trackScreen. It fetches the tracker and puts the signed-in user's loyalty
 * account and favourite venue in the first custom dimensions. It then adds any caller dimensions
 * after them and sends one app-view hit.
 */
package com.lanbelor.fayreandsquare;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.container.Menus;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.container.Venues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpiritApplication extends Application {

	/**
	 * The {@link Tracker}s used to record screen views.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
	/**
	 * Created on the first getSettings call and reused after that; trackScreen reads this field
	 * directly only after it has called getSettings.
	 */
	private Settings settings;
        
        protected Offers offersContainer = new Offers();
        protected Menus menusContainer = new Menus();
        protected Venues venuesContainer = new Venues();   

	public Settings getSettings() {
		if (settings == null) {
			settings = new Settings(this);
		}
		return settings;
	}

    public Offers getOffersContainer() {
        return offersContainer;
    }

    public Menus getMenusContainer() {
        return menusContainer;
    }

    public Venues getVenuesContainer() {
        return venuesContainer;
    }

    /**
     * Synchronized so that callers running at the same time create the tracker only once; trackers
     * are cached by name, and only APP_TRACKER is built from the tracker XML.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {

		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			if (trackerId == TrackerName.APP_TRACKER) {
				mTrackers.put(trackerId, analytics.newTracker(R.xml.tracker));
			}
		}
		return mTrackers.get(trackerId);
	}

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Static helper that does nothing when the activity is null.
	 */
	public static void trackScreen(String screen, List<String> dimensions, BaseActivity activity) {
		if (activity != null) {
			activity.getSpiritApplication().trackScreen(screen, dimensions);
		}
	}
	
	public static void trackScreen(String screen, BaseActivity activity) {
		trackScreen(screen, new ArrayList<String>(), activity);
	}

	public void trackScreen(String screen, List<String> additionalDimensions) {
		Tracker tracker = getTracker(TrackerName.APP_TRACKER);
		tracker.setScreenName(screen);
		HitBuilders.AppViewBuilder viewBuilder = new HitBuilders.AppViewBuilder();

		// A custom dimension's index is its list position plus one. With a user and extra ["x"],
		// the loyalty id goes to 1, the favourite venue id to 2 and "x" to 3. With no user, "x"
		// takes index 1.
		List<String> dimensions = new ArrayList<>();
		if (getSettings().getUser() != null) {
			dimensions.add(0, String.valueOf(settings.getUser().getLoyaltyAccountId()));
			dimensions.add(1, String.valueOf(settings.getUser().getFavouriteVenueId()));
		}
		if (additionalDimensions != null && additionalDimensions.size() > 0) {
			dimensions.addAll(additionalDimensions);
		}
		if (dimensions.size() > 0) {
			int size = dimensions.size();
			for (int i = 0; i < size; i++) {
				viewBuilder = viewBuilder.setCustomDimension(i + 1, dimensions.get(i));
			}
		}
		tracker.send(viewBuilder.build());
	}

}
