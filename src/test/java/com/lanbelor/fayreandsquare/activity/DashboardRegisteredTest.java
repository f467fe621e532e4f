/*
 * Drives the registered dashboard end to end: the top offers pager and its star position
 * indicator, a second dashboard that replaces old stored card values with the backend's while
 * taking offers from cache, the favourite pub box and its actions, and the full offers list. The
 * count helper tallies backend requests by prefix, which shows the cached offers caused no new
 * request. Each fragment change is awaited with pumpUntil before the next tap, and back presses
 * are awaited until the back stack is empty.
 */
package com.lanbelor.fayreandsquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SignedInTestBase;
import com.lanbelor.fayreandsquare.model.LoyaltyAccount;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.util.JsonHelper;
import com.lanbelor.fayreandsquare.view.menu.MenuDashboardFragment;
import com.lanbelor.fayreandsquare.view.offer.OffersFragment;
import com.lanbelor.fayreandsquare.view.venue.VenueBookATableFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 9: the registered dashboard. */
public class DashboardRegisteredTest extends SignedInTestBase {

    @Test
    public void refreshesCardShowsFavouritePubAndCachedTopOffers() throws Exception {
        Dashboard signedIn = signIn();
        ViewPager pager = (ViewPager) signedIn.findViewById(R.id.offers_pager);
        pumpUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        RatingBar indicator = (RatingBar) signedIn.findViewById(R.id.offers_pager_position);
        assertEquals(3, indicator.getNumStars());
        List<String> titles = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            pumpFor(300);
            // The indicator is a RatingBar whose rating follows the page, one star per page: page
            // 0 rates 1 and page 2 rates 3; 0.01 allows for float rounding.
            assertEquals(page + 1, indicator.getRating(), 0.01f);
            // Pager pages are tagged "android:switcher:<pager id>:<position>", so each page's
            // fragment is found by its index.
            Fragment shown = signedIn.getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.offers_pager + ":" + page);
            titles.add(text(shown.getView(), R.id.offer_pager_item_name));
        }
        assertEquals("[Free Dessert, 2 for £10 Burgers, £1 off a Pint]", titles.toString());

        // Stored card values older than the backend's (£1.50, 600 points) give way to the backend's
        // on the next dashboard; its offers come from the 24 h cache, not the backend.
        User user = signedIn.getSettings().getUser();
        // The stored account gets balance 1.5 and 600 points, which must give way to the backend's
        // £12.50.
        user.setLoyaltyAccount(JsonHelper.getObjectFromJsonString(
                "{\"accountId\":" + CARD + ",\"balance\":1.5,\"points\":600}", LoyaltyAccount.class));
        UserHelper.updateUser(signedIn.getSharedPreferences(), UsersDataSource.getInstance(signedIn), user,
                signedIn.getSettings());
        // points_last_sync set to 0 marks the stored values as old, so the next dashboard is
        // expected to show the backend's.
        signedIn.getSettings().put("points_last_sync", 0L);
        // Clearing the in-memory offers makes the next dashboard load them again; the request
        // count taken just after, compared later, shows they came from cache.
        signedIn.getSpiritApplication().getOffersContainer().clear();
        int offerRequests = count("GET /api/getCRMOffer/");

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Waits until the backend's balance has replaced the stored £1.50.
        pumpUntil(() -> text(dashboard, R.id.dashboard_reward_card_money_value).equals("£12.50"));
        // The points shown are those still to go to the next reward, and labelled so.
        TextView points = (TextView) dashboard.findViewById(R.id.dashboard_reward_card_points_value);
        // The label is read as the first child of the value's parent, so this relies on label and
        // value sharing a layout with the label first.
        TextView label = (TextView) ((ViewGroup) points.getParent()).getChildAt(0);
        assertEquals("Points to go: 140", label.getText() + ": " + points.getText());
        ViewPager cached = (ViewPager) dashboard.findViewById(R.id.offers_pager);
        pumpUntil(() -> cached.getAdapter() != null);
        assertEquals(3, cached.getAdapter().getCount());
        assertEquals(offerRequests, count("GET /api/getCRMOffer/"));

        // Favourite pub box: name, address, call, book a table, menu.
        assertEquals("The Cooper's Arms", text(dashboard, R.id.venue_favourite_name));
        assertTrue(text(dashboard, R.id.venue_favourite_address).startsWith("22 Quay Row Harbourside Bristol"));
        // Drained so nextStarted returns the dial intent of the call button.
        forgetStarted(dashboard);
        dashboard.findViewById(R.id.venue_favourite_call_button).performClick();
        Intent call = nextStarted(dashboard);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0117 496 0123", call.getData().toString());

        dashboard.findViewById(R.id.venue_favourite_book_table_button).performClick();
        pumpUntil(() -> dashboard.getContentFragment() instanceof VenueBookATableFragment);
        // Each back press pops the pushed fragment; waiting for an empty back stack brings back
        // the dashboard's own buttons before the next one is sought.
        dashboard.onBackPressed();
        pumpUntil(() -> dashboard.getSupportFragmentManager().getBackStackEntryCount() == 0);
        dashboard.findViewById(R.id.venue_favourite_menu_button).performClick();
        pumpUntil(() -> dashboard.getContentFragment() instanceof MenuDashboardFragment);

        // View all: the offers list with every offer of the user.
        dashboard.onBackPressed();
        pumpUntil(() -> dashboard.getSupportFragmentManager().getBackStackEntryCount() == 0);
        dashboard.findViewById(R.id.button_view_all_offers).performClick();
        pumpUntil(() -> dashboard.getContentFragment() instanceof OffersFragment);
        // Four offers here against three in the pager, which holds only the top offers.
        assertEquals(4, ((ListView) dashboard.findViewById(R.id.offer_list)).getAdapter().getCount());
    }

    /**
     * Counts backend requests that start with this prefix, whatever follows it, such as an offer
     * request's query.
     */
    private int count(String request) {
        int count = 0;
        for (String r : backend.getRequests())
            if (r.startsWith(request))
                count++;
        return count;
    }
}
