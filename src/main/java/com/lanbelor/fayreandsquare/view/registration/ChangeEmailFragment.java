/*
 * Lets the user enter a new email twice and, once the validator accepts both fields, stores it on
 * the saved user and restarts the app. With the changeLocalOnly argument set, the change is only
 * written locally. Otherwise a loyalty account email update runs through the activity's spice
 * manager first, and the local save and restart happen only when the server reports error code
 * zero. The buttonsActive flag blocks repeat submissions while work is pending and is reset on
 * each path that leaves the user on this screen.
 */
package com.lanbelor.fayreandsquare.view.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.LoyaltyAccountEmailUpdater;
import com.lanbelor.fayreandsquare.model.api.listener.LoyaltyAccountEmailUpdateRequestListener;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountEmailUpdateRequest;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountEmailUpdateResult;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.model.validator.ChangeEmailValidator;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Log;

public class ChangeEmailFragment extends BaseContentFragment {

    /**
     * Starts true and is set false at the start of a submit. It goes back to true on invalid
     * input, a missing user or any failed update, but not on success, where the app restarts.
     */
    protected boolean buttonsActive = true;

    /*
     * Validator
     */
    protected final ChangeEmailValidator validator = new ChangeEmailValidator();

    /**
     * A true flag skips the server request and a false one sends it. The click handler reads the
     * flag through getArguments, so the fragment is meant to be created here.
     */
    public static ChangeEmailFragment getInstance(boolean changeLocalOnly) {
        ChangeEmailFragment changeEmailFragment = new ChangeEmailFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("changeLocalOnly", changeLocalOnly);
        changeEmailFragment.setArguments(bundle);

        return changeEmailFragment;
    }

    /*
     * Return the title to be shown on screen.
     */
    @Override
    public String getTitle() {
        return getString(R.string.signin_title);
    }
    /*
     * The method is invoked to register the view to the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create a view from the layout file.
        final View fragmentView = inflater.inflate(R.layout.registration_change_email, container, false);

        // Set up the validator
        validator.setValidatorOutput((TextView)fragmentView.findViewById(R.id.error_text));
        // Both are set here, before any click can call isValid or showSingleError.
        validator.setContext(getBaseActivity());

        // Add a click listener to the submit button
        fragmentView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!buttonsActive) {
                    return;
                }

                // Cleared before validation, so a second tap while a request is pending returns
                // early above.
                buttonsActive = false;

                // Get the fields from the layout view for validation
                EditText emailVerifyView = (EditText)fragmentView.findViewById(R.id.change_email_verify_field);
                EditText emailView = (EditText)fragmentView.findViewById(R.id.change_email_field);

                // Update the validator
                validator.updateEmail(emailView);
                // Both fields are handed to the validator before isValid is asked.
                validator.updateEmailVerify(emailVerifyView);

                // Validate the input
                if (validator.isValid()) {
                    // Valid email
                    final String newEmail = emailView.getText().toString();
                    final User user = getBaseActivity().getSettings().getUser();

                    if (user != null) {
                        // On the local-only path, the email is changed on the customer record,
                        // saved through the users data source and the app is restarted without
                        // contacting the server.
                        if (getArguments().getBoolean("changeLocalOnly")) {
                            user.getCustomer().setEmail(newEmail);
                            user.save(UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()));

                            ((BaseContentActivity)getBaseActivity()).restartApp();
                        } else {
                            // Update e-mail
                            LoyaltyAccountEmailUpdateRequest loyaltyAccountEmailUpdateRequest = new LoyaltyAccountEmailUpdateRequest(String.valueOf(user.getLoyaltyAccountId()), user.getEmail(), newEmail);
                            // The request carries the loyalty account id as a string, the user's
                            // current email and the new email.
                            LoyaltyAccountEmailUpdater loyaltyAccountEmailUpdater = new LoyaltyAccountEmailUpdater(loyaltyAccountEmailUpdateRequest);

                            LoyaltyAccountEmailUpdateRequestListener loyaltyAccountEmailUpdateListener = new LoyaltyAccountEmailUpdateRequestListener() {
                                @Override
                                public void onRequestFailure(SpiceException spiceException) {
                                    // The base listener's handling runs first, then the button is
                                    // re-enabled and the general error shown.
                                    super.onRequestFailure(spiceException);

                                    buttonsActive = true;
                                    validator.showSingleError(R.string.api_error_general_error);
                                }

                                @Override
                                public void onRequestSuccess(LoyaltyAccountEmailUpdateResult loyaltyAccountEmailUpdateResult) {
                                    // Error code zero means success; only then is the new email
                                    // saved locally, in the same way as the local-only branch.
                                    if (loyaltyAccountEmailUpdateResult.getErrorCode() == 0) {
                                        user.getCustomer().setEmail(newEmail);
                                        user.save(UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()));

                                        ((BaseContentActivity)getBaseActivity()).restartApp();
                                    } else {
                                        // Known error types map to their own string resource in
                                        // Defaults.apiErrors. Any other type, e.g. one absent from
                                        // the map, falls back to api_error_general_error.
                                        if (Defaults.apiErrors.containsKey(loyaltyAccountEmailUpdateResult.getErrorType())) {
                                            validator.showSingleError(Defaults.apiErrors.get(loyaltyAccountEmailUpdateResult.getErrorType()));
                                        } else {
                                            validator.showSingleError(R.string.api_error_general_error);
                                        }

                                        buttonsActive = true;
                                        Log.debug(loyaltyAccountEmailUpdateResult.getErrorType());
                                    }
                                }
                            };

                            getBaseActivity().getSpiceManager().execute(loyaltyAccountEmailUpdater, String.format("%s_%s_updateLoyalty", user.getEmail(), newEmail), DurationInMillis.ALWAYS_EXPIRED, loyaltyAccountEmailUpdateListener);
                        }
                    } else {
                        // With no stored user there is nothing to update, so the button is
                        // re-enabled and the general error shown.
                        buttonsActive = true;
                        validator.showSingleError(R.string.api_error_general_error);
                    }
                } else {
                    // Let the user correct the input and submit again
                    buttonsActive = true;
                }
            }
        });


        return fragmentView;
    }
}
