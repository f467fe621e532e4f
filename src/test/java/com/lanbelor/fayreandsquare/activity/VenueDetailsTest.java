/*
 * Drives the pub details screen under Robolectric, as a user would reach it from the pub finder. A
 * GPS fix is registered with the location shadow before the app starts, then the activity is built
 * from the same two extras a finder tap sends. One test walks the screen in order: the menu button
 * before and after download, the rendered texts, the facility link, call, booking and favourite.
 * Each step that swaps in a content fragment is undone with onBackPressed and a pump, so the next
 * step starts again from the details view. A second activity, built for a pub id that is not
 * listed, checks the call error.
 */
package com.lanbelor.fayreandsquare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.PubTestBase;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.view.menu.MenuDashboardFragment;
import com.lanbelor.fayreandsquare.view.venue.VenueBookATableFragment;
import com.lanbelor.fayreandsquare.view.venue.VenueTypeWebViewFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VenueDetailsTest extends PubTestBase {

    @Test
    public void showsPubHoursFacilitiesAndActions() throws Exception {
        // The provider and last known location must be set before startApp and setup, because the
        // expected distance row ("0.4 miles") depends on the fix at 53.80, -1.55.
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(53.80);
        here.setLongitude(-1.55);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        startApp();
        // As a tap in the pub finder opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VenueDetails.class)
                .putExtra("venue_details_type", 2).putExtra("venue_details_pub_id", "1002");
        // setup() runs create, start and resume, so loading begins here; the link text is still
        // empty at this point, and the wait below relies on it filling in only once the details
        // have arrived.
        final VenueDetails details = Robolectric.buildActivity(VenueDetails.class, intent).setup().get();
        // Menus open only once downloaded.
        details.findViewById(R.id.venue_menu_button).performClick();
        // Right after setup the menus have not been downloaded yet, so this click only raises the
        // downloading toast.
        assertEquals(details.getString(R.string.error_menu_downloading), ShadowToast.getTextOfLatestToast());
        final TextView link = (TextView) details.findViewById(R.id.venue_wacky_warehouse_link);
        pumpUntil(() -> link.getText().length() > 0);

        // The first four texts of the whole window, in view order, are the name, the multi-line
        // address, the phone number and the distance; the rest is joined with | so that the hours,
        // facilities and link blocks can be checked as one ordered run.
        List<String> texts = texts(decor(details));
        assertEquals(Arrays.asList("The Millwright", "5 Wharf Approach\nLeeds, West Yorkshire\nLS1 4BR", "0113 496 0456", "0.4 miles"),
                texts.subList(0, 4));
        String shown = String.join("|", texts);
        assertTrue(shown, shown.contains("Opening hours|Mon - Thu|11:30 - 23:00|Fri - Sat|11:30 - 23:30|Sunday|11:30 - 22:30|"
                + "Food serving hours|Mon - Sat|11:30 - 21:00|Sunday|11:30 - 20:00|"
                + "Facilities|• Wacky Warehouse|• Baby Changing|• Car Park|• Disabled Access|• Free Wi-Fi|"
                + "Wacky Warehouse|Indoor soft play for children up to 12, with party packages and toddler mornings. Find out more at|backend.example"));

        // The click is retried, with the main looper idled on each round, because the button only
        // opens the menu dashboard once the menu downloads have finished.
        pumpUntil(() -> {
            details.findViewById(R.id.venue_menu_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return details.getContentFragment() instanceof MenuDashboardFragment;
        });
        // Both menu ids from the list call are then fetched one by one, each with date=0.
        assertTrue(backend.getRequests().containsAll(Arrays.asList("GET /api/menus/list/1002?date=0",
                "GET /api/menus/details/main?date=0", "GET /api/menus/details/kids?date=0")));
        assertTrue(texts(details.getContentFragment().getView()).containsAll(Arrays.asList("Main Menu", "Kids Menu")));
        // Back pops the menu fragment, and the pump lets the transaction settle before the link is
        // used.
        details.onBackPressed();
        pumpFor(200);

        // The Wacky Warehouse link opens its page over the details.
        Spanned span = (Spanned) link.getText();
        // The link text is a Spanned, and its first ClickableSpan is invoked directly in place of
        // a tap on the text.
        span.getSpans(0, span.length(), ClickableSpan.class)[0].onClick(link);
        pumpFor(200);
        assertTrue(details.getContentFragment() instanceof VenueTypeWebViewFragment);
        WebView page = (WebView) details.getContentFragment().getView().findViewById(R.id.web_content_web);
        assertEquals("http://backend.example/pages/wacky-warehouse", shadowOf(page).getLastLoadedUrl());
        details.onBackPressed();
        pumpFor(200);

        // Call dials the pub's number; booking shows the booking page for the pub.
        details.findViewById(R.id.venue_call_button).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial URI carries the number exactly as displayed, spaces included.
        assertEquals("tel:0113 496 0456", call.getData().toString());
        details.findViewById(R.id.venue_book_table_button).performClick();
        pumpFor(200);
        assertTrue(details.getContentFragment() instanceof VenueBookATableFragment);
        WebView booking = (WebView) details.getContentFragment().getView().findViewById(R.id.book_a_table_web);
        // Only the prefix is checked, so anything that follows the pub id in the query may vary.
        assertTrue(shadowOf(booking).getLastLoadedUrl().startsWith("http://backend.example/pages/booking?_venue=1002"));
        details.onBackPressed();
        pumpFor(200);

        // Making it my pub stores it and closes the details.
        details.findViewById(R.id.venue_make_favourite_button).performClick();
        pumpFor(200);
        // The favourite is read back through the activity's settings; the activity must also be
        // finishing and hand RESULT_OK back to its caller.
        assertEquals("1002", details.getSettings().getUser().getFavouriteVenueId());
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // A pub no longer listed has no number to dial.
        VenueDetails gone = Robolectric.buildActivity(VenueDetails.class,
                new Intent(intent).putExtra("venue_details_pub_id", "9999")).setup().get();
        // With an unknown pub id there is no phone number, so the call button only shows the
        // cannot-call toast.
        gone.findViewById(R.id.venue_call_button).performClick();
        assertEquals(gone.getString(R.string.error_venue_cant_call), ShadowToast.getTextOfLatestToast());
    }
}
