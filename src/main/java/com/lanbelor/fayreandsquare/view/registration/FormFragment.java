/*
 * Runs the registration form: it tidies the postcode when the field loses focus, and on submit it
 * builds a loyalty account request from the fields and checks it with the validator. A valid
 * request is attached to the stored user and sent one of two ways. If the brand shows rewards, it
 * goes through the spice manager to create a loyalty account. Otherwise it goes to
 * CrmAccountCheckTask, which reports back through onTaskFinished. The buttonsActive flag and the
 * loader are set when a request goes out and reset in whichever callback answers, so only one
 * submit is in flight at a time. Errors appear in the validator's error text, and the form scrolls
 * to the top to show them.
 */
package com.lanbelor.fayreandsquare.view.registration;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.model.validator.BaseValidator;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.LoyaltyAccountCreator;
import com.lanbelor.fayreandsquare.model.api.listener.LoyaltyAccountRequestListener;
import com.lanbelor.fayreandsquare.model.api.request.LoyaltyAccountRequest;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountResult;
import com.lanbelor.fayreandsquare.model.api.task.CrmAccountCheckTask;
import com.lanbelor.fayreandsquare.model.api.task.TaskCallback;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.model.validator.LoyaltyAccountRequestValidator;
import com.lanbelor.fayreandsquare.util.ConnectionDetector;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Log;
import com.lanbelor.fayreandsquare.view.custom.DatePickerFragment;

import java.lang.reflect.Type;
import java.util.Calendar;

/**
 * Implements TaskCallback so that the CRM account task can hand its User result back to
 * onTaskFinished.
 */
public class FormFragment extends BaseContentFragment  implements TaskCallback {

    /**
     * Holds both the validation rules and the error output view. Its output is set in
     * onCreateView, so every showSingleError call here relies on the view having been created
     * first.
     */
    protected LoyaltyAccountRequestValidator validator = new LoyaltyAccountRequestValidator();
    /**
     * Starts at the current date and time. It is handed to DatePickerFragment together with the
     * birth date field, and the same object is later set as the request's birth date.
     */
    protected Calendar selectedDate = Calendar.getInstance();
    /**
     * False from the moment a request is sent until its failure, success or task callback runs.
     * While false, submit taps are ignored.
     */
    private boolean buttonsActive = true;
    /**
     * Kept so that scrollTop can bring the error text into view after a failed submit.
     */
    private ScrollView scrollView;

    @Override
    public String getTitle() {
        return getString(R.string.registration_title);
    }

    /**
     * The root view is final because the submit handler reads every field from it later, through
     * validateLoyaltyAccountRequest.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.registration_form, container, false);
        final EditText birthDateView = (EditText) fragmentView.findViewById(R.id.user_birthdate_field);
        Spinner titleSpinner = (Spinner) fragmentView.findViewById(R.id.user_title_field);
        scrollView = (ScrollView) fragmentView.findViewById(R.id.user_form_container);
        final EditText postcodeView = (EditText) fragmentView.findViewById(R.id.user_postcode_field);
        postcodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String formatted = postcodeView.getText().toString();
                    // Upper-cases the text and strips everything that is not a digit or A–Z. For
                    // example, " ab1-2 cd " becomes "AB12CD".
                    formatted = formatted.toUpperCase().replaceAll("[^\\dA-Z]+", "");
                    if (BaseValidator.VALID_UK_POSTCODE_REGEX.matcher(formatted).find()) {
                        // Only input the pattern finds is rewritten, as group 1, a space, then
                        // group 2. Input that does not match stays in its compact form.
                        formatted = BaseValidator.VALID_UK_POSTCODE_REGEX.matcher(formatted).replaceFirst("$1 $2");
                    }
                    postcodeView.setText(formatted);
                }
            }
        });
        // Validation messages and API errors for this form all go to this one text view.
        validator.setValidatorOutput((TextView) fragmentView.findViewById(R.id.error_text));

        // Rows show the title strings through the spinner_caption layout, with the text in its
        // R.id.title view.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_caption, R.id.title, getResources().getStringArray(R.array.registration_field_title_values));
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        titleSpinner.setAdapter(arrayAdapter);
        birthDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the shared selectedDate and the birth date field it fills.
                DialogFragment newFragment = DatePickerFragment.newInstance(selectedDate, birthDateView);
                newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        fragmentView.findViewById(R.id.user_terms_and_conditions_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses add rather than replace, so the form stays in the container under the terms
                // screen. Back pops the terms screen and returns to the form with its inputs
                // intact.
                getBaseActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .addToBackStack(null)
                        .add(getId(), TermsAndConditionsFragment.newInstance()).commit();
            }
        });
        fragmentView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps while a request is outstanding, which prevents a second account being
                // requested.
                if (buttonsActive) {
                    // Null means validation failed; the validator has already shown the errors.
                    LoyaltyAccountRequest loyaltyAccountRequest = validateLoyaltyAccountRequest(fragmentView);
                    if (loyaltyAccountRequest != null) {

                        // Connectivity is checked before the buttons are disabled. A missing
                        // connection therefore leaves the form usable for a retry.
                        if (!ConnectionDetector.isInternetAvailable(getContext())) {
                            validator.showSingleError(R.string.error_no_internet);
                            scrollTop();
                        } else {
                            // Reset only by the request's failure or success listener or by
                            // onTaskFinished. A path that skipped them would leave submit dead.
                            buttonsActive = false;
                            ((BaseContentActivity)getBaseActivity()).showLoader();
                            // The request is attached to the user object held in settings, and
                            // both account paths read it from there.
                            User user = getBaseActivity().getSettings().getUser();
                            user.setLoyaltyAccountRequest(loyaltyAccountRequest);
                            // Brands that show rewards create a loyalty account first. Others go
                            // straight to the CRM account check.
                            if (getBaseActivity().getSettings().getBrand().isShowRewards()) {
                                createLoyaltyAccount(user);
                            } else {
                                createCRMAccount(user);
                            }
                        }
                    } else {
                        // Scrolls up so the validation messages are visible.
                        scrollTop();
                    }
                }
            }
        });

        return fragmentView;
    }

    /**
     * The email from the attached request is the task's only argument. The result arrives in
     * onTaskFinished.
     */
    private void createCRMAccount(User user) {
        new CrmAccountCheckTask(getBaseActivity(), this, user, true).executeContent(new String[]{user.getLoyaltyAccountRequest().getEmail()});
    }

