/*
 * Keeps the shared Settings location current while the fragment is in the foreground, and geocodes
 * addresses. onCreate wires up the settings, listener and LocationManager, then updateLocation
 * stores the last known fix and requests updates; onResume requests them again and onPause removes
 * them. SpiritLocationListener writes each new fix to Settings and, on the first fix, has a
 * VenueFinderFragment sort its venues.
 */
package com.lanbelor.fayreandsquare.base.view;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Log;
import com.lanbelor.fayreandsquare.view.venue.VenueFinderFragment;

import java.util.List;

public class BaseLocationContentFragment extends BaseContentFragment {

	protected Settings settings;
	protected BaseLocationContentFragment contentFragment;
	protected SpiritLocationListener locationListener;
	protected LocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = getBaseActivity().getSettings();
		contentFragment = this;
		locationListener = new SpiritLocationListener();
		locationManager = (LocationManager) getBaseActivity().getSystemService(Context.LOCATION_SERVICE);

		updateLocation();
	}

	@Override
	public void onResume() {
		super.onResume();

		updateLocation();
	}

	@Override
	public void onPause() {
		super.onPause();

		locationManager.removeUpdates(locationListener);
	}

	public void updateLocation() {
		Criteria locationCriteria = new Criteria();
		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);

		// Picks an enabled provider, preferring one that meets fine accuracy and falling back to
		// coarse; if neither exists, nothing is stored or requested.
		String locationFineProvider = locationManager.getBestProvider(locationCriteria, true);

		locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);

		String locationCoarseProvider = locationManager.getBestProvider(locationCriteria, true);
		String locationProvider = (locationFineProvider != null) ? locationFineProvider : locationCoarseProvider;

		if ((locationProvider != null) && (locationManager != null)) {
			// The last known fix may be null and is passed to Settings as it is.
			settings.setLocation(locationManager.getLastKnownLocation(locationProvider));
			// Updates at most every 5 minutes or 1000 metres.
			locationManager.requestLocationUpdates(locationProvider, Defaults.LOCATION_REFRESH_TIME, Defaults.LOCATION_REFRESH_DISTANCE, locationListener);
		}
	}

	// Gets a location by an address. This operation is blocking and should not
	// be executed on the app's main thread.
	protected Address getLocationFromAddress(String address) {
		Address matchedAddress = null;
		Geocoder geoCoder = new Geocoder(getContext(), Defaults.CurrentLocale);

		try {
			// Appends ", UK" to narrow the search, takes up to five matches and returns the first
			// whose country code is GB. No GB match, an empty list or any exception gives null.
			List<Address> addresses = geoCoder.getFromLocationName(String.format("%s, UK", address), 5);

			if (addresses.size() > 0) {
				for (Address addressCompare: addresses) {
					if ("GB".equals(addressCompare.getCountryCode())) {
						matchedAddress = addressCompare;
						break;
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return matchedAddress;
	}

	private class SpiritLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			// This is true only when no location was stored yet, so the venue list is sorted once
			// on the first fix rather than on every update.
			boolean forceSort = (settings.getLocation() == null);

			settings.setLocation(location);

			if (forceSort && (contentFragment instanceof VenueFinderFragment)) {
				((VenueFinderFragment)contentFragment).sortVenuesList();
			}

			Log.verbose("location_changed: " + location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.verbose("location_status_changed: " + provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.verbose("location_provider_enabled: " + provider);

			// Runs provider selection again so that a newly enabled provider can be picked up.
			updateLocation();
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.verbose("location_provider_disabled: " + provider);
		}
	}

}
