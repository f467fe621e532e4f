/*
 * Walks a guest through the menus of a chosen favourite pub: the menu tiles, a menu's section tabs
 * and dish rows, the menu info and terms screens, back navigation, the other menus, and a second
 * visit that asks the backend only for changes. Every activity a tap starts is launched by hand
 * from the shadow's next started intent, and fragment or tab changes are awaited with pumpFor or
 * pumpUntil. The section helper finds a pager page's list by the pager's fragment tag. The last
 * part compares stored update times to show that only the changed menu was stored again.
 */
package com.lanbelor.fayreandsquare.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.support.v7.app.ActionBar;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.PubTestBase;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.MenusDataSource;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.view.menu.MenuDashboardFragment;
import com.lanbelor.fayreandsquare.view.menu.MenuInfoFragment;
import com.lanbelor.fayreandsquare.view.menu.MenuTermsAndConditionsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MenuDetailsTest extends PubTestBase {

    @Test
    public void showsMenuTilesSectionTabsDishesAndInfoThenRefetchesOnlyChangedMenus() throws Exception {
        // My pub is The Cooper's Arms.
        Intent next = nextStarted(Robolectric.buildActivity(Start.class).setup().get());
        // The favourite is written after the splash has run but before the dashboard is launched,
        // so the dashboard opens with pub 1001 as the user's pub.
        SpiritApplication app = (SpiritApplication) RuntimeEnvironment.getApplication();
        User user = app.getSettings().getUser();
        user.setFavouriteVenueId("1001");
        UserHelper.updateUser(app.getSharedPreferences("initialSettings", Context.MODE_PRIVATE), UsersDataSource.getInstance(app), user, app.getSettings());
        Dashboard dashboard = launch(next);

        tapNavigation(dashboard, "Menu");
        pumpUntil(() -> dashboard.getContentFragment() instanceof MenuDashboardFragment);
        View tiles = dashboard.getContentFragment().getView();
        // texts gives the visible strings depth first, so this checks the tiles and their order.
        assertEquals(Arrays.asList("Main Menu", "Sunday Roasts", "Kids Menu"), texts(tiles));

        tap(tiles, "Main Menu");
        // Robolectric only records the intent the tile starts, so MenuDetails is launched here
        // from it.
        MenuDetails menu = launch(shadowOf(dashboard).getNextStartedActivity());
        pumpFor(300);
        List<String> tabs = new ArrayList<>();
        // The menu's sections are the action bar's tabs, read in order.
        for (int i = 0; i < menu.getSupportActionBar().getTabCount(); i++)
            tabs.add(menu.getSupportActionBar().getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("Starters", "Burgers", "Pub Classics", "Desserts"), tabs);

        ListView starters = section(menu, 0);
        // The first and last rows are a note before and after the dishes, each giving one text,
        // which puts the first dish at index 1.
        assertEquals(Arrays.asList(Arrays.asList("Served with warm bread"),
                Arrays.asList("Garlic Mushrooms", "£4.99", "Button mushrooms in a creamy garlic sauce, with toasted ciabatta."),
                Arrays.asList("Chicken Wings", "£5.49", "Six wings tossed in smoky BBQ or hot sauce, with a blue cheese dip."),
                Arrays.asList("Soup of the Day", "£3.99", "Ask the team for today's soup\n• Served with a crusty roll."),
                Arrays.asList("* Vegetarian options are marked")), rows(starters));
        // Index 1 is the first dish and index 3 the soup, both counted past the opening note row.
        View mushrooms = starters.getAdapter().getView(1, null, starters), soup = starters.getAdapter().getView(3, null, starters);
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) mushrooms.findViewById(R.id.menu_dish_icons)).getChildAt(0).getVisibility());
        assertEquals(View.GONE, mushrooms.findViewById(R.id.menu_dish_new_icon).getVisibility());
        assertEquals(View.VISIBLE, soup.findViewById(R.id.menu_dish_new_icon).getVisibility());

        // The second tab shows the burgers with their deal.
        menu.getSupportActionBar().getTabAt(1).select();
        pumpFor(300);
        ListView burgers = section(menu, 1);
        View burger = burgers.getAdapter().getView(1, null, burgers);
        assertEquals(Arrays.asList("Classic Beef Burger", "£8.99", "6oz beef patty, lettuce, tomato and burger sauce in a brioche bun.",
                "Any two from this section for £10*", "Deal price: £10.00"), texts(burger));
        // The asterisk ending the deal line must carry one SuperscriptSpan; only the last
        // character's range is queried.
        Spanned why = (Spanned) ((TextView) burger.findViewById(R.id.menu_dish_item_why)).getText();
        assertEquals(1, why.getSpans(why.length() - 1, why.length(), SuperscriptSpan.class).length);
        assertEquals(View.VISIBLE, burger.findViewById(R.id.menu_dish_deal_icon).getVisibility());

        // A dish the menu gives no price shows without one.
        menu.getSupportActionBar().getTabAt(3).select();
        pumpFor(300);
        ListView desserts = section(menu, 3);
        // Row 2 of the desserts gives only a name and a description, since texts skips a price
        // view that is empty or hidden.
        assertEquals(Arrays.asList("Cheese Board", "Ask the team for today's cheeses."), texts(desserts.getAdapter().getView(2, null, desserts)));

        // Menu info: icons, allergen and nutrition PDFs, food terms.
        menu.findViewById(R.id.action_bar_info).performClick();
        pumpFor(300);
        assertTrue(menu.getContentFragment() instanceof MenuInfoFragment);
        View info = menu.getContentFragment().getView();
        for (int icon : new int[] { R.id.menu_info_icon_2_for_10, R.id.menu_info_icon_2_for_5, R.id.menu_info_menu_icons_600, R.id.menu_info_icon_top_choice_bottom })
            assertEquals(View.VISIBLE, info.findViewById(icon).getVisibility());
        info.findViewById(R.id.button_allergens_pdf).performClick();
        // getNextStartedActivity also removes the intent it returns, so each check sees only its
        // own button's intent.
        assertEquals("http://docs.google.com/viewer?url=http://backend.example/pdfs/allergens.pdf", shadowOf(menu).getNextStartedActivity().getDataString());
        info.findViewById(R.id.button_nutrition_pdf).performClick();
        assertEquals("http://docs.google.com/viewer?url=http://backend.example/pdfs/nutrition.pdf", shadowOf(menu).getNextStartedActivity().getDataString());
        info.findViewById(R.id.button_terms_link).performClick();
        pumpFor(300);
        assertTrue(menu.getContentFragment() instanceof MenuTermsAndConditionsFragment);
        WebView terms = (WebView) menu.getContentFragment().getView().findViewById(R.id.terms_and_conditions_web);
        // The WebView shadow records the last URL passed to loadUrl, which shows the terms page
        // requested without rendering it.
        assertEquals("http://backend.example/pages/terms-food", shadowOf(terms).getLastLoadedUrl());

        // Back twice returns to the section tabs under the menu's name; once more closes the menu.
        menu.onBackPressed();
        pumpUntil(() -> menu.getContentFragment() instanceof MenuInfoFragment);
        menu.onBackPressed();
        pumpFor(300);
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, menu.getSupportActionBar().getNavigationMode());
        assertEquals("Main Menu", menu.getSupportActionBar().getTitle().toString());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());

        // The other menus open on their first section's dishes.
        for (String name : new String[] { "Sunday Roasts", "Kids Menu" }) {
            tap(tiles, name);
            MenuDetails other = launch(shadowOf(dashboard).getNextStartedActivity());
            pumpFor(300);
            assertTrue(name, section(other, 0).getAdapter().getCount() > 1);
        }

        // Opening the menus again asks for each menu's details since the last download: only the
        // changed one comes back and is stored again.
        long mainBefore = MenusDataSource.getInstance(app).getMenu("main").getUpdatedAt().getValue();
        long sundayBefore = MenusDataSource.getInstance(app).getMenu("sunday").getUpdatedAt().getValue();
        // Requests before this index belong to the first visit and are left out of the check.
        int asked = backend.getRequests().size();
        // Only the main menu is marked changed on the backend.
        backend.markMenuChanged("main");
        // Going Home and then back to Menu makes the menu screen load again.
        tapNavigation(dashboard, "Home");
        tapNavigation(dashboard, "Menu");
        pumpUntil(() -> dashboard.getContentFragment() instanceof MenuDashboardFragment);
        List<String> again = backend.getRequests().subList(asked, backend.getRequests().size());
        for (String id : new String[] { "main", "sunday", "kids" })
            assertTrue(again.toString(), again.stream().anyMatch(r -> r.matches("GET /api/menus/details/" + id + "\\?date=[1-9][0-9]*")));
        // main's update time must move on while sunday's stays equal, so only the changed menu was
        // stored again.
        assertTrue(MenusDataSource.getInstance(app).getMenu("main").getUpdatedAt().getValue() > mainBefore);
        assertEquals(sundayBefore, MenusDataSource.getInstance(app).getMenu("sunday").getUpdatedAt().getValue());
    }

    /**
     * The page must already exist: a missing fragment makes findFragmentByTag return null, so
     * callers wait for the pager before calling.
     */
    private static ListView section(MenuDetails menu, int index) {
        return (ListView) menu.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.menu_details_pager + ":" + index)
                .getView().findViewById(R.id.menu_section_list);
    }
}
