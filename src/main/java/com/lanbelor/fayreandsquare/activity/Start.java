/*
 * Splash screen that loads the remote config, checks the user's loyalty account, refreshes the
 * venue list and then loads the favourite venue's details and menus. Two wait flags mark pending
 * user and venue work; each callback clears its flag and calls startNextActivity. That method
 * opens Dashboard, or Registration when an email change is needed, but only once nothing is
 * pending. alreadyStarted limits that launch to one time, and the launch waits until the splash
 * has been shown for its minimum delay.
 */
package com.lanbelor.fayreandsquare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.util.Defaults;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.container.Menus;
import com.lanbelor.fayreandsquare.container.Venues;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.api.ConfigReceiver;
import com.lanbelor.fayreandsquare.model.api.LoyaltyAccountReceiver;
import com.lanbelor.fayreandsquare.model.api.VenuesReceiver;
import com.lanbelor.fayreandsquare.model.api.listener.ConfigRequestListener;
import com.lanbelor.fayreandsquare.model.api.listener.LoyaltyAccountRequestListener;
import com.lanbelor.fayreandsquare.model.api.listener.VenuesRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.ConfigResult;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountResult;
import com.lanbelor.fayreandsquare.model.api.result.VenuesResult;
import com.lanbelor.fayreandsquare.model.api.task.MenusDetailsUpdateTask;
import com.lanbelor.fayreandsquare.model.api.task.TaskCallback;
import com.lanbelor.fayreandsquare.model.api.task.VenueDetailsSaveTask;
import com.lanbelor.fayreandsquare.model.api.task.VenueMenusUpdateTask;
import com.lanbelor.fayreandsquare.model.api.task.VenuesSaveTask;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.MenusDataSource;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.model.source.VenuesDataSource;
import com.lanbelor.fayreandsquare.util.ConnectionDetector;
import com.lanbelor.fayreandsquare.util.Log;

import java.lang.reflect.Type;

public class Start extends BaseActivity implements TaskCallback {

    /**
     * Set by the loyalty check in loadUser and passed to Registration so it can show the email
     * change screen.
     */
    protected boolean changeLocalEmail = false;
    protected boolean changeZonalEmail = false;
    /**
     * Set on the first full pass through startNextActivity and never cleared here, so later
     * callbacks cannot launch a second activity.
     */
    protected boolean alreadyStarted = false;

    private Venues venuesContainer;
    private Menus menusContainer;

    /**
     * True while the loyalty account request is in flight.
     */
    private boolean waitForUser = false;
    /**
     * True while the favourite venue's details task, menus task or menu details task is running.
     */
    private boolean waitForVenue = false;
    private long startTime = 0;

    @Override
    protected int mainLayout() {
        return R.layout.splash;
    }

    @Override
    protected void onStart() {

        // Read before loadConfig runs, because the background step in startNextActivity uses these
        // containers.
        venuesContainer = getSpiritApplication().getVenuesContainer();
        menusContainer = getSpiritApplication().getMenusContainer();

        getSpiceManager();
        super.onStart();

        // Runs on every onStart; alreadyStarted stops a repeated load from launching the next
        // screen twice.
        loadConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
    }

    protected long getSplashTime() {
        int splashScreenDelay = getResources().getInteger(R.integer.splash_screen_delay);
        // Remaining splash time: with a delay of 2000 ms and 500 ms passed since onCreate, the
        // result is 1500. Once 2000 ms or more have passed, it is 0.
        int timePast = (int) (System.currentTimeMillis() - startTime);
        return timePast < splashScreenDelay ? splashScreenDelay - timePast : 0;
    }

