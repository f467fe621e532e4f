/*
 * Signs in through SignedInTestBase, then clicks each drawer item in turn and waits until the
 * matching content fragment is shown. Each round opens the drawer and pumps first, so the list is
 * laid out before it is clicked. NAMES and screens share the same positions, so changing the menu
 * order means changing both arrays.
 */
package com.lanbelor.fayreandsquare.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SignedInTestBase;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.view.dashboard.DashboardFragment;
import com.lanbelor.fayreandsquare.view.menu.MenuDashboardFragment;
import com.lanbelor.fayreandsquare.view.offer.OffersFragment;
import com.lanbelor.fayreandsquare.view.reward_card.RewardCardFragment;
import com.lanbelor.fayreandsquare.view.venue.VenueBookATableFragment;
import com.lanbelor.fayreandsquare.view.venue.VenueFinderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Job 10: the left navigation opens each screen and marks its item. */
public class LeftNavigationTest extends SignedInTestBase {

    private static final String[] NAMES = { "Home", "Rewards", "Offers", "Menu", "Book a table", "Find a pub" };

    @Test
    public void eachItemOpensItsScreenAndIsMarkedActive() throws Exception {
        Dashboard dashboard = signIn();
        ListView list = (ListView) dashboard.findViewById(R.id.left_menu);
        DrawerLayout drawer = (DrawerLayout) dashboard.findViewById(R.id.main_navigation_container);
        // Right after sign-in, Home is already the active item.
        assertEquals("[Home*, Rewards, Offers, Menu, Book a table, Find a pub]", labels(list).toString());

        Class<?>[] screens = { DashboardFragment.class, RewardCardFragment.class, OffersFragment.class,
            MenuDashboardFragment.class, VenueBookATableFragment.class, VenueFinderFragment.class };
        // Home is visited last, after every other screen, so the return to it is checked as well.
        for (int position : new int[] { 1, 2, 3, 4, 5, 0 }) {
            drawer.openDrawer(Gravity.LEFT);
            pumpFor(300);
            // getChildAt(position) only matches the adapter position while all six rows are laid
            // out with none scrolled off.
            list.performItemClick(list.getChildAt(position), position, position);
            // The test waits for the fragment swap, then pumps again so the drawer can close and
            // the selection redraw.
            pumpUntil(() -> screens[position].isInstance(dashboard.getContentFragment()));
            pumpFor(300);
            List<String> expected = new ArrayList<>(Arrays.asList(NAMES));
            expected.set(position, NAMES[position] + "*");
            assertEquals(expected, labels(list));
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        }
        // No visit left a back-stack entry, so each item replaces the content rather than stacking
        // on it.
        assertEquals(0, dashboard.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** The shown labels; the active one (its label selected) ends in "*". */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = (TextView) row.findViewById(R.id.navigation_label);
            // The active state is read from the label's own selected flag, not from the row.
            labels.add(label.getText() + (label.isSelected() ? "*" : ""));
        }
        return labels;
    }
}
