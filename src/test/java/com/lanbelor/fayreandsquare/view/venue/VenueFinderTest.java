/*
 * Tests the pub finder from the dashboard's "Find a pub" entry. A Geocoder shadow answers only for
 * Stockport, and GPS is switched on so that a simulated position can reach the app. The one test
 * then checks, in order: name order with no position, resorting by distance once a fix arrives,
 * filtering as the user types, a submitted place search with a mile band and map markers, and
 * opening a pub's details. names() and markers() read the list rows and the extended map's
 * markers.
 */
package com.lanbelor.fayreandsquare.view.venue;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.androidmapsextensions.MapView;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lanbelor.fayreandsquare.PubTestBase;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.VenueDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Registering the shadow makes the app's Geocoder calls use UkGeocoder for this test class.
 */
@Config(shadows = VenueFinderTest.UkGeocoder.class)
public class VenueFinderTest extends PubTestBase {

    /** The device's geocoding service: knows one town. */
    @Implements(Geocoder.class)
    public static class UkGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // Any name that does not start with "Stockport" gives an empty list, and max is
            // ignored. Names such as "Stockport town" also match.
            if (!name.startsWith("Stockport"))
                return Collections.emptyList();
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "Stockport");
            address.setCountryCode("GB");
            // These coordinates are the search centre; "The Weaver's Rest" is expected 5.9 miles
            // from them.
            address.setLatitude(53.4106);
            address.setLongitude(-2.1575);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void listsSortsFiltersSearchesMapsAndOpensPubs() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the app starts so that the simulated location below is delivered
        // to it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Dashboard dashboard = startApp();
        tapNavigation(dashboard, "Find a pub");
        ListView list = (ListView) dashboard.findViewById(R.id.venue_list);
        // The test expects exactly four pubs and waits until the adapter holds them.
        pumpUntil(() -> list.getAdapter().getCount() == 4);

        // No position yet: by name, and every pub on the map.
        assertEquals(asList("The Cooper's Arms", "The Crown & Compass", "The Millwright", "The Weaver's Rest"), names(list));
        assertEquals(4, markers(dashboard).size());
        List<Tracker> trackers = GoogleAnalytics.getInstance(dashboard).getTrackers();
        // The newest tracker must have recorded the "/venue/find" screen.
        assertTrue(trackers.get(trackers.size() - 1).getScreenNames().contains("/venue/find"));

        // A first position from the device re-sorts by distance, which each row shows.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.455);
        here.setLongitude(-2.59);
        shadowOf(locations).simulateLocation(here);
        pumpFor(500);
        // From this position "The Millwright" moves from third to last, and the nearest pub is 0.5
        // miles away.
        assertEquals(asList("The Cooper's Arms", "The Crown & Compass", "The Weaver's Rest", "The Millwright"), names(list));
        assertEquals("0.5 miles", rows(list).get(0).get(2));

        // Typing filters the list.
        SearchView search = (SearchView) find(decor(dashboard), v -> v instanceof SearchView);
        // Passing false filters without submitting. Lower-case "compass" matches "The Crown &
        // Compass", so the filter ignores case.
        search.setQuery("compass", false);
        pumpFor(500);
        assertEquals(asList("The Crown & Compass"), names(list));

        // A submitted address lists the pubs near it under a mile band, and the map shows them.
        search.setQuery("Stockport", true);
        // The two items are a band header row and the single pub within the band.
        pumpUntil(() -> list.getAdapter().getCount() == 2);
        List<List<String>> rows = rows(list);
        assertEquals(asList("Within 10 miles from Stockport"), rows.get(0));
        assertEquals(asList("The Weaver's Rest", "5.9 miles"), asList(rows.get(1).get(0), rows.get(1).get(2)));
        pumpFor(500);
        List<String> titles = new ArrayList<>();
        for (MarkerOptions marker : markers(dashboard))
            titles.add(marker.getTitle());
        // The searched place gets a marker titled "Stockport" ahead of the pub's marker.
        assertEquals(asList("Stockport", "The Weaver's Rest"), titles);

        // Tapping a pub opens its details.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(VenueDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("1003", details.getStringExtra("venue_details_pub_id"));
        // Type 2 marks details opened from the finder; registration opens type 1 to choose a
        // favourite.
        assertEquals(2, details.getIntExtra("venue_details_type", 0));
    }

    /**
     * The first cell of each row returned by rows() is the pub name.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows(list))
            names.add(row.get(0));
        return names;
    }

    private static List<MarkerOptions> markers(Dashboard dashboard) {
        // Markers are read from the extended map, so they include the searched place's marker.
        return ((MapView) dashboard.findViewById(R.id.venue_map)).getExtendedMap().getMarkers();
    }
}
