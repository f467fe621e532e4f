/*
 * Collects marketing interests for the user held in settings and stores them as a CRM account
 * request. If the user already carries a loyalty account request, the contact-by-mobile checkbox
 * and a preference line are hidden, and that visibility decides whether a mobile preference is
 * sent. The ProgressListener's in-progress flag blocks repeat submits, and at least one interest
 * must be ticked. After saving the user, the listener is handed to requestNeolane with the
 * favourite venue, or the registration venue finder opens when no venue is set.
 */
package com.lanbelor.fayreandsquare.view.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.request.CrmAccountRequest;
import com.lanbelor.fayreandsquare.model.api.request.CrmAccountRequestInterests;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.view.custom.ProgressListener;

public class SettingsFragment extends BaseContentFragment {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.registration_preference_title);
    }

    @Override
    public String getBackConfirm() {
        return getString(R.string.back_confirmation_text);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May be null, in which case submit does nothing.
        final User user = getBaseActivity().getSettings().getUser();
        final View fragmentView = inflater.inflate(R.layout.registration_settings, container, false);
        final TextView errorView = (TextView) fragmentView.findViewById(R.id.error_text);

        // True only when a stored user already has a loyalty account request, meaning the form
        // screen or an account already supplied those details.
        boolean fullAccount = (user != null && user.getLoyaltyAccountRequest() != null);

        fragmentView.findViewById(R.id.registration_preference_line).setVisibility(
                (fullAccount) ? View.GONE : View.VISIBLE);
        fragmentView.findViewById(R.id.registration_preference_contact_by_mobile).setVisibility(
                (fullAccount) ? View.GONE : View.VISIBLE);

        // Shared by both submit outcomes. done clears the in-progress flag and hides the loader.
        // finish also restarts the app through a cast to Registration, so the host activity must
        // be a Registration.
        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void done() {
                setInProgress(false);
                ((BaseContentActivity)getBaseActivity()).hideLoader();
            }

            @Override
            public void finish() {
                done();
                ((Registration)getActivity()).restartApp();
            }
        };

        fragmentView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a request is running or when there is no stored user.
                if (!progressListener.getInProgress() && user != null) {
                    progressListener.setInProgress(true);
                    ((BaseContentActivity) getBaseActivity()).showLoader();
                    CrmAccountRequest crmAccountRequest = new CrmAccountRequest(user);
                    // The interests list starts empty, and each ticked box below adds one entry.
                    crmAccountRequest.setInterests(new CrmAccountRequestInterests());
                    // A mobile preference is set only when the checkbox is visible, which is when
                    // fullAccount was false.
                    if (fragmentView.findViewById(R.id.registration_preference_contact_by_mobile).getVisibility() == View.VISIBLE) {
                        crmAccountRequest.setContactByMobile(((CheckBox) fragmentView.findViewById(R.id.registration_preference_contact_by_mobile)).isChecked());
                    }
                    if (((CheckBox) fragmentView.findViewById(R.id.registration_preference_alcohol)).isChecked()) {
                        crmAccountRequest.getInterests().add(CrmAccountRequestInterests.beersLagersCiders);
                    }
                    if (((CheckBox) fragmentView.findViewById(R.id.registration_preference_kids)).isChecked()) {
                        crmAccountRequest.getInterests().add(CrmAccountRequestInterests.kidsOffers);
                    }
                    if (((CheckBox) fragmentView.findViewById(R.id.registration_preference_dessert)).isChecked()) {
                        crmAccountRequest.getInterests().add(CrmAccountRequestInterests.dessertOffers);
                    }
                    if (((CheckBox) fragmentView.findViewById(R.id.registration_preference_wine)).isChecked()) {
                        crmAccountRequest.getInterests().add(CrmAccountRequestInterests.fineWines);
                    }
                    if (((CheckBox) fragmentView.findViewById(R.id.registration_preference_food)).isChecked()) {
                        crmAccountRequest.getInterests().add(CrmAccountRequestInterests.foodOffers);
                    }
                    if (((CheckBox) fragmentView.findViewById(R.id.registration_preference_vegetarian)).isChecked()) {
                        crmAccountRequest.getInterests().add(CrmAccountRequestInterests.vegetarian);
                    }
                    if (((CheckBox) fragmentView.findViewById(R.id.registration_preference_competitions)).isChecked()) {
                        crmAccountRequest.getInterests().add(CrmAccountRequestInterests.surveysCompetitions);
                    }
                    // At least one interest is required. With none, the error view is shown and
                    // the flag is cleared so the user can try again.
                    if (crmAccountRequest.getInterests().size() > 0) {
                        errorView.setVisibility(View.GONE);
                        user.setCrmAccountRequest(crmAccountRequest);
                        // The user is saved with the new CRM request before requestNeolane runs or
                        // the screen changes.
                        UserHelper.updateUser(getBaseActivity().getSharedPreferences(),
                                UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()), user, getBaseActivity().getSettings());
                        if (UserHelper.hasFavouriteVenue(user)) {
                            getBaseActivity().requestNeolane(progressListener, user,
                                    user.getFavouriteVenue(getBaseActivity().getSpiritApplication().getVenuesContainer()));
                        } else {
                            // Clears the flag and hides the loader before navigating. Back then
                            // returns here, because the transaction is added to the back stack.
                            progressListener.done();
                            getBaseActivity().getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                                    .addToBackStack(null)
                                    .replace(getId(), new RegistrationVenueFinderFragment())
                                    .commit();
                        }
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                        progressListener.done();
                    }
                }
            }
        });

        return fragmentView;
    }
}
