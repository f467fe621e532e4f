/*
 * Shows the barcode of one offer, chosen by the offer id in its arguments, and raises that offer's
 * status to accepted when the barcode is shown. The offer is looked up in the application's offers
 * container, so it must already be loaded there. If the offer is missing or its barcode is empty,
 * the inflated layout is returned untouched. The argument keys are the ones defined on
 * OfferDetailsFragment, which builds this screen through newInstance and adds it over its own
 * content.
 */
package com.lanbelor.fayreandsquare.view.offer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseBarcodeContentFragment;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.api.request.OffersStatusUpdateRequest;
import com.lanbelor.fayreandsquare.model.helper.ApiHelper;

public class OfferBarcodeFragment extends BaseBarcodeContentFragment {

    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView, so it is ready when
     * the status update there uses it.
     */
    private BaseContentActivity contentActivity;

    /*
     * Return the title to be shown on screen.
     */
    @Override
    public String getTitle() {
        return getString(R.string.offer_details_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get the content activity.
        contentActivity = getBaseActivity();
    }

    /**
     * The intro resource is a string resource id, stored as an int and later handed unchanged to
     * displayBarcode; the redeem button passes R.string.offers_barcode_title_redeem.
     */
    public static OfferBarcodeFragment newInstance(String offerId, int introRes) {
        OfferBarcodeFragment fragment = new OfferBarcodeFragment();
        Bundle arguments = new Bundle();
        arguments.putString(OfferDetailsFragment.ARGUMENT_OFFER_ID_KEY, offerId);
        arguments.putInt(OfferDetailsFragment.ARGUMENT_INTRO_RES_ID, introRes);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.offer_barcode, container, false);
        Bundle arguments = getArguments();

        if (arguments != null) {
            String offerId = arguments.getString(OfferDetailsFragment.ARGUMENT_OFFER_ID_KEY);

            // A null id or an id the container does not hold gives null here, which skips the
            // whole barcode block.
            Offer offer = getBaseActivity().getSpiritApplication().getOffersContainer().get(offerId);

            if (offer != null && !offer.getBarcode().isEmpty()) {
                // Raise the offer status to accepted if it is still lower
                if (offer.getStatus() < OffersStatusUpdateRequest.STATUS_ACCEPTED) {
                    ApiHelper.updateOffersStatus(contentActivity, OffersStatusUpdateRequest.STATUS_ACCEPTED, offerId);
                }

                displayBarcode(offer.getBarcode(), arguments.getInt(OfferDetailsFragment.ARGUMENT_INTRO_RES_ID), fragmentView);
            }
        }

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Hides the share action while the barcode is shown; OfferDetailsFragment makes the same
        // item visible again in its own menu callback. The null check covers menus that have no
        // such item.
        MenuItem facebookShareItem = menu.findItem(R.id.share_facebook);

        if (facebookShareItem != null) {
            facebookShareItem.setVisible(false);
        }
    }
}