    /**
     * The cache key is "<email>_create_loyalty_account". With RoboSpice's ALWAYS_EXPIRED, a cached
     * result is never reused, so every submit goes to the network.
     */
    private void createLoyaltyAccount(final User user) {
        getBaseActivity().getSpiceManager().execute(new LoyaltyAccountCreator(user.getLoyaltyAccountRequest())
                , String.format("%s_create_loyalty_account", user.getLoyaltyAccountRequest().getEmail())
                , DurationInMillis.ALWAYS_EXPIRED, new LoyaltyAccountRequestListener() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Shows a general error for any transport failure; the exception message is
                    // only logged.
                    validator.showSingleError(R.string.api_error_general_error);
                    Log.debug(spiceException.getMessage());
                    ((BaseContentActivity)getBaseActivity()).hideLoader();
                    scrollTop();
                    buttonsActive = true;
                }

                @Override
                public void onRequestSuccess(LoyaltyAccountResult loyaltyAccountResult) {
                    // An error code of 0 marks success. Any other value is treated as an API
                    // error, described by its error type.
                    if (loyaltyAccountResult.getErrorCode() == 0) {
                        // Re-reads the user from settings and copies in the returned account and
                        // customer, plus the request that was submitted.
                        User completeUser = getBaseActivity().getSettings().getUser();
                        completeUser.setLoyaltyAccount(loyaltyAccountResult.getLoyaltyAccount());
                        completeUser.setCustomer(loyaltyAccountResult.getCustomer());
                        completeUser.setLoyaltyAccountRequest(user.getLoyaltyAccountRequest());
                        // Saves the merged user through UserHelper.updateUser, using shared
                        // preferences, the users data source and settings, so the routing checks
                        // below see it.
                        UserHelper.updateUser(getBaseActivity().getSharedPreferences(),
                                UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()),
                                completeUser, getBaseActivity().getSettings());

                        // A user with both a CRM account and a favourite venue restarts the app.
                        // Otherwise the form is replaced without a back-stack entry: by the venue
                        // finder when the user has a CRM account, else by the settings screen.
                        if (UserHelper.hasCRMAccount(completeUser) && UserHelper.hasFavouriteVenue(completeUser)) {
                            ((BaseContentActivity) getBaseActivity()).restartApp();
                        } else {
                            getBaseActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .replace(getId(), (UserHelper.hasCRMAccount(getBaseActivity().getSettings().getUser()))
                                            ? new RegistrationVenueFinderFragment() : new SettingsFragment())
                                    .commit();
                        }
                    } else {
                        // Known error types map to their own message resource. Unknown ones fall
                        // back to the general error.
                        if (Defaults.apiErrors.containsKey(loyaltyAccountResult.getErrorType())) {
                            validator.showSingleError(Defaults.apiErrors.get(loyaltyAccountResult.getErrorType()));
                        } else {
                            validator.showSingleError(R.string.api_error_general_error);
                        }
                        scrollTop();
                        Log.debug(loyaltyAccountResult.getErrorType());
                    }
                    ((BaseContentActivity)getBaseActivity()).hideLoader();
                    // The loader is hidden and buttons re-enabled on both the success and error
                    // branches.
                    buttonsActive = true;
                }
            });
    }

    /**
     * Copies every field into a new request, then hands each checked view to the validator. It
     * returns the request only when isValid passes, and null otherwise. The title and both contact
     * checkboxes are copied but never passed to the validator.
     */
    private LoyaltyAccountRequest validateLoyaltyAccountRequest(View fragmentView) {
        Spinner titleSpinner = (Spinner) fragmentView.findViewById(R.id.user_title_field);
        EditText firstNameView = (EditText) fragmentView.findViewById(R.id.user_firstname_field);
        EditText lastNameView = (EditText) fragmentView.findViewById(R.id.user_lastname_field);
        EditText postcodeView = (EditText) fragmentView.findViewById(R.id.user_postcode_field);
        EditText birthDateView = (EditText) fragmentView.findViewById(R.id.user_birthdate_field);
        EditText mobileView = (EditText) fragmentView.findViewById(R.id.user_mobile_field);
        EditText emailView = (EditText) fragmentView.findViewById(R.id.user_email_field);
        EditText verifyEmailView = (EditText) fragmentView.findViewById(R.id.user_verify_email_field);
        CheckBox termsAndConditionView = (CheckBox) fragmentView.findViewById(R.id.user_terms_and_conditions);
        CheckBox contactByEmailView = (CheckBox) fragmentView.findViewById(R.id.user_contact_by_email);
        CheckBox contactByMobileView = (CheckBox) fragmentView.findViewById(R.id.user_contact_by_mobile);

        LoyaltyAccountRequest loyaltyAccountRequest = new LoyaltyAccountRequest();
        loyaltyAccountRequest.setSalutation(titleSpinner.getSelectedItem().toString());
        loyaltyAccountRequest.setFirstName(firstNameView.getText().toString());
        loyaltyAccountRequest.setLastName(lastNameView.getText().toString());
        // The birth date comes from selectedDate, not from the text in the birth date field.
        loyaltyAccountRequest.setBirthDateCalendar(selectedDate);
        loyaltyAccountRequest.setPostcode(postcodeView.getText().toString());
        loyaltyAccountRequest.setMobile(mobileView.getText().toString());
        loyaltyAccountRequest.setEmail(emailView.getText().toString());
        loyaltyAccountRequest.setVerifyEmail(verifyEmailView.getText().toString());
        loyaltyAccountRequest.setTermsAndConditions(termsAndConditionView.isChecked());
        loyaltyAccountRequest.setContactByEmail(contactByEmailView.isChecked());
        loyaltyAccountRequest.setContactByMobile(contactByMobileView.isChecked());

        // The request and context must be set before the update calls below, which check against
        // them.
        validator.setLoyaltyAccountRequest(loyaltyAccountRequest);
        validator.setContext(getBaseActivity());

        validator.updateFirstname(firstNameView);
        validator.updateLastname(lastNameView);
        validator.updateBirthDate(birthDateView);
        validator.updatePostcode(postcodeView);
        validator.updateMobile(mobileView);
        validator.updateEmail(emailView);
        validator.updateVerifyEmail(verifyEmailView);
        validator.updateTermsAndCondition(termsAndConditionView);

        return (validator.isValid()) ? loyaltyAccountRequest : null;
    }

    private void scrollTop() {
        // Posting queues the scroll on the UI thread behind work already pending, so it runs after
        // the newly shown error text is laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Receives the User produced by CrmAccountCheckTask. The loader and buttons are reset first,
     * whatever the outcome.
     */
    @Override
    public <T> void onTaskFinished(Type type, T data) {
        ((BaseContentActivity)getBaseActivity()).hideLoader();
        buttonsActive = true;
        User user =  (User) data;
        // On success the user is saved and the form is replaced by the settings screen with no
        // back-stack entry, so back does not return to the form.
        if (user.getResponseErrorCode() == 0) {
            UserHelper.updateUser(getBaseActivity().getSharedPreferences(),
                    UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()), user, getBaseActivity().getSettings());
            getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .replace(getId(), new SettingsFragment()).commit();
        } else {
            // Same mapping as the loyalty path: a known error type uses its own message, anything
            // else uses the general error.
            if (Defaults.apiErrors.containsKey(user.getResponseErrorType())) {
                validator.showSingleError(Defaults.apiErrors.get(user.getResponseErrorType()));
            } else {
                validator.showSingleError(R.string.api_error_general_error);
            }
            scrollTop();
            Log.debug(user.getResponseErrorType());
        }
    }
}
