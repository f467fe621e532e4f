/*
 * Static helper that attaches click handlers to the sign-in layout and returns the same view, so
 * the fragment can hand it back from onCreateView. It reads and writes the fragment's
 * buttonsActive flag and validator directly, so it shares that state with SignInFragment. A submit
 * runs in a fixed order: lock check, field validation, connectivity check, then it locks the
 * buttons, shows the loader and starts one task.
 */
package com.lanbelor.fayreandsquare.view.registration;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.BarcodeScanner;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.task.CrmAccountCheckTask;
import com.lanbelor.fayreandsquare.model.api.task.LoyaltyAccountSaveTask;
import com.lanbelor.fayreandsquare.util.ConnectionDetector;
import com.lanbelor.fayreandsquare.util.Defaults;

/**
 * Wires the sign-in layout to a SignInFragment. Brands that show rewards sign in with the email
 * and the reward card number, which fetches the loyalty account; the others with the email alone,
 * which checks the CRM account. Either task reports to the fragment's onTaskFinished.
 */
public class SignInFragmentView {

    public static View setupView(final View fragmentView, final BaseContentActivity activity, final SignInFragment fragment) {
        final EditText emailField = (EditText) fragmentView.findViewById(R.id.signin_email_field);
        final EditText rewardNumberField = (EditText) fragmentView.findViewById(R.id.signin_reward_number_field);
        // The brand setting is read once, when the view is set up, and both handlers keep using
        // that value.
        final boolean showRewards = activity.getSettings().getBrand().isShowRewards();

        // The card number is asked for only where the brand shows rewards.
        fragmentView.findViewById(R.id.signin_reward_number_container).setVisibility(showRewards ? View.VISIBLE : View.GONE);

        fragmentView.findViewById(R.id.signin_scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started from the activity so that BaseContentActivity.onActivityResult gets
                // request code 1000 and puts the scanned value into the field with this id.
                Intent intent = new Intent(activity, BarcodeScanner.class);
                // The target field is passed by its view id, not as the view itself.
                intent.putExtra("bar_view_id", rewardNumberField.getId());
                activity.startActivityForResult(intent, Defaults.REQUEST_CODE_BARCODE_SCAN);
            }
        });

        fragmentView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared while a sign-in is in flight; onTaskFinished sets it back.
                if (!fragment.buttonsActive) {
                    return;
                }

                // Each field is marked and its error listed before anything is sent.
                fragment.validator.updateEmail(emailField);
                // With rewards, isValid gives the combined result after both fields are updated;
                // otherwise only the email result is asked for, so the hidden card field plays no
                // part.
                boolean valid;
                if (showRewards) {
                    fragment.validator.updateRewardNumber(rewardNumberField);
                    valid = fragment.validator.isValid();
                } else {
                    valid = fragment.validator.isEmailValid();
                }

                if (!valid) {
                    return;
                }

                // Connectivity is checked only after the fields pass, so field errors show first
                // and the offline error replaces them as a single message.
                if (!ConnectionDetector.isInternetAvailable(activity)) {
                    fragment.validator.showSingleError(R.string.error_no_internet);
                    return;
                }

                // The lock is set before the task starts, so a second tap while the loader shows
                // returns at the first check.
                fragment.buttonsActive = false;
                activity.hideKeyboard();
                activity.showLoader();

                String email = emailField.getText().toString();
                if (showRewards) {
                    // The card number goes first and the email second.
                    new LoyaltyAccountSaveTask(activity, fragment).executeContent(rewardNumberField.getText().toString(), email);
                } else {
                    // false: the sign-in check, not the registration one.
                    new CrmAccountCheckTask(activity, fragment, new User(), false).executeContent(email);
                }
            }
        });

        return fragmentView;
    }
}
