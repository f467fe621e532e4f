/*
 * Builds the side navigation drawer and swaps the main content screen when the user taps an entry.
 * onCreateView builds a list of NavigationItem entries, each with its own click action, and the
 * rewards and booking entries appear only when the brand enables them. NavigationClickListener
 * passes each tap to the item at the tapped position. Most show methods pop the back stack up to
 * and including the first entry named "content", then add the new screen into the current content
 * fragment's container under that same name, so screens opened from the drawer replace one another
 * rather than piling up. The favourite venue is read from settings on create and on resume. When
 * the device is online, opening its menu runs two background tasks in a chain that report back
 * through onTaskFinished.
 */
package com.lanbelor.fayreandsquare.view;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.activity.VenueDetails;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.base.view.BaseFragment;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.api.task.MenusDetailsUpdateTask;
import com.lanbelor.fayreandsquare.model.api.task.TaskCallback;
import com.lanbelor.fayreandsquare.model.api.task.VenueMenusUpdateTask;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.custom.list.adapter.NavigationListAdapter;
import com.lanbelor.fayreandsquare.view.custom.list.item.NavigationItem;
import com.lanbelor.fayreandsquare.view.dashboard.DashboardFragment;
import com.lanbelor.fayreandsquare.view.menu.MenuDashboardFragment;
import com.lanbelor.fayreandsquare.view.offer.OffersFragment;
import com.lanbelor.fayreandsquare.view.registration.WelcomeFragment;
import com.lanbelor.fayreandsquare.view.reward_card.RewardCardFragment;
import com.lanbelor.fayreandsquare.view.venue.VenueBookATableFragment;
import com.lanbelor.fayreandsquare.view.venue.VenueFinderFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements TaskCallback so the menu refresh tasks started here report their results back to this
 * fragment.
 */
public class LeftNavigationFragment extends BaseFragment implements TaskCallback {

    private FragmentManager fragmentManager;
    private BaseContentNavigationActivity baseContentActivity;
    private NavigationListAdapter navigationListAdapter;
    /**
     * Item order here is the list's row order, because the click listener looks up items by row
     * position in this same list.
     */
    private ArrayList<NavigationItem> navigationItems = new ArrayList<>();
    /**
     * Null means the user has no favourite venue, and the favourite-venue actions then open the
     * venue finder instead; onTaskFinished replaces it with the refreshed venue.
     */
    private Venue favouriteVenue;

