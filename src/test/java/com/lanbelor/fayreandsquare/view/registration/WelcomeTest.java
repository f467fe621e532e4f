/*
 * Tests of the dashboard for a guest with no stored user, and of the welcome screen it opens. They
 * check the favourite-pub prompt and the demo pager, whose page count comes from the demo_screens
 * array. The top box opens WelcomeFragment inside the dashboard. Both of its buttons start
 * Registration for a result with REQUEST_CODE_CLOSE_ALL. The test launches each recorded intent to
 * confirm the sign-in and sign-up screens.
 */
package com.lanbelor.fayreandsquare.view.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.activity.Dashboard;
import com.lanbelor.fayreandsquare.activity.Registration;
import com.lanbelor.fayreandsquare.util.Defaults;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Jobs 2 and 3: the dashboard of a guest who is not registered, and the welcome screen it opens. */
public class WelcomeTest extends RegistrationTestBase {

    @Test
    public void dashboardWithoutUserShowsPubPromptAndDemoPagerThenWelcomeLeadsToSignInAndSignUp() throws Exception {
        Dashboard dashboard = startApp();
        // An extra pump() follows the start before the dashboard's views are checked.
        pump();

        assertTrue(view(dashboard, R.id.venue_favourite_select).isShown());
        assertFalse(view(dashboard, R.id.venue_favourite_name).isShown());
        assertEquals("Choose your favourite pub", text(dashboard, R.id.venue_favourite_select));
        // The demo_screens array sets both the number of pager pages and the number of stars on
        // the RatingBar used as the page indicator.
        int screens = dashboard.getResources().obtainTypedArray(R.array.demo_screens).length();
        ViewPager pager = view(dashboard, R.id.info_pager);
        assertEquals(screens, pager.getAdapter().getCount());
        RatingBar position = view(dashboard, R.id.info_pager_position);
        assertEquals(View.VISIBLE, position.getVisibility());
        assertEquals(screens, position.getNumStars());
        ImageView demo = (ImageView) pager.getChildAt(0).findViewById(R.id.info_pager_item_image);
        // The first page's image is loaded after the page is shown, so the test waits for a
        // drawable.
        pumpUntil(() -> demo.getDrawable() != null);

        // The welcome screen opens as the dashboard's own content fragment, not as a new activity.
        click(dashboard, R.id.dashboard_top_no_user_box);
        waitForContent(dashboard, WelcomeFragment.class);
        assertTrue(view(dashboard, R.id.welcome_heading).isShown());

        click(dashboard, R.id.welcome_signin_button);
        IntentForResult signIn = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Defaults.REQUEST_CODE_CLOSE_ALL, signIn.requestCode);
        Registration registration = launch(signIn.intent);
        waitForContent(registration, SignInFragment.class);

        // The dashboard still shows the welcome screen after the first launch, so the second
        // button can be clicked on it.
        click(dashboard, R.id.welcome_register_button);
        IntentForResult register = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(Defaults.REQUEST_CODE_CLOSE_ALL, register.requestCode);
        waitForContent((Registration) launch(register.intent), FormFragment.class);
    }
}
