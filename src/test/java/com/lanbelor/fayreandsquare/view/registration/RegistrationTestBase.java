/*
 * Helpers shared by the registration screen tests, which run the app under Robolectric and drive
 * it the way a user would. view() finds a widget on the screen in front, and click, type and text
 * act on what it finds, so every test goes through one lookup rule. waitForContent holds a test
 * until a given fragment is current and resumed. Later steps depend on that wait, because view()
 * only searches the current fragment. openRegistration and signIn bring a test to Registration's
 * screens. storeUser and storedUser write and read the user through the same "initialSettings"
 * preference file and users database, so a stored user is the one read back.
 */
package com.lanbelor.fayreandsquare.view.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.AppTestBase;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.activity.Start;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.model.Customer;
import com.lanbelor.fayreandsquare.model.LoyaltyAccount;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;
import com.lanbelor.fayreandsquare.model.source.UsersDataSource;
import com.lanbelor.fayreandsquare.util.JsonHelper;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the registration tests: the app's screens reached the way a user reaches them. */
public abstract class RegistrationTestBase extends AppTestBase {

    /**
     * Each email constant pairs with the card constant below it. Tests parse the cards with
     * Long.parseLong, and storeUser writes them into JSON without quotes, so they must stay all
     * digits.
     */
    protected static final String SAM = "sam.taylor@example.com";
    protected static final String SAM_CARD = "6337850000000017";
    protected static final String ALEX = "alex.morgan@example.com";
    protected static final String ALEX_CARD = "6337850000000025";

    /**
     * This cast fails with ClassCastException if the Robolectric application is not a
     * SpiritApplication.
     */
    protected static SpiritApplication app() {
        return (SpiritApplication) RuntimeEnvironment.getApplication();
    }

    protected static Settings settings() {
        return app().getSettings();
    }

    /** A view of the screen in front: the content fragment's when there is one. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity activity, int id) {
        // When a content fragment is present, the lookup searches only that fragment's view tree.
        // An id that sits in the activity's own layout, outside the fragment, then gives null.
        if (activity instanceof BaseContentActivity && ((BaseContentActivity) activity).getContentFragment() != null)
            return (V) ((BaseContentActivity) activity).getContentFragment().getView().findViewById(id);
        return (V) activity.findViewById(id);
    }

    protected static void click(Activity activity, int id) throws Exception {
        View view = view(activity, id);
        // Checking visibility first makes a test fail with the resource entry name instead of
        // clicking a hidden view. A null view fails here with NullPointerException.
        assertTrue("not shown: " + activity.getResources().getResourceEntryName(id), view.isShown());
        view.performClick();
        // Every click is followed by pump(), so the caller's next assertion runs after that step.
        pump();
    }

    /**
     * Sets the text without pumping or clicking, so any form validation only runs at the next
     * click.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        // EditText extends TextView, so this also reads the value typed into an input field.
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Waits until the screen in front shows the given fragment. */
    protected static <F> F waitForContent(final BaseContentActivity activity, final Class<F> type) throws Exception {
        // The check requires isResumed as well as the type, so a fragment that has been swapped in
        // but not yet resumed is not returned.
        pumpUntil(() -> type.isInstance(activity.getContentFragment()) && activity.getContentFragment().isResumed());
        return type.cast(activity.getContentFragment());
    }

    /** The splash, then the not-registered dashboard, then Registration as the welcome screen opens it. */
    protected static Registration openRegistration(boolean register) throws Exception {
        // The dashboard is used only as the Context of the intent below.
        Dashboard dashboard = startApp();
        // The tests show what the flag selects: true opens the sign-up FormFragment, and false
        // opens SignInFragment.
        Intent intent = new Intent(dashboard, Registration.class).putExtra("registration", register);
        return launch(intent);
    }

    /** Signs in on Registration's sign-in screen with a card number and email. */
    protected static void signIn(Registration registration, String email, String card) throws Exception {
        // The wait has to come first, because the field ids belong to SignInFragment and view()
        // searches whichever fragment is current.
        waitForContent(registration, SignInFragment.class);
        type(registration, R.id.signin_email_field, email);
        type(registration, R.id.signin_reward_number_field, card);
        click(registration, R.id.submit);
    }

    /** Stores a user as an earlier run of the app would have left it (before the app starts). */
    protected static User storeUser(String email, String card, boolean hasCrmAccount, String favouritePub) {
        User user = new User();
        // %s writes the boolean as a bare true or false and the email inside quotes, so an email
        // containing a quote would break the JSON.
        user.setCustomer(JsonHelper.getObjectFromJsonString(String.format(
                "{\"firstName\":\"Sam\",\"lastName\":\"Taylor\",\"email\":\"%s\",\"hasCRMAccount\":%s}", email, hasCrmAccount),
                Customer.class));
        // The card is written unquoted, so accountId is parsed as a JSON number. Balance and
        // points are fixed at 12.5 and 610 for every stored user.
        user.setLoyaltyAccount(JsonHelper.getObjectFromJsonString(
                String.format("{\"accountId\":%s,\"balance\":12.5,\"points\":610}", card), LoyaltyAccount.class));
        user.setFavouriteVenueId(favouritePub);
        // The user goes into the same preference file that storedUser reads its "user_id" from.
        UserHelper.updateUser(app().getSharedPreferences("initialSettings", Context.MODE_PRIVATE),
                UsersDataSource.getInstance(app()), user, settings());
        return user;
    }

    /** The user as stored in the database now. */
    protected static User storedUser() {
        // If no user id has been saved, getLong falls back to 0.
        return UsersDataSource.getInstance(app()).getUser(
                app().getSharedPreferences("initialSettings", Context.MODE_PRIVATE).getLong("user_id", 0));
    }

    /** Waits for the activity to restart the app (Start, clearing the task). */
    protected static Intent awaitRestart(Activity activity) throws Exception {
        // This only asserts the next started component and that the activity is finishing; it
        // checks no intent flags.
        Intent next = nextStarted(activity);
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }
}
