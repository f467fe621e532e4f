/*
 * Keeps the host activity's action bar, offer status and back navigation in step with the content
 * fragment. On the Dashboard, onResume reports offers as presented when a screen other than the
 * dashboard or placeholder appears, and onPause does the same when the dashboard or offers screen
 * is left. onResume also turns on the options menu and sets the title from getTitle. onPause hides
 * the loader and keyboard. onBackPressed either asks for confirmation when getBackConfirm gives a
 * message or pops the back stack, then restores the navigation state once the stack changes.
 */
package com.lanbelor.fayreandsquare.base.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.MenuDetails;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.request.OffersStatusUpdateRequest;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.PlaceholderFragment;
import com.lanbelor.fayreandsquare.view.dashboard.DashboardFragment;
import com.lanbelor.fayreandsquare.view.offer.OffersFragment;

public class BaseContentFragment extends BaseFragment {

	// The default title shown on the action bar.
	public String getTitle() {
		return getString(R.string.welcome_title);
	}

	// A message to confirm before navigating back, or null for no confirmation.
	public String getBackConfirm() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The following is required by onCreateOptionsMenu. Otherwise no option
		// items will show up and the feature simply won't work.
		setHasOptionsMenu(true);

		BaseContentActivity contentActivity = getBaseActivity();

		if (contentActivity != null) {
			if ((contentActivity instanceof Dashboard) && (!(this instanceof DashboardFragment) && !(this instanceof PlaceholderFragment))) {
				Offers.updateOffersStatus(contentActivity, OffersStatusUpdateRequest.STATUS_PRESENTED);
			}

			contentActivity.updateActionBar(getTitle(), true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		BaseContentActivity contentActivity = getBaseActivity();

		if (contentActivity != null) {
			if ((contentActivity instanceof Dashboard) && ((this instanceof DashboardFragment) || (this instanceof OffersFragment))) {
				Offers.updateOffersStatus(contentActivity, OffersStatusUpdateRequest.STATUS_PRESENTED);
			}

			contentActivity.hideLoader();
			contentActivity.hideKeyboard();
		}
	}

	public boolean onBackPressed() {
		final BaseContentActivity contentActivity = getBaseActivity();

		// On the confirmation path only the positive button leaves, through backExecute; the
		// negative button just closes the dialog. Both paths return false.
		if (getBackConfirm() != null) {
			new AlertDialog.Builder(getContext())
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.back_confirmation_title))
				.setMessage(getBackConfirm())
				.setPositiveButton(getString(R.string.back_confirmation_positive), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						contentActivity.backExecute();
					}
				})
				.setNegativeButton(getString(R.string.back_confirmation_negative), null)
				.show();
		} else {
			final FragmentManager fragmentManager = contentActivity.getSupportFragmentManager();

			// This is a one-shot listener that removes itself after the first back stack change,
			// so each back press adds exactly one. It is registered before popBackStack because
			// the pop runs later and the change is reported after it.
			FragmentManager.OnBackStackChangedListener backStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
				@Override
				public void onBackStackChanged() {
					// Reads the title from whichever fragment is now current, which is the one the
					// pop revealed.
					contentActivity.updateActionBar(contentActivity.getContentFragment().getTitle(), true);

					// An empty stack means the root screen: MenuDetails gets its tabs back, and a
					// navigation activity marks home as active, refetches the loyalty account for
					// a registered user and shows the drawer indicator. If entries are left, the
					// indicator is shown only when the current fragment's class is listed in
					// Defaults.navigationEnabledFragments.
					if (fragmentManager.getBackStackEntryCount() == 0) {
						if (contentActivity instanceof MenuDetails) {
							contentActivity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
						}

						if (contentActivity instanceof BaseContentNavigationActivity) {
							// When the back stack has become empty, we're back
							// on the home screen, so the left navigation needs
							// to reflect the same.
							((BaseContentNavigationActivity)contentActivity).getLeftNavigationFragment().setActiveMenuItem(contentActivity.getString(R.string.navigation_home));

							User user = contentActivity.getSettings().getUser();

							if (UserHelper.isRegistered(user, true)) {
								((BaseContentNavigationActivity)contentActivity).getDashboardFragment().getFetchLoyaltyAccountTask().executeContent(new String[]{String.valueOf(user.getLoyaltyAccountId()), user.getEmail()});
							}

							((BaseContentNavigationActivity)contentActivity).setDrawerIndicatorEnabled(true);
						}
					} else if (Defaults.navigationEnabledFragments.contains(contentActivity.getContentFragment().getClass())) {
						((BaseContentNavigationActivity)contentActivity).setDrawerIndicatorEnabled(true);
					}

					fragmentManager.removeOnBackStackChangedListener(this);
				}
			};

			fragmentManager.addOnBackStackChangedListener(backStackChangedListener);

			contentActivity.hideLoader();

			// Pop the back stack only if it has entries; otherwise let the
			// activity handle going back.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
			} else {
				contentActivity.backExecute();
			}
		}

		return false;
	}

}
