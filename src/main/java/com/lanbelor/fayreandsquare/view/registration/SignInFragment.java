/*
 * Sets up the sign-in screen and handles the signed-in result. View wiring is delegated to
 * SignInFragmentView.setupView, which receives this fragment; the validator and buttonsActive
 * fields are public. onTaskFinished resets the loader and buttons, then either reports the API
 * error or passes the user to signed. signed saves the user, then restarts the app or routes to
 * the venue finder or the settings screen.
 */
package com.lanbelor.fayreandsquare.view.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.task.TaskCallback;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.model.validator.SignInValidator;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Log;

import java.lang.reflect.Type;

public class SignInFragment extends BaseContentFragment implements TaskCallback {

    /**
     * Its output and context are set in onCreateView, before the view setup helper runs.
     */
    public final SignInValidator validator = new SignInValidator();
    public boolean buttonsActive = true;

    @Override
    public String getTitle() {
        return getString(R.string.signin_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.registration_signin, container, false);
        validator.setValidatorOutput((TextView) fragmentView.findViewById(R.id.error_text));
        validator.setContext(getBaseActivity());

        // The fragment is passed in so the helper can reach this object, including its public
        // fields and its TaskCallback role.
        return SignInFragmentView.setupView(fragmentView, (BaseContentActivity) getBaseActivity(), this);
    }

    public void signed(User user) {
        User storedUser = getBaseActivity().getSettings().getUser();
        // When not yet registered and the returned user has no positive id, the stored user's id
        // and favourite venue are carried over. For example, a returned id of 0 with a stored id
        // of 5 ends up as 5.
        if (!UserHelper.isRegistered(getBaseActivity().getSettings()) && user.getId() <= 0) {
            user.setFavouriteVenueId(storedUser.getFavouriteVenueId());
            user.setId(storedUser.getId());
        }
        UserHelper.updateUser(getBaseActivity().getSharedPreferences(),
                UsersDataSource.getInstance(getBaseActivity().getSpiritApplication()),
                user, getBaseActivity().getSettings());

        // Both a favourite venue and a CRM account restart the app. With a CRM account only, the
        // venue finder opens; otherwise the settings screen opens. Either screen is added to the
        // back stack.
        if (UserHelper.hasFavouriteVenue(user) && UserHelper.hasCRMAccount(user)) {
            ((BaseContentActivity)getBaseActivity()).restartApp();
        } else {
            BaseContentFragment fragment;
            if (UserHelper.hasCRMAccount(user)) {
                fragment = RegistrationVenueFinderFragment.newInstance();
            } else {
                fragment = SettingsFragment.newInstance();
            }
            getBaseActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                    .addToBackStack(null).replace(getId(), fragment).commit();
        }
    }

    @Override
    public <T> void onTaskFinished(Type type, T data) {
        ((BaseContentActivity)getBaseActivity()).hideLoader();
        buttonsActive = true;

        User user = (User) data;

        // Error code 0 means a successful sign-in. Other codes show the mapped message, or the
        // general error for an unknown type.
        if (user.getResponseErrorCode() == 0) {
            signed(user);
        } else {
            if (Defaults.apiErrors.containsKey(user.getResponseErrorType())) {
                validator.showSingleError(Defaults.apiErrors.get(user.getResponseErrorType()));
            } else {
                validator.showSingleError(R.string.api_error_general_error);
            }
            Log.debug(user.getResponseErrorType());
        }
    }
}