    protected void startNextActivity() {
        if (!alreadyStarted && !waitForUser && !waitForVenue) {
            alreadyStarted = true;
            final Intent intent;
            // Dashboard is the normal target; either email flag sends the user to Registration
            // instead, with both flags passed as extras.
            intent = new Intent(Start.this, ((!changeZonalEmail && !changeLocalEmail) ? Dashboard.class : Registration.class));
            intent.putExtra("changeZonalEmail", changeZonalEmail);
            intent.putExtra("changeLocalEmail", changeLocalEmail);
            new BaseAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    // Fills the shared containers from the local data sources when the network
                    // steps left them empty, so stored data can still be shown offline.
                    if (!venuesContainer.isSet()) {
                        venuesContainer.update(VenuesDataSource.getInstance(getSpiritApplication()));
                    }

                    if (!menusContainer.isSet()) {
                        menusContainer.update(MenusDataSource.getInstance(getSpiritApplication()));
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void res) {

                    // Both the venues and the brand config are needed to continue. Without them
                    // the spinner is hidden and a general error message is shown, and no next
                    // screen is opened.
                    if (venuesContainer.isSet() && getSettings().getBrand() != null) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                startActivity(intent);
                                finish();
                                overridePendingTransition(0, R.anim.fade_out);
                            }
                        }, getSplashTime());
                    } else {
                        findViewById(R.id.splash_progress).setVisibility(View.GONE);

                        TextView splashText = (TextView) findViewById(R.id.splash_text);
                        if (splashText != null) {
                            splashText.setText(getString(R.string.api_error_general_error));
                            splashText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }.executeContent();
        }
    }

    @Override
    public void onTaskFinished(Type type, Object result) {
        // Each result starts the next task in the favourite-venue chain: venues saved, then venue
        // details, venue menus and menu details. A step that starts another task sets waitForVenue
        // and returns, so the next screen does not open in the middle of the chain. A null result,
        // missing menus or the last step clears the flag and falls through to startNextActivity.
        if (type == VenuesSaveTask.class) {
            // Without a favourite venue there is nothing more to load, so control falls through
            // with waitForVenue unchanged.
            if (UserHelper.hasFavouriteVenue(getSettings().getUser())) {

                waitForVenue = true;
                new VenueDetailsSaveTask(this, this).executeContent(new Venue[] { getSettings().getUsersFavouriteVenue() });
                return;
            }
        } else {
            if (type == VenueDetailsSaveTask.class) {
                Venue venue = (Venue) result;
                if (venue != null) {

                    waitForVenue = true;
                    new VenueMenusUpdateTask(this, venue, getBaseActivity()).executeContent();
                    return;
                }
                waitForVenue = false;
            } else {
                if (type == VenueMenusUpdateTask.class) {
                    Venue venue = (Venue) result;
                    if (venue != null) {
                        if (venue.getMenus() != null) {

                            waitForVenue = true;
                            new MenusDetailsUpdateTask(this, venue.getMenus(), getBaseActivity()).executeContent();
                            return;
                        }
                    }
                    waitForVenue = false;
                } else {
                    if (type == MenusDetailsUpdateTask.class) {

                        waitForVenue = false;
                    }
                }
            }
        }

        startNextActivity();
    }

    public void loadConfig(final BaseActivity activity) {

        // When a brand config is already stored and there is no internet, the network requests are
        // skipped and stored data is used.
        if (getSpiritApplication().getSettings().getBrand() != null && !ConnectionDetector.isInternetAvailable(activity)) {
            startNextActivity();
        } else {
            // The config response is cached for one day under the "config" key; a failure shows
            // the no-connection state.
            activity.getSpiceManager().execute(new ConfigReceiver(), "config", DurationInMillis.ONE_DAY,
                    new ConfigRequestListener(getSettings()) {

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            super.onRequestFailure(spiceException);
                            noInternetConnection(Start.this);
                        }

                        @Override
                        public void onRequestSuccess(ConfigResult result) {
                            super.onRequestSuccess(result);

                            // The user check runs only when the error code is zero, but venues
                            // load after any successful reply.
                            if (result.getErrorCode() == 0) {
                                loadUser(Start.this);
                            }

                            loadVenues(Start.this, Start.this);
                        }
                    });
        }
    }

    public void loadUser(final BaseActivity activity) {
        final User user = getSettings().getUser();
        if (user != null) {
            // The loyalty check runs only for registered users, and only when the brand shows
            // rewards.
            if (getSettings().getBrand().isShowRewards()) {
                if (UserHelper.isRegistered(getSettings())) {

                    // Set before the request so that a venue chain finishing first does not open
                    // the next screen early.
                    waitForUser = true;

                    // Cached for five minutes under a key built from the loyalty account id and
                    // the email.
                    activity.getSpiceManager().execute(
                            new LoyaltyAccountReceiver(String.valueOf(user.getLoyaltyAccountId()), user.getEmail()),
                            String.format("getLoyalty_check_%s_%s", String.valueOf(user.getLoyaltyAccountId()), user.getEmail()),
                            5 * DurationInMillis.ONE_MINUTE, new LoyaltyAccountRequestListener() {

                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    waitForUser = false;
                                    startNextActivity();
                                }

                                @Override
                                public void onRequestSuccess(LoyaltyAccountResult result) {

                                    if (result.getErrorCode() == 0) {
                                        // If the server record has no CRM account but the local
                                        // user has one, the email must be changed on the zonal
                                        // side.
                                        if ((result.getCustomer() != null) && !result.getCustomer().getHasCRMAccount()) {
                                            if (user.getCustomer().getHasCRMAccount()) {
                                                changeZonalEmail = true;
                                                changeLocalEmail = false;
                                            }
                                        }
                                    } else if (result.getErrorType().equals(Defaults.ERROR_CODE_CODE_EMAIL_DOES_NOT_MATCH_ID)) {
                                        // An email-mismatch error type asks for the local email to
                                        // be changed instead.
                                        changeZonalEmail = false;
                                        changeLocalEmail = true;
                                    }

                                    waitForUser = false;
                                    startNextActivity();
                                }
                            });
                }
            }

        } else {
            // With no stored user, a new empty User is passed to UserHelper.updateUser together
            // with the shared preferences and the users data source, and no loyalty check is
            // started.
            UserHelper.updateUser(getBaseActivity().getSharedPreferences(), UsersDataSource.getInstance(getSpiritApplication()),
                    new User(), getSettings());
        }
    }

    public void loadVenues(final BaseActivity activity, final TaskCallback callback) {
        // ALWAYS_EXPIRED makes RoboSpice skip any cached list and fetch from the network every
        // time.
        activity.getSpiceManager().execute(new VenuesReceiver(0), "venues_list", DurationInMillis.ALWAYS_EXPIRED, new VenuesRequestListener() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Unregistered users need the venue list, so they see the no-connection state;
                // registered users carry on with stored data.
                if (!UserHelper.isRegistered(getSettings())) {
                    noInternetConnection(activity);
                } else {
                    startNextActivity();
                }
            }

            @Override
            public void onRequestSuccess(VenuesResult result) {

                if (result.getErrorCode() == 0) {
                    // This activity is the callback, so the save result arrives in onTaskFinished
                    // and starts the favourite-venue chain.
                    new VenuesSaveTask(activity, callback).executeContent(result);
                } else {
                    Log.debug(result.getErrorType());
                    // An error reply is handled as a failed request.
                    onRequestFailure(null);
                }
            }
        });
    }

    public void noInternetConnection(Activity activity) {
        // Unlike the error path in startNextActivity, this keeps the splash text from the layout
        // and only makes it visible.
        activity.findViewById(R.id.splash_progress).setVisibility(View.GONE);

        TextView splashText = (TextView) findViewById(R.id.splash_text);
        if (splashText != null) {
            splashText.setVisibility(View.VISIBLE);
        }
    }

}
