/*
 * Base for the app's activities. onCreate drops any saved instance state, points the
 * application-wide Settings at the "initialSettings" preferences, fills in formats, a colour and
 * the files path, and restores the user through UserHelper, and only then inflates mainLayout().
 * getSpiceManager() creates a RoboSpice SpiceManager lazily, and onStart and onStop start and stop
 * it when it exists. requestNeolane sends a CRM account request through that manager and, on
 * success, stores the updated user and notifies a ProgressListener. onDestroy closes the four data
 * source singletons.
 */
package com.lanbelor.fayreandsquare.base.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.api.CrmAccountCreator;
import com.lanbelor.fayreandsquare.model.api.listener.CrmAccountRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.CrmAccountResult;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.MenusDataSource;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.model.source.VenuesDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Log;
import com.lanbelor.fayreandsquare.view.custom.ProgressListener;

public abstract class BaseActivity extends ActionBarActivity {

    protected SpiceManager spiceManager;
    protected SharedPreferences initialSettings;

    protected int mainLayout() {
        return R.layout.main_frame;
    }

    /**
     * The unchecked cast returns this activity typed as whatever subclass the caller expects; a
     * wrong type argument throws ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T extends BaseActivity> T getBaseActivity() {
        return (T) this;
    }

    protected Context getContext() {
        return getBaseActivity();
    }

    /**
     * Created on first use; onStart starts it only if it already exists, so a manager first
     * created after onStart is not started until the next onStart.
     */
    public SpiceManager getSpiceManager() {
        if (spiceManager == null) {
            spiceManager = new SpiceManager(Jackson2GoogleHttpClientSpiceService.class);
        }
        return spiceManager;
    }

    public SharedPreferences getSharedPreferences() {
        return initialSettings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Emptying the bundle before super.onCreate means the framework restores no saved state,
        // so fragments and views start fresh after recreation.
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }

        super.onCreate(savedInstanceState);
        // Runs before setContentView, so Settings and the user are ready before the layout is
        // inflated.
        initializeGlobalSettings();
        setContentView(mainLayout());
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // only hide when a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // Also sets the window's soft input state to hidden, so the keyboard stays hidden when
            // the window regains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    protected void onDestroy() {
        // These singletons are closed whenever any activity of this type is destroyed, not only
        // the last one.
        VenuesDataSource.closeInstance();
        UsersDataSource.closeInstance();
        MenusDataSource.closeInstance();
        OffersDataSource.closeInstance();

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (spiceManager != null) {
            spiceManager.start(this);
        }
    }

    @Override
    protected void onStop() {
        if (spiceManager != null) {
            spiceManager.shouldStop();
        }
        super.onStop();
    }

    protected void initializeGlobalSettings() {
        // Settings receives the preferences before any value is put into it or the user is
        // restored.
        initialSettings = getSharedPreferences("initialSettings", Context.MODE_PRIVATE);
        Settings settingsInstance = getSettings();
        settingsInstance.setSharedPreferences(initialSettings);
        settingsInstance.put("date_format", getResources().getString(R.string.date_format));
        settingsInstance.put("venue_distance_format",
                getResources().getString(R.string.venue_distance_format));
        settingsInstance.put("error_text_color", getResources().getColor(R.color.error_text));
        settingsInstance.put("application_files_path", getApplicationContext().getFilesDir().getAbsolutePath());
        UserHelper.getUser(initialSettings, UsersDataSource.getInstance(getSpiritApplication()), settingsInstance);
    }

    /**
     * Tracking takes the sign-up path when the user has a loyalty account request, and the sign-in
     * path otherwise. favouriteVenue must not be null, since its pub id goes into the path and
     * into the request.
     */
    public void requestNeolane(final ProgressListener inProgressListener, final User newUser, Venue favouriteVenue) {
        if (newUser.getLoyaltyAccountRequest() != null) {
            SpiritApplication.trackScreen(String.format("/registration/signup/newuser/%s",
                    favouriteVenue.getPubId()), this);
        } else {
            SpiritApplication.trackScreen(String.format("/registration/signin/existinguser/%s",
                    favouriteVenue.getPubId()), this);
        }
        // attach the favourite venue to the CRM account request
        newUser.getCrmAccountRequest().setFavouriteVenueId(favouriteVenue.getPubId());
        // The cache key joins the email and a suffix. ALWAYS_EXPIRED makes RoboSpice ignore any
        // cached result, so each call reaches the network.
        getSpiceManager().execute(new CrmAccountCreator(newUser.getCrmAccountRequest()),
                String.format("%s_create_crm_account", newUser.getEmail()), DurationInMillis.ALWAYS_EXPIRED,
                new CrmAccountRequestListener() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        Toast.makeText(getContext(), R.string.api_error_general_error, Toast.LENGTH_LONG).show();
                        Log.debug(spiceException.getMessage());
                        inProgressListener.done();

                    }

                    @Override
                    public void onRequestSuccess(CrmAccountResult crmAccountResult) {
                        // A non-zero code whose type is ERROR_CODE_ACCOUNT_EXIST still counts as
                        // success, so an already existing account marks the user as having one.
                        // Other errors show the message mapped in Defaults.apiErrors, or the
                        // general error text when the type is unmapped.
                        if (crmAccountResult.getErrorCode() != 0
                                && !Defaults.ERROR_CODE_ACCOUNT_EXIST.equals(crmAccountResult.getErrorType()))
                        {
                            if (Defaults.apiErrors.containsKey(crmAccountResult.getErrorType())) {
                                Toast.makeText(getContext(),
                                        Defaults.apiErrors.get(crmAccountResult.getErrorType()),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), R.string.api_error_general_error, Toast.LENGTH_LONG)
                                        .show();
                            }
                            Log.debug(crmAccountResult.getErrorType());
                        } else {
                            // updateUser persists the cleared request and the set flag, so the
                            // stored user carries no pending CRM request.
                            newUser.setCrmAccountRequest(null);
                            newUser.getCustomer().setHasCRMAccount(true);
                            UserHelper.updateUser(getSharedPreferences(), UsersDataSource.getInstance(getBaseActivity()
                                    .getSpiritApplication()), newUser, getSettings());
                            inProgressListener.finish();

                        }
                        // done() follows every server response and comes after finish() on
                        // success. On request failure only done() runs, so finish() alone signals
                        // success.
                        inProgressListener.done();
                    }

                });

    }

    public Settings getSettings() {
        return getSpiritApplication().getSettings();
    }

    public SpiritApplication getSpiritApplication() {
        return (SpiritApplication) getApplication();
    }

}
