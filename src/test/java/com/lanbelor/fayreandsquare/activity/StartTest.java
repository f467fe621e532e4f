package com.lanbelor.fayreandsquare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanbelor.fayreandsquare.AppTestBase;
import com.lanbelor.fayreandsquare.SpiritApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void splashLoadsConfigAndVenuesThenOpensDashboard() throws Exception {
        Activity next = startApp();

        assertEquals(Dashboard.class, next.getClass());
        SpiritApplication app = (SpiritApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getVenuesContainer().isSet());
    }
}