    @Override
    protected BaseContentNavigationActivity getBaseActivity() {
        // The host activity must be a BaseContentNavigationActivity, otherwise this cast throws
        // ClassCastException.
        return (BaseContentNavigationActivity) super.getBaseActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on resume, so a favourite picked on another screen takes effect when the user
        // comes back.
        favouriteVenue = getBaseActivity().getSettings().getUsersFavouriteVenue();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View layoutView = inflater.inflate(R.layout.navigation_container, container, false);

        baseContentActivity = getBaseActivity();
        // The activity's support fragment manager, so the "content" back stack entries popped and
        // added here are the same ones the content screens use.
        fragmentManager = baseContentActivity.getSupportFragmentManager();
        favouriteVenue = getBaseActivity().getSettings().getUsersFavouriteVenue();

        //Creates list of available menu items.
        navigationItems = new ArrayList<>();
        navigationItems.add(new NavigationItem(getString(R.string.navigation_home), R.drawable.navigation_selector_home) {
            @Override
            public void onClickListener() {

                // The dashboard sits below every "content" entry, so popping them is enough to go
                // home; nothing is added.
                if (!(baseContentActivity.getContentFragment() instanceof DashboardFragment)) {
                    setActiveMenuItem(getString(R.string.navigation_home));
                    baseContentActivity.updateActionBar();
                    // Every entry up to and including the first "content" entry is popped, leaving
                    // the screen below it.
                    fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                // Registered users get their loyalty account fetched again on every Home tap, even
                // when the dashboard is already showing.
                if (UserHelper.isRegistered(getBaseActivity().getSettings())) {
                    User currentUser = getBaseActivity().getSettings().getUser();
                    baseContentActivity.getDashboardFragment().getFetchLoyaltyAccountTask().executeContent(String.valueOf(currentUser.getLoyaltyAccountId()), currentUser.getEmail());
                }

                baseContentActivity.closeNavigationDrawer();
            }
        });

        // Whether an entry is added depends on the brand, so row positions vary; highlighting
        // therefore goes by label text, not by position.
        if (getBaseActivity().getSettings().getBrand().isShowRewards()) {
            navigationItems.add(new NavigationItem(baseContentActivity.getString(R.string.navigation_rewards), R.drawable.navigation_selector_rewards) {
                @Override
                public void onClickListener() {
                    showRewardCard();
                    baseContentActivity.closeNavigationDrawer();
                }
            });
        }

        navigationItems.add(new NavigationItem(baseContentActivity.getString(R.string.navigation_offers), R.drawable.navigation_selector_offers) {
            @Override
            public void onClickListener() {
                showOffers();
                baseContentActivity.closeNavigationDrawer();
            }
        });

        navigationItems.add(new NavigationItem(baseContentActivity.getString(R.string.navigation_menu), R.drawable.navigation_selector_menu) {
            @Override
            public void onClickListener() {
                showFavouriteVenueMenu();
                baseContentActivity.closeNavigationDrawer();
            }
        });

        if (getBaseActivity().getSettings().getBrand().isBookingAvailable()) {
            navigationItems.add(new NavigationItem(baseContentActivity.getString(R.string.navigation_book_a_table), R.drawable.navigation_selector_book_table) {
                @Override
                public void onClickListener() {
                    showFavouriteVenueBookATable();
                    baseContentActivity.closeNavigationDrawer();
                }
            });
        }

        navigationItems.add(new NavigationItem(getString(R.string.navigation_find_pub), R.drawable.navigation_selector_find_pub) {
            @Override
            public void onClickListener() {
                showFindVenue();
                baseContentActivity.closeNavigationDrawer();
            }
        });

        ListView navigationList = (ListView) layoutView.findViewById(R.id.left_menu);
        // Only this listener dispatches taps; the item's onClickListener holds the real action.
        navigationList.setOnItemClickListener(new NavigationClickListener());

        navigationListAdapter = new NavigationListAdapter(getContext(), navigationItems);
        navigationList.setAdapter(navigationListAdapter);

        // Home starts highlighted, matching the dashboard that shows first.
        setActiveMenuItem(getString(R.string.navigation_home));

        return layoutView;
    }

    /**
     * Sets active menu item by text
     *
     * @param activeItemLabel Navigation item label text
     */
    public void setActiveMenuItem(String activeItemLabel) {
        // Matches by the label text given when the item was created. The adapter exists only after
        // onCreateView, so this must not be called earlier.
        navigationListAdapter.setActiveNavigationItem(activeItemLabel);
    }

    public void showRewardCard() {
        // The brand check is repeated here because this method is public and can be reached
        // without the drawer entry.
        if (getBaseActivity().getSettings().getBrand().isShowRewards()) {

            if (UserHelper.isRegistered(getBaseActivity().getSettings())) {
                if (!(baseContentActivity.getContentFragment() instanceof RewardCardFragment)) {
                    setActiveMenuItem(getString(R.string.navigation_rewards));
                    // Pops every screen the drawer opened earlier, so after the add below only one
                    // "content" screen sits above the base screen. The four animations are enter,
                    // exit, pop-enter and pop-exit, in that order.
                    fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction()
                            .addToBackStack("content")
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                            .add(baseContentActivity.getContentFragment().getId(), RewardCardFragment.newInstance())
                            .commit();
                }
            } else {
                // The Welcome screen is shown, but Rewards is highlighted afterwards and overrides
                // the Home highlight that showNotRegistered sets.
                showNotRegistered();
                setActiveMenuItem(getString(R.string.navigation_rewards));
            }
        }
    }

    public void showOffers() {
        if (UserHelper.isRegistered(getBaseActivity().getSettings())) {
            if (!(baseContentActivity.getContentFragment() instanceof OffersFragment)) {
                setActiveMenuItem(getString(R.string.navigation_offers));
                fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction()
                        .addToBackStack("content")
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                        .add(baseContentActivity.getContentFragment().getId(), OffersFragment.newInstance())
                        .commit();
            }
        } else {
            showNotRegistered();
            setActiveMenuItem(getString(R.string.navigation_offers));
        }
    }

    /**
     * Reads favouriteVenue without a null check; its two callers reach it only when favouriteVenue
     * is non-null.
     */
    public void showFavouriteVenueMenuFragment() {
        setActiveMenuItem(getString(R.string.navigation_menu));

        // For pub id 42 the tracked path is "/venue/menu/42/favourite".
        SpiritApplication.trackScreen(String.format("/venue/menu/%s/favourite", favouriteVenue.getPubId()), getBaseActivity());

        fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .addToBackStack("content")
                .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                .add(baseContentActivity.getContentFragment().getId(), MenuDashboardFragment.newInstance(favouriteVenue.getPubId()))
                .commit();
    }

    /**
     * With no network at all, getActiveNetworkInfo returns null and this yields false; a network
     * that is still connecting counts as connected.
     */
    public boolean isInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) baseContentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    protected void updateMenus(final Venue venue) {
        // The loader stays up until onTaskFinished hides it, either on a failed refresh or after
        // the menu details arrive.
        getBaseActivity().showLoader();
        new VenueMenusUpdateTask(this, venue, getBaseActivity()).executeContent();
    }

