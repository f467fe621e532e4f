/*
 * Tests of the checks the splash runs when a user is already stored. restartWithUser starts the
 * app once, stores a user, then starts it again. The second start must land on Registration with a
 * change-email flag, and ChangeEmailFragment handles the change. After a successful change the
 * activity restarts the app, and a further startApp is expected to reach Dashboard. The last test
 * stops the backend and expects the splash to show its error text and start nothing.
 */
package com.lanbelor.fayreandsquare.view.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.activity.Start;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 1's other branches: the splash checks a stored user's loyalty account and sends an email/id
 * mismatch or a lost CRM account to the change of email (job 8), and shows its error text when it
 * can load neither brand nor pubs.
 */
public class StartChecksTest extends RegistrationTestBase {

    /**
     * The test links the card to the CHRIS_OFFERS email after the CHRIS email is flagged.
     */
    private static final String CHRIS = "chris.lee@example.com";
    private static final String CHRIS_CARD = "6337850000000033";
    private static final String CHRIS_OFFERS = "chris.lee@work.example.com";

    /** A first run of the app (pubs saved), then a user registered with this email and card, then the splash again. */
    private static Registration restartWithUser(String email, String card) throws Exception {
        // The result of the first start is ignored. The second start is assigned to Registration,
        // so the splash must route the stored user there.
        startApp();
        // Each stored user has a CRM account and favourite pub "1001"; only the email and card
        // vary between tests.
        storeUser(email, card, true, "1001");
        return startApp();
    }

    @Test
    public void emailMismatchIsMendedLocallyAndTheRestartOpensTheDashboard() throws Exception {
        // SAM_CARD is stored under a different email from SAM, the one the sign-in test uses with
        // it, and the splash flags changeLocalEmail.
        Registration registration = restartWithUser("sam.old@example.com", SAM_CARD);
        assertTrue(registration.getIntent().getBooleanExtra("changeLocalEmail", false));
        waitForContent(registration, ChangeEmailFragment.class);
        type(registration, R.id.change_email_field, SAM);
        type(registration, R.id.change_email_verify_field, SAM);
        click(registration, R.id.submit);

        awaitRestart(registration);
        assertEquals(SAM, storedUser().getEmail());
        // A local fix changes only the stored email and sends no updateEmail request.
        assertFalse(backend.getRequests().toString().contains("updateEmail"));
        assertEquals(Dashboard.class, startApp().getClass());
    }

    @Test
    public void offersAccountUnderAnotherEmailIsLinkedThroughTheBackendAndTheRestartOpensTheDashboard() throws Exception {
        Registration registration = restartWithUser(CHRIS, CHRIS_CARD);
        // For this user the splash sets changeZonalEmail instead.
        assertTrue(registration.getIntent().getBooleanExtra("changeZonalEmail", false));
        waitForContent(registration, ChangeEmailFragment.class);
        type(registration, R.id.change_email_field, ALEX);
        type(registration, R.id.change_email_verify_field, ALEX);
        click(registration, R.id.submit);
        // The answer comes from the backend, so the test waits for the error text instead of
        // checking it straight after the click.
        pumpUntil(() -> view(registration, R.id.error_text).isShown());
        // The email used by ALEX is refused as belonging to an existing account.
        assertEquals(registration.getString(R.string.api_error_register_existing_account), text(registration, R.id.error_text));

        type(registration, R.id.change_email_field, CHRIS_OFFERS);
        type(registration, R.id.change_email_verify_field, CHRIS_OFFERS);
        click(registration, R.id.submit);
        awaitRestart(registration);
        // The backend now maps the new email to the stored card, and the local user takes the same
        // email.
        assertEquals(Long.parseLong(CHRIS_CARD), backend.loyaltyAccountId(CHRIS_OFFERS));
        assertEquals(CHRIS_OFFERS, storedUser().getEmail());
        assertEquals(Dashboard.class, startApp().getClass());
    }

    @Test
    public void withoutBrandAndPubsTheSplashShowsItsErrorText() throws Exception {
        // The backend is stopped before the splash is built, so both the brand load and the pubs
        // load fail.
        backend.stop();
        Start splash = Robolectric.buildActivity(Start.class).setup().get();

        pumpUntil(() -> splash.findViewById(R.id.splash_text).isShown());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progress).getVisibility());
        assertEquals(splash.getString(R.string.error_no_internet), text(splash, R.id.splash_text));
        // After a further 1.5 s the splash still has not started another activity.
        pumpFor(1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
