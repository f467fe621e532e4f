/*
 * Shows one offer as a page of the dashboard pager: its title and image, looked up by id in the
 * application's offers container. The id is stored both in a field and in the arguments bundle,
 * because only the arguments survive when the system recreates the fragment.
 */
package com.lanbelor.fayreandsquare.view.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.view.BaseFragment;
import com.lanbelor.fayreandsquare.model.Offer;

public class OfferPagerPageFragment extends BaseFragment {
    private String offerId;
    
    public static OfferPagerPageFragment newInstance(String offerId) {
        OfferPagerPageFragment instance = new OfferPagerPageFragment();

        // Assign it the offerId
        instance.offerId = offerId;

        Bundle args = new Bundle();
        args.putString("offerId", offerId);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.dashboard_offer_pager_item, container, false);

        // Get the offerId
        String id = (savedInstanceState != null) ? getArguments().getString("offerId") : offerId;
        
        Offer offer = getBaseActivity().getSpiritApplication().getOffersContainer().get(id);
        // An unknown id leaves the page with the layout's defaults.
        if (offer != null) {
            ((TextView) fragmentView.findViewById(R.id.offer_pager_item_name)).setText(offer.getTitle());

            // The image URL also serves as the cache signature, so a changed URL loads a new
            // image.
            Glide.with(this).load(offer.getImage()).signature(new StringSignature(offer.getImage())).dontAnimate().centerCrop()
                .into(((ImageView) fragmentView.findViewById(R.id.offer_pager_item_image)));
        }

        return fragmentView;
    }
}
