/*
 * Tests of sign-up, the preferences screen and choosing a favourite pub during registration. The
 * first test submits an empty form, checks the combined error text, and visits the terms page and
 * back. It then picks a birth date in the dialog, fills the form and expects a new loyalty account
 * plus the settings screen. The second test gives a guest a favourite pub before signing in, so
 * submitting preferences restarts the app straight away. The third test reaches the pub finder
 * instead, opens VenueDetails for a result and passes the choice back to Registration, which then
 * restarts.
 */
package com.lanbelor.fayreandsquare.view.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.activity.VenueDetails;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.custom.list.item.VenueItem;
import com.lanbelor.fayreandsquare.view.venue.VenueDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 7: the sign-up form with its terms screen, the preferences, and the favourite pub chosen in registration. */
public class SignUpTest extends RegistrationTestBase {

    @Test
    public void formShowsEveryFieldErrorThenCreatesTheLoyaltyAccount() throws Exception {
        Registration registration = openRegistration(true);
        waitForContent(registration, FormFragment.class);

        // Submitting the empty form shows all eight field errors at once, in the fixed order
        // listed below.
        click(registration, R.id.submit);
        int[] errors = { R.string.form_validation_error_firstname, R.string.form_validation_error_lastname,
                R.string.form_validation_error_birthdate, R.string.form_validation_error_postcode,
                R.string.form_validation_error_mobile, R.string.form_validation_error_email,
                R.string.form_validation_error_verify_email, R.string.form_validation_error_terms_and_conditions };
        StringBuilder expected = new StringBuilder();
        // A line separator goes before every entry except the first. For example, two errors A and
        // B give "A" + separator + "B".
        for (int error : errors)
            expected.append(expected.length() > 0 ? System.lineSeparator() : "").append(registration.getString(error));
        assertEquals(expected.toString(), text(registration, R.id.error_text));

        click(registration, R.id.user_terms_and_conditions_link);
        waitForContent(registration, TermsAndConditionsFragment.class);
        WebView terms = view(registration, R.id.web_content_web);
        // The terms link loads this page into the WebView; the shadow reports the last URL loaded.
        assertEquals("http://backend.example/pages/terms", shadowOf(terms).getLastLoadedUrl());
        // Back pops the terms screen, so the form fragment must be current again before it is
        // used.
        registration.onBackPressed();
        waitForContent(registration, FormFragment.class);

        click(registration, R.id.user_birthdate_field);
        // The date picker is found by its fragment tag "datePicker", and its dialog is driven
        // directly.
        DialogFragment picker = (DialogFragment) registration.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePickerDialog months count from zero, so month 4 is May. The field shows "17 May
        // 1990", and the stored request keeps "1990-05-17".
        dialog.updateDate(1990, 4, 17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button is clicked directly rather than through click(), so pump() has to be
        // called by hand.
        pump();
        assertEquals("17 May 1990", text(registration, R.id.user_birthdate_field));

        type(registration, R.id.user_firstname_field, "Robin");
        type(registration, R.id.user_lastname_field, "Hill");
        type(registration, R.id.user_postcode_field, "BS1 4XE");
        type(registration, R.id.user_mobile_field, "07700 900123");
        type(registration, R.id.user_email_field, "robin.hill@example.com");
        type(registration, R.id.user_verify_email_field, "robin.hill@example.com");
        // This click ticks the terms checkbox, which clears the last error from the list above.
        click(registration, R.id.user_terms_and_conditions);
        click(registration, R.id.submit);

        waitForContent(registration, SettingsFragment.class);
        // The backend must have created an account for the new email; the stored user carries the
        // same id.
        long card = backend.loyaltyAccountId("robin.hill@example.com");
        assertTrue(card > 0);
        User user = storedUser();
        assertEquals(card, user.getLoyaltyAccountId());
        assertEquals("1990-05-17", user.getLoyaltyAccountRequest().getBirthDate());
        assertFalse(view(registration, R.id.registration_preference_contact_by_mobile).isShown());
    }

    @Test
    public void preferencesCreateTheCrmAccountForTheFavouritePub() throws Exception {
        Dashboard dashboard = startApp();
        User guest = settings().getUser();
        // The favourite pub is set on the guest before Registration opens. Registration is
        // launched without the "registration" extra and still shows the sign-in screen, as signIn
        // waits for it.
        guest.setFavouriteVenueId("1002");
        UserHelper.updateUser(dashboard.getSharedPreferences(), UsersDataSource.getInstance(app()), guest, settings());
        Registration registration = launch(new Intent(dashboard, Registration.class));

        signIn(registration, ALEX, ALEX_CARD);
        waitForContent(registration, SettingsFragment.class);
        // Submitting with no preference ticked shows an error; two preferences are then ticked and
        // submitted.
        click(registration, R.id.submit);
        assertTrue(view(registration, R.id.error_text).isShown());
        click(registration, R.id.registration_preference_alcohol);
        click(registration, R.id.registration_preference_food);
        click(registration, R.id.submit);

        // Because a favourite pub was already known, submitting restarts the app instead of
        // showing the pub finder.
        awaitRestart(registration);
        assertTrue(backend.hasCrmAccount(ALEX));
        User user = storedUser();
        assertTrue(user.getCustomer().getHasCRMAccount());
        assertEquals("1002", user.getFavouriteVenueId());
        // After the CRM account is created, the stored user keeps no pending CRM request.
        assertNull(user.getCrmAccountRequest());
    }

    @Test
    public void favouritePubChosenInThePubFinderCompletesRegistration() throws Exception {
        Registration registration = openRegistration(false);
        signIn(registration, ALEX, ALEX_CARD);
        waitForContent(registration, SettingsFragment.class);
        // With no favourite pub stored, ticking one preference and submitting leads on to the pub
        // finder.
        click(registration, R.id.registration_preference_kids);
        click(registration, R.id.submit);

        waitForContent(registration, RegistrationVenueFinderFragment.class);
        assertTrue(view(registration, R.id.heading_text).isShown());
        final ListView list = view(registration, R.id.venue_list);
        // The test waits until rows are laid out, because getChildAt(0) is clicked below.
        pumpUntil(() -> list.getChildCount() > 0);
        // The first pub's id is read before the click so it can be compared with the stored
        // favourite at the end.
        String pubId = ((VenueItem) list.getAdapter().getItem(0)).getVenue().getPubId();
        assertTrue(list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0)));
        IntentForResult open = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(Defaults.REQUEST_CODE_FAVOURITE_VENUE, open.requestCode);
        // Venue details type 1 is used for picking a favourite here; the pub finder in
        // VenueFinderTest opens type 2.
        assertEquals(1, open.intent.getIntExtra("venue_details_type", 0));

        final VenueDetails details = launch(open.intent);
        waitForContent(details, VenueDetailsFragment.class);
        assertFalse(view(details, R.id.venue_details_actions).isShown());
        // Until its menus are downloaded the pub answers with a toast; then the choice is taken.
        pumpUntil(() -> {
            // The toast is reset on each try, so a null latest toast means this click produced no
            // toast. Each refused click is retried after 300 ms.
            ShadowToast.reset();
            view(details, R.id.venue_make_favourite_button).performClick();
            if (ShadowToast.getLatestToast() == null)
                return true;
            pumpFor(300);
            return false;
        });
        // Taking the favourite finishes VenueDetails with RESULT_OK, and its result intent is
        // handed back to Registration below.
        pumpUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        shadowOf(registration).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        awaitRestart(registration);
        assertTrue(backend.hasCrmAccount(ALEX));
        assertEquals(pubId, storedUser().getFavouriteVenueId());
        assertTrue(storedUser().getCustomer().getHasCRMAccount());
    }
}
