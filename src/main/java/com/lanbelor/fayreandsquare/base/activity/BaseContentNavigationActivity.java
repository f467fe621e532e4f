/*
 * Adds a left navigation drawer to the content activity and drives a chain of background updates
 * for venue data. After the parent has inflated main_frame_navigation, onCreate finds the
 * DrawerLayout and wires an ActionBarDrawerToggle that rebuilds the options menu when the drawer
 * opens or closes. loadVenues fetches the venues list, and a successful result starts
 * VenuesSaveTask. Each finished task reports to onTaskFinished, which starts the next one: the
 * favourite venue's details, then that venue's menus, then the menus' details. Back presses close
 * an open drawer before any other back handling.
 */
package com.lanbelor.fayreandsquare.base.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.api.VenuesReceiver;
import com.lanbelor.fayreandsquare.model.api.listener.VenuesRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.VenuesResult;
import com.lanbelor.fayreandsquare.model.api.task.MenusDetailsUpdateTask;
import com.lanbelor.fayreandsquare.model.api.task.TaskCallback;
import com.lanbelor.fayreandsquare.model.api.task.VenueDetailsSaveTask;
import com.lanbelor.fayreandsquare.model.api.task.VenueMenusUpdateTask;
import com.lanbelor.fayreandsquare.model.api.task.VenuesSaveTask;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.util.Log;
import com.lanbelor.fayreandsquare.view.LeftNavigationFragment;
import com.lanbelor.fayreandsquare.view.dashboard.DashboardFragment;

import java.lang.reflect.Type;

public abstract class BaseContentNavigationActivity extends BaseContentActivity implements TaskCallback {

    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    protected LeftNavigationFragment leftNavigationFragment;
    protected DashboardFragment dashboardFragment;

    public void setDashboardFragment(DashboardFragment dashboardFragment) {
        this.dashboardFragment = dashboardFragment;
    }

    public DashboardFragment getDashboardFragment() {
        return dashboardFragment;
    }

    @Override
    protected int mainLayout() {
        return R.layout.main_frame_navigation;
    }

    public void closeNavigationDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent onCreate sets the content view from mainLayout(), so the lookups below can
        // find the drawer and the left menu fragment.
        super.onCreate(savedInstanceState);
        // Called here only to cache the fragment reference; the returned value is not used.
        getLeftNavigationFragment();
        drawerLayout = (DrawerLayout) findViewById(R.id.main_navigation_container);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer,
                R.string.welcome_title, R.string.welcome_title) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                supportInvalidateOptionsMenu(); // call onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                supportInvalidateOptionsMenu(); // call onPrepareOptionsMenu()
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        // The parent onCreate already enabled home as up through updateActionBar(); this repeats
        // it for the drawer toggle's icon.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While its drawer indicator is enabled, the toggle consumes the home item and opens or
        // closes the drawer. Otherwise the parent maps home to a back press.
        return drawerToggle.onOptionsItemSelected(item) ? true : super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore so the indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public LeftNavigationFragment getLeftNavigationFragment() {
        // Cached once found. If no fragment sits in R.id.left_menu_container, this stays null and
        // the lookup is repeated on the next call.
        if (leftNavigationFragment == null) {
            leftNavigationFragment = (LeftNavigationFragment) getSupportFragmentManager().findFragmentById(
                    R.id.left_menu_container);
        }
        return leftNavigationFragment;
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        // drawerToggle is null until onCreate has run, so earlier calls do nothing.
        if (drawerToggle != null) {
            drawerToggle.setDrawerIndicatorEnabled(enabled);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After the venues list is saved, updates the favourite venue's details, then its menus.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> void onTaskFinished(Type type, T result) {
        // check venues list update
        if (type == VenuesSaveTask.class) {
            // The details update runs only when the user has a favourite venue; otherwise the
            // chain ends after the list is saved.
            if (UserHelper.hasFavouriteVenue(getSettings().getUser())) {
                new VenueDetailsSaveTask(this, this).executeContent(getSettings().getUsersFavouriteVenue());
            }
        } // check favourite venue details update
        else if (type == VenueDetailsSaveTask.class) {
            Venue venue = (Venue) result;
            // A null result from any step stops the chain, as does a venue without menus.
            if (venue != null) {
                new VenueMenusUpdateTask(this, venue, getBaseActivity()).executeContent();
            }
        } // check venue menus update
        else if (type == VenueMenusUpdateTask.class) {
            Venue venue = (Venue) result;
            if (venue != null && venue.getMenus() != null) {
                new MenusDetailsUpdateTask(this, venue.getMenus(), getBaseActivity()).executeContent();
            }
        }
    }

    public void loadVenues(final BaseContentNavigationActivity activity, final TaskCallback callback) {
        // The key is fixed and ALWAYS_EXPIRED bypasses any cached list. The save task is given the
        // caller's callback, so passing this activity as the callback links the save to the chain
        // in onTaskFinished.
        activity.getSpiceManager().execute(new VenuesReceiver(0L), "venues_list", DurationInMillis.ALWAYS_EXPIRED,
                new VenuesRequestListener() {

                    // Request failures are dropped without logging or retry.
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(VenuesResult venueResult) {
                        // A non-zero error code logs the error type, and nothing is saved.
                        if (venueResult.getErrorCode() == 0) {
                            new VenuesSaveTask(activity, callback).executeContent(venueResult);
                        } else {
                            Log.debug(venueResult.getErrorType());
                        }
                    }
                });
    }

}