    public void showFavouriteVenueMenu() {

        if (favouriteVenue != null) {
            if (!(baseContentActivity.getContentFragment() instanceof MenuDashboardFragment)) {
                // Online, the menus are refreshed before the screen opens; offline, the screen
                // opens at once with whatever menus the stored venue already holds.
                if (isInternetConnection()) {
                    updateMenus(favouriteVenue);
                } else {
                    showFavouriteVenueMenuFragment();
                }
            }
        } else {
            // With no favourite venue, the user is sent to pick one.
            showFindVenue();
        }
    }

    public void showFavouriteVenueBookATable() {
        if (getBaseActivity().getSettings().getBrand().isBookingAvailable()) {
            if (favouriteVenue != null) {
                if (!(baseContentActivity.getContentFragment() instanceof VenueBookATableFragment)) {
                    setActiveMenuItem(getString(R.string.navigation_book_a_table));

                    // For pub id 42 the tracked path is "/venue/booking/42/favourite".
                    SpiritApplication.trackScreen(String.format("/venue/booking/%s/favourite", favouriteVenue.getPubId()), getBaseActivity());

                    fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentManager.beginTransaction()
                            .addToBackStack("content")
                            .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                            .add(baseContentActivity.getContentFragment().getId(), VenueBookATableFragment.newInstance(favouriteVenue, baseContentActivity))
                            .commit();
                }
            } else {
                showFindVenue();
            }
        }
    }

    private void showFindVenue() {
        if (!(baseContentActivity.getContentFragment() instanceof VenueFinderFragment)) {
            setActiveMenuItem(getString(R.string.navigation_find_pub));
            fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction()
                    .addToBackStack("content")
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                    .add(baseContentActivity.getContentFragment().getId(), VenueFinderFragment.newInstance())
                    .commit();
        }
    }

    public void showFavouriteVenueCall() {
        if (favouriteVenue != null) {
            // A null or empty phone number shows an error toast instead of opening the dialer.
            if (favouriteVenue.getPhoneNumber() != null && !favouriteVenue.getPhoneNumber().isEmpty()) {
                SpiritApplication.trackScreen(String.format("/venue/call/%s/favourite", favouriteVenue.getPubId()), getBaseActivity());
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                callIntent.setData(Uri.parse(String.format("tel:%s", favouriteVenue.getPhoneNumber())));
                startActivity(callIntent);
            } else {
                Toast.makeText(getContext(), getString(R.string.error_venue_cant_call), Toast.LENGTH_LONG).show();
            }
        } else {
            showFindVenue();
        }
    }

    public void showFavouriteVenueDetails() {
        if (favouriteVenue != null) {
            SpiritApplication.trackScreen(String.format("/venue/%s", favouriteVenue.getPubId()), getBaseActivity());
            Intent intent = new Intent(getContext(), VenueDetails.class);

            // VenueDetails reads these two extras by key, so the key strings must match on both
            // sides.
            intent.putExtra("venue_details_type", Defaults.VENUE_DETAILS_TYPE_VIEW);
            intent.putExtra("venue_details_pub_id", favouriteVenue.getPubId());
            getBaseActivity().startActivity(intent);
        } else {
            showFindVenue();
        }
    }

    public void showNotRegistered() {
        // Home is highlighted while the Welcome screen shows, because that screen stands in for
        // the registered-only content.
        if (!(baseContentActivity.getContentFragment() instanceof WelcomeFragment)) {
            setActiveMenuItem(getString(R.string.navigation_home));
            fragmentManager.popBackStack("content", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction()
                    .addToBackStack("content")
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                    .add(baseContentActivity.getContentFragment().getId(), new WelcomeFragment())
                    .commit();
        }
    }

    @Override
    public <T> void onTaskFinished(Type taskType, T result) {
        // Tells the two chained tasks apart by comparing their class objects.
        if (taskType == VenueMenusUpdateTask.class) {
            Venue venue = (Venue) result;

            // A null venue or a venue without menus ends the chain: the loader is hidden and no
            // menu screen opens.
            if (venue != null && venue.getMenus() != null) {
                favouriteVenue = venue;
                // The loader stays visible while the second task fetches details for each menu of
                // the refreshed venue.
                new MenusDetailsUpdateTask(this, favouriteVenue.getMenus(), getBaseActivity()).executeContent();
            } else {
                getBaseActivity().hideLoader();
            }
        } else if (taskType == MenusDetailsUpdateTask.class) {
            getBaseActivity().hideLoader();
            // Runs only after both tasks finish, so the menu screen opens with the refreshed
            // favouriteVenue.
            showFavouriteVenueMenuFragment();
        }
    }

    private class NavigationClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The adapter was built from this same list, so the row position indexes the matching
            // item.
            NavigationItem navigationItem = navigationItems.get(position);
            navigationItem.onClickListener();

        }
    }
}
