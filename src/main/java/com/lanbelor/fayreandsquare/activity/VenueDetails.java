/*
 * Hosts a VenueDetailsFragment in the content container, giving it this activity's intent extras
 * as its arguments.
 */
package com.lanbelor.fayreandsquare.activity;

import android.os.Bundle;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.view.venue.VenueDetailsFragment;

public class VenueDetails extends BaseContentActivity {

	@Override
	protected void onStart() {
		getSpiceManager();
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VenueDetailsFragment venueDetailsFragment = new VenueDetailsFragment();
		venueDetailsFragment.setArguments(getIntent().getExtras());
		// Zero enter and exit animations show the fragment at once; the slide animations apply
		// only if the transaction is popped.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(0, 0, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
				.replace(R.id.content_container, venueDetailsFragment).commit();
	}
}
