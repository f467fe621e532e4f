/*
 * Checks VenueListAdapter's text filter, its mile-band grouping around a searched address, and its
 * map fitting, using pubs placed due north or south of 53.0, -2.0. Pubs go into a Venues
 * container, and its VenueItems are handed to the adapter. Each filter run goes through the
 * adapter's Filter with a completion callback, and the result is read back as one flat list in
 * which section headings and pubs are interleaved items. Offsets use 69.13 miles per degree of
 * latitude, with the longitude held fixed.
 */
package com.lanbelor.fayreandsquare.view.custom.list.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.androidmapsextensions.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import com.lanbelor.fayreandsquare.activity.VenueDetails;
import com.lanbelor.fayreandsquare.container.Venues;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.util.JsonHelper;
import com.lanbelor.fayreandsquare.view.custom.list.item.VenueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VenueListAdapterTest {

    /** Pubs due north of 53.0, -2.0, at 3, 7, 15, 20.05 and 30 miles, and one 30 miles south. */
    private static Venue pub(String name, double miles) {
        // Locale.UK makes %f print a dot, so the JSON stays valid whatever the default locale; 15
        // miles, for example, gives 53.0 + 15 / 69.13, about 53.217.
        return JsonHelper.getObjectFromJsonString(String.format(Locale.UK,
                "{\"pubId\":\"%s\",\"name\":\"%s\",\"lat\":%f,\"lon\":-2.0,\"address\":{\"lineOne\":\"1 High St\",\"city\":\"Testford\",\"postcode\":\"TF1 1AA\"}}",
                name, name, 53.0 + miles / 69.13), Venue.class);
    }

    /**
     * This uses the same conversion as pub, so 0 puts the address at the origin and -6 puts it six
     * miles south.
     */
    private static Address address(String line, double milesNorth) {
        Address address = new Address(Locale.UK);
        address.setAddressLine(0, line);
        address.setLatitude(53.0 + milesNorth / 69.13);
        address.setLongitude(-2.0);
        return address;
    }

    private static List<String> filter(VenueListAdapter adapter, String query) throws InterruptedException {
        // Android's Filter works off the main thread and reports back through the callback, so the
        // loop idles the main looper until the callback has run or five seconds have passed.
        final boolean[] done = { false };
        adapter.getFilter().filter(query, count -> done[0] = true);
        for (long end = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            VenueItem item = (VenueItem) adapter.getItem(i);
            // Each item holds either a venue or a section heading, and headings are recorded by
            // their text.
            shown.add(item.getVenue() != null ? item.getVenue().getName() : item.getSection());
        }
        return shown;
    }

    @Test
    public void filtersByTextAndGroupsAnAddressSearchInMileBands() throws Exception {
        // A created VenueDetails is enough to act as the adapter's activity.
        VenueDetails activity = Robolectric.buildActivity(VenueDetails.class).create().get();
        Venues venues = new Venues();
        for (Venue pub : new Venue[] { pub("Near Inn", 3), pub("Crown & Anchor", 30), pub("Far Inn", 15), pub("Distant Arms", -30), pub("Mid Inn", 7), pub("Crown Tap", 20.05) })
            venues.add(pub);
        VenueListAdapter adapter = new VenueListAdapter(activity);
        adapter.setVenueItems(venues.getVenueItems(null, activity));

        // Text only: by name with no position; "and" finds "&", any case.
        assertEquals(Arrays.asList("Far Inn", "Mid Inn", "Near Inn"), filter(adapter, "INN"));
        // "and" in the query matches "&" in a name.
        assertEquals(Arrays.asList("Crown & Anchor"), filter(adapter, "crown and anchor"));
        // An empty query shows all six pubs with no headings.
        assertEquals(6, filter(adapter, "").size());

        // An address: nearest first under each band; beyond 20 miles only pubs matching the text, under "Others".
        adapter.setSearchAddress(address("Testville", 0));
        // Worked case at the origin: Near (3), Mid (7) and Far (15) fill the 5, 10 and 20 mile
        // bands whatever the text. Crown Tap (20.05) and Crown & Anchor (30) go under Others,
        // nearest first, because they match "crown". Distant Arms, 30 miles south, is neither
        // within 20 miles nor a match.
        assertEquals(Arrays.asList("Within 5 miles from Testville", "Near Inn", "Within 10 miles from Testville", "Mid Inn",
                "Within 20 miles from Testville", "Far Inn", "Others", "Crown Tap", "Crown & Anchor"), filter(adapter, "crown"));
        // A band with no pub gets no heading.
        adapter.setSearchAddress(address("Southby", -6));
        // Six miles south, Near is 9 miles off and Mid 13, so the 5-mile band is empty and gets no
        // heading; Far (21) and the rest lie beyond 20 miles and none of them matches "Southby".
        assertEquals(Arrays.asList("Within 10 miles from Southby", "Near Inn", "Within 20 miles from Southby", "Mid Inn"),
                filter(adapter, "Southby"));
    }

    @Test
    public void mapFitsTheShownPubsButComesNoCloserThanZoom14() throws Exception {
        VenueDetails activity = Robolectric.buildActivity(VenueDetails.class).create().get();
        Venues venues = new Venues();
        venues.add(pub("Near Inn", 3));
        venues.add(pub("Far Inn", 15));
        VenueListAdapter adapter = new VenueListAdapter(activity);
        adapter.setVenueItems(venues.getVenueItems(null, activity));
        // Only Near Inn is left shown, so the map has a single point to fit.
        filter(adapter, "near");

        GoogleMap map = new GoogleMap();
        adapter.updateMap(map, new Handler(Looper.getMainLooper()));
        // Idling the main looper several times lets the work posted through the handler run.
        for (int i = 0; i < 10; i++)
            shadowOf(Looper.getMainLooper()).idle();
        // With one pub the bounds are a single point, and the camera ends at zoom 14, not closer.
        assertEquals(14f, map.getCameraPosition().zoom, 0.01f);
        // The shown pub must still lie inside the visible region.
        assertTrue(map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(53.0 + 3 / 69.13, -2.0)));
    }
}
