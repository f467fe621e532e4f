/*
 * Entry screen after the splash; it shows a DashboardFragment in the content container.
 */
package com.lanbelor.fayreandsquare.activity;

import android.os.Bundle;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.view.dashboard.DashboardFragment;

public class Dashboard extends BaseContentNavigationActivity {

    @Override
    protected void onStart() {
        getSpiceManager();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored through setDashboardFragment so the base class can reach it later with
        // getDashboardFragment, which the transaction below also uses.
        setDashboardFragment(new DashboardFragment());

        // The two zero animations show the fragment with no transition; the slide animations run
        // only when the transaction is popped.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, 0, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.content_container, getDashboardFragment())
                .commit();
    }

}
