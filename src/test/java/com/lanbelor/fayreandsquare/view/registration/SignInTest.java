/*
 * Tests of the sign-in screen that Registration shows when opened with "registration" false. The
 * first test submits a card number without an email and expects the email error and no
 * getLoyaltyAccount request. It then signs in fully and checks the request path and the stored
 * user. The second test runs the scan button through a real BarcodeScanner activity, built from
 * the recorded intent, and feeds its result back into Registration.
 */
package com.lanbelor.fayreandsquare.view.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.BarcodeScanner;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.util.Defaults;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Job 4, sign in with a reward card and email, and job 17, the card number scanned into it. */
public class SignInTest extends RegistrationTestBase {

    @Test
    public void emptyEmailIsRefusedThenKnownCardAndEmailSignInAndOpenPubFinder() throws Exception {
        Registration registration = openRegistration(false);
        waitForContent(registration, SignInFragment.class);
        assertTrue(view(registration, R.id.signin_reward_number_field).isShown());

        type(registration, R.id.signin_reward_number_field, SAM_CARD);
        click(registration, R.id.submit);
        assertTrue(view(registration, R.id.error_text).isShown());
        assertEquals(registration.getString(R.string.form_validation_error_email), text(registration, R.id.error_text));
        // Waiting 300 ms gives any request time to be sent, so the check that none was made is
        // meaningful.
        pumpFor(300);
        assertFalse(backend.getRequests().toString().contains("getLoyaltyAccount"));

        signIn(registration, SAM, SAM_CARD);
        waitForContent(registration, RegistrationVenueFinderFragment.class);
        // The request path carries the email first and then the card number.
        assertTrue(backend.getRequests().contains("GET /api/getLoyaltyAccount/" + SAM + "/" + SAM_CARD));
        User user = storedUser();
        // The stored loyalty account id is the card string read as a long.
        assertEquals(Long.parseLong(SAM_CARD), user.getLoyaltyAccountId());
        assertEquals(SAM, user.getEmail());
        assertTrue(user.getCustomer().getHasCRMAccount());
    }

    @Test
    public void scannedCardNumberFillsTheRewardNumberField() throws Exception {
        Registration registration = openRegistration(false);
        waitForContent(registration, SignInFragment.class);

        click(registration, R.id.signin_scan_button);
        // Robolectric only records activities started for a result, so the scanner is built by
        // hand from the recorded intent.
        IntentForResult scan = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(Defaults.REQUEST_CODE_BARCODE_SCAN, scan.requestCode);
        BarcodeScanner scanner = Robolectric.buildActivity(BarcodeScanner.class, scan.intent).create().get();
        // The result is CODE_128 with the card number as its text; the scanner is expected to
        // finish with RESULT_OK.
        scanner.handleResult(new Result(SAM_CARD, null, null, BarcodeFormat.CODE_128));
        ShadowActivity scannerShadow = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, scannerShadow.getResultCode());

        // receiveResult matches the original intent to recover the request code, then delivers the
        // scanner's result intent to Registration.
        shadowOf(registration).receiveResult(scan.intent, scannerShadow.getResultCode(), scannerShadow.getResultIntent());
        assertEquals(SAM_CARD, text(registration, R.id.signin_reward_number_field));
    }
}
