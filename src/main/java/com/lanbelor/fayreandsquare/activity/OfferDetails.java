/*
 * Hosts an OfferDetailsFragment built from the intent's extras. It also adds an offer menu whose
 * Facebook item opens a share dialog using the Facebook share settings from Settings.
 */
package com.lanbelor.fayreandsquare.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseFacebookActivity;
import com.lanbelor.fayreandsquare.view.offer.OfferDetailsFragment;

public class OfferDetails extends BaseFacebookActivity {

    @Override
    protected void onStart() {
        getSpiceManager();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, 0, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                .replace(R.id.content_container, OfferDetailsFragment.newInstance(getIntent().getExtras()))
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs the base class's menu setup before the offer items are inflated into the same menu.
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.offer_menu, menu);

        MenuItem shareFacebook = menu.findItem(R.id.share_facebook);
        // Guarded in case the inflated menu has no Facebook item; the listener returns true, so
        // the click is consumed here.
        if (shareFacebook != null) {
            shareFacebook.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    shareDialog(getSettings().getShares().getFacebook());
                    return true;
                }
            });
        }
        // Returning true makes the menu visible.
        return true;
    }
}
