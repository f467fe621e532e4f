/*
 * Tests the splash screen: a normal start ends on the Dashboard with the venues loaded, and an
 * error reply to the venue list leaves the splash with its spinner gone and its message shown.
 */
package com.lanbelor.fayreandsquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanbelor.fayreandsquare.AppTestBase;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void splashLoadsConfigAndVenuesThenOpensDashboard() throws Exception {
        Activity next = startApp();

        assertEquals(Dashboard.class, next.getClass());
        SpiritApplication app = (SpiritApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getVenuesContainer().isSet());
    }

    @Test
    public void venueListErrorReplyStopsTheSpinnerAndShowsTheMessage() throws Exception {
        // The venue list request is answered with an error code, so the splash gets an error in
        // place of venues.
        backend.answerError("venues", "CODE_INVALID_REQUEST");
        Start splash = Robolectric.buildActivity(Start.class).setup().get();

        // The message becoming visible marks the error as handled; only then is the spinner
        // expected to be gone.
        pumpUntil(() -> splash.findViewById(R.id.splash_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_progress).getVisibility());
    }
}
