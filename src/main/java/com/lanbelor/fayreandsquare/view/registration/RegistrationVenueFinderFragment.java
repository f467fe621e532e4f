/*
 * A venue finder for the registration flow that reports "/registration/venue/find" as its tracked
 * screen and asks for confirmation on back.
 */
package com.lanbelor.fayreandsquare.view.registration;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.view.venue.VenueFinderFragment;

public class RegistrationVenueFinderFragment extends VenueFinderFragment {

    @Override
    protected void trackScreen() {
        SpiritApplication.trackScreen("/registration/venue/find", getBaseActivity());
    }

    public static RegistrationVenueFinderFragment newInstance() {
        return new RegistrationVenueFinderFragment();
    }

    public String getBackConfirm() {
        return getString(R.string.back_confirmation_text);
    }
}
