/*
 * Picks one registration-related fragment from the intent flags and the stored user, and reports
 * success to its caller when the app restarts.
 */
package com.lanbelor.fayreandsquare.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.view.registration.ChangeEmailFragment;
import com.lanbelor.fayreandsquare.view.registration.FormFragment;
import com.lanbelor.fayreandsquare.view.registration.RegistrationVenueFinderFragment;
import com.lanbelor.fayreandsquare.view.registration.SettingsFragment;
import com.lanbelor.fayreandsquare.view.registration.SignInFragment;

public class Registration extends BaseContentActivity {

	@Override
	protected void onStart() {
		getSpiceManager();
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean registration = getIntent().getBooleanExtra("registration", false);
		boolean changeLocalEmail = getIntent().getBooleanExtra("changeLocalEmail", false);
		boolean changeZonalEmail = getIntent().getBooleanExtra("changeZonalEmail", false);

		User user = getSettings().getUser();

		FragmentManager sfm = getSupportFragmentManager();
		// Either email flag takes priority and selects ChangeEmailFragment, which is told whether
		// the local email is the one to change. Otherwise the registration flag picks a step from
		// the user's accounts, and without that flag SignInFragment is shown. For example, with
		// registration true, a loyalty account and no CRM account give SettingsFragment. Both
		// accounts give RegistrationVenueFinderFragment, and no loyalty account gives
		// FormFragment.
		sfm.beginTransaction().setCustomAnimations(0, 0, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
				.replace(R.id.content_container, (changeLocalEmail || changeZonalEmail) ? ChangeEmailFragment.getInstance(changeLocalEmail)
				                                                                        : registration
				                                                                          ? (UserHelper.hasLoyaltyAccount(user)
				                                                                             ? (UserHelper.hasCRMAccount(user)
				                                                                                ? new RegistrationVenueFinderFragment()
				                                                                                : new SettingsFragment()) : new FormFragment()) : new SignInFragment())
				.commit();
	}

	@Override
	public void restartApp() {
		// The result is set before the base restart, so an activity that started this one for a
		// result receives RESULT_OK.
		setResult(RESULT_OK);
		super.restartApp();
	}
}
