/*
 * Checks that opening the favourite pub from the registered dashboard, then its call and
 * book-a-table buttons, sends three screen hits to the app tracker, each tagged with the card
 * number and the favourite pub id. Hits sent before these taps are skipped by an offset, and the
 * new ones are compared in order.
 */
package com.lanbelor.fayreandsquare;

import static org.junit.Assert.assertEquals;

import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.VenueDetails;
import com.lanbelor.fayreandsquare.view.venue.VenueBookATableFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job 16: tracked screens reach the analytics tracker with the user's dimensions. */
public class TrackingTest extends SignedInTestBase {

    @Test
    public void favouritePubScreensAreTrackedWithCardAndPub() throws Exception {
        Dashboard dashboard = signIn();
        SpiritApplication app = dashboard.getSpiritApplication();
        // Hits from sign-in and the first dashboard are left out by taking the list size here as
        // the start of the compared range.
        int before = app.getTracker(SpiritApplication.TrackerName.APP_TRACKER).getSentHits().size();

        // Drained so nextStarted returns the pub details intent the favourite button starts.
        forgetStarted(dashboard);
        dashboard.findViewById(R.id.venue_favourite_button).performClick();
        VenueDetails pub = launch(nextStarted(dashboard));
        pub.findViewById(R.id.venue_call_button).performClick();
        pub.findViewById(R.id.venue_book_table_button).performClick();
        // The booking hit is only checked after the booking fragment has replaced the content.
        pumpUntil(() -> pub.getContentFragment() instanceof VenueBookATableFragment);

        // Each hit: the screen (&cd), then the user's card number and favourite pub.
        List<Map<String, String>> expected = new ArrayList<>();
        // Map equality ignores key order, so LinkedHashMap only keeps the printout readable; the
        // order of hits in the list does matter.
        for (String screen : new String[] { "/venue/1001", "/venue/call/1001", "/venue/booking/1001" }) {
            Map<String, String> hit = new LinkedHashMap<>();
            hit.put("&cd", screen);
            hit.put("&cd1", CARD);
            hit.put("&cd2", "1001");
            expected.add(hit);
        }
        List<Map<String, String>> hits = app.getTracker(SpiritApplication.TrackerName.APP_TRACKER).getSentHits();
        // Every new hit must match, so an extra or missing hit, or hits in another order, fail.
        assertEquals(expected, hits.subList(before, hits.size()));
    }
}
