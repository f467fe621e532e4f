/*
 * Fragment that builds the barcode screen from two inputs: the intro string resource id passed in
 * its arguments, and the current user read from Settings when the view is made. Drawing is left to
 * BaseBarcodeContentFragment.displayBarcode, and the menu override only hides one item the
 * inherited menu may hold.
 */
package com.lanbelor.fayreandsquare.view.reward_card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.view.BaseBarcodeContentFragment;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.helper.UserHelper;

/**
 * Shows the user's reward card number as a barcode, with an intro text taken from a string
 * resource. The card number is the loyalty account id.
 */
public class RewardCardBarcodeFragment extends BaseBarcodeContentFragment {

    /**
     * Bundle key for the intro resource id; newInstance sets it and onCreateView reads it.
     */
    public static final String ARGUMENT_INTRO_RES_ID = "reward_card_intro_res_id";

    @Override
    public String getTitle() {
        return getString(R.string.reward_card_title);
    }

    public static RewardCardBarcodeFragment newInstance(int introRes) {
        RewardCardBarcodeFragment fragment = new RewardCardBarcodeFragment();
        Bundle arguments = new Bundle();
        // The value is stored as a resource id, and the string is resolved only where the barcode
        // is drawn.
        arguments.putInt(ARGUMENT_INTRO_RES_ID, introRes);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.offer_barcode, container, false);
        User user = getBaseActivity().getSettings().getUser();

        // Without a loyalty account there is no card number, and the layout stays without a
        // barcode.
        if (UserHelper.hasLoyaltyAccount(user)) {
            // String.valueOf turns the account id into the text the barcode encodes.
            displayBarcode(String.valueOf(user.getLoyaltyAccountId()), getArguments().getInt(ARGUMENT_INTRO_RES_ID), fragmentView);
        }

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // Over the offer details, the share item belongs to the screen below.
        MenuItem facebookShareItem = menu.findItem(R.id.share_facebook);

        // The inherited menu may not contain the share item, so it is hidden only when it is
        // found.
        if (facebookShareItem != null) {
            facebookShareItem.setVisible(false);
        }
    }
}
