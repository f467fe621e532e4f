/*
 * Shows one offer's image, texts, optional expiry date and two action buttons, with the offer
 * found by id in the application's offers container. Building the view marks the offer as
 * interesting and records a tracked screen. The redeem button stacks an OfferBarcodeFragment and
 * the add-points button stacks a RewardCardBarcodeFragment over the current content, each on the
 * back stack so that back returns here. The view, activity and offer are kept in fields during
 * onCreateView because onClick reads them later.
 */
package com.lanbelor.fayreandsquare.view.offer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.api.request.OffersStatusUpdateRequest;
import com.lanbelor.fayreandsquare.model.helper.ApiHelper;
import com.lanbelor.fayreandsquare.view.reward_card.RewardCardBarcodeFragment;

public class OfferDetailsFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * Bundle key for the offer id; newInstance takes a ready bundle, so callers must put the id
     * under this key or no offer data is filled in.
     */
    public static final String ARGUMENT_OFFER_ID_KEY = "offer_details_offer_id";

    /* Parcel key for int resource id to be shown as intro text */
    public static final String ARGUMENT_INTRO_RES_ID = "offer_intro_res_id";

    /**
     * Filled in onCreateView and read by onClick, so clicks rely on the view having been created
     * first.
     */
    protected BaseContentActivity baseContentActivity;

    protected View fragmentView;

    /**
     * Null when the id is absent from the container. The redeem listener is attached only when it
     * is set, but the add-points button can still be tapped, which is why that branch checks it.
     */
    protected Offer offer;

    /*
     * Return the title to be shown on screen.
     */
    @Override
    public String getTitle() {
        return getString(R.string.offer_details_title);
    }

    public static OfferDetailsFragment newInstance(Bundle bundle) {
        OfferDetailsFragment fragment = new OfferDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.offer_details, container, false);

        baseContentActivity = getBaseActivity();
        Bundle arguments = getArguments();

        if (arguments != null) {
            String offerId = arguments.getString(ARGUMENT_OFFER_ID_KEY);

            offer = baseContentActivity.getSpiritApplication().getOffersContainer().get(offerId);

            if (offer != null) {
                // Sends the interesting status each time the view is created, whatever the current
                // status. The barcode screen raises it to accepted only when it is lower.
                ApiHelper.updateOffersStatus(getBaseActivity(), OffersStatusUpdateRequest.STATUS_INTERESTING, offerId);
                // The tracked path embeds the raw title, e.g. a title "Summer Sale" gives
                // "/offer-details/Summer Sale".
                SpiritApplication.trackScreen(String.format("/offer-details/%s", offer.getTitle()), getBaseActivity());

                ImageView imageView = (ImageView)fragmentView.findViewById(R.id.offer_image);
                // The image URL also serves as the Glide cache signature, so a new URL loads a
                // fresh image while the same URL can reuse the cached one; the placeholder shows
                // until loading ends.
                Glide.with(this)
                        .load(offer.getImage())
                        .signature(new StringSignature(offer.getImage()))
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.placeholder_image)
                        .into(imageView);

                TextView offerTitle = (TextView)fragmentView.findViewById(R.id.offer_title);
                offerTitle.setText(offer.getTitle());

                TextView offerSubtitle = (TextView)fragmentView.findViewById(R.id.offer_subtitle);
                offerSubtitle.setText(offer.getSubtitle());

                // A date whose value is zero or below counts as no expiry, and the view's
                // visibility is then left as the layout sets it.
                if (offer.getExpiryDate() != null && offer.getExpiryDate().getValue() > 0) {
                    fragmentView.findViewById(R.id.offer_expiry_date).setVisibility(View.VISIBLE);
                    TextView offerExpiryDate = (TextView)fragmentView.findViewById(R.id.offer_expiry_date);
                    // The resource string is a format pattern whose placeholder receives the
                    // formatted expiry date.
                    offerExpiryDate.setText(String.format(baseContentActivity.getString(R.string.offer_details_expiry_date), offer.getExpiryDateFormatted()));
                }

                TextView offerDescription = (TextView)fragmentView.findViewById(R.id.offer_description);
                offerDescription.setText(offer.getDescription());

                TextView offerTermsAndConditions = (TextView)fragmentView.findViewById(R.id.offer_terms_text);
                offerTermsAndConditions.setText(offer.getTermsAndConditions());

                // Matches OfferBarcodeFragment, which shows no barcode for an empty one, so the
                // redeem button is removed rather than leading to an empty screen.
                if (offer.getBarcode() == null || offer.getBarcode().isEmpty()) {
                    fragmentView.findViewById(R.id.offer_redeem_button).setVisibility(View.GONE);
                } else {
                    fragmentView.findViewById(R.id.offer_redeem_button).setOnClickListener(this);
                }
            }

            // The brand setting alone decides the add-points button, whether or not the offer was
            // found.
            if (getBaseActivity().getSettings().getBrand().isShowRewards()) {
                fragmentView.findViewById(R.id.offer_add_points_button).setOnClickListener(this);
            } else {
                fragmentView.findViewById(R.id.offer_add_points_button).setVisibility(View.GONE);
            }
        }

        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        // Each case returns; taps on any other id do nothing.
        switch (view.getId()) {
            case R.id.offer_redeem_button:
                // If the content fragment currently is the offer barcode, don't do anything.
                if (!(baseContentActivity.getContentFragment() instanceof OfferBarcodeFragment)) {
                    // Create a transaction for showing a nicer animation
                    FragmentManager fragmentManager = baseContentActivity.getSupportFragmentManager();
                    // setCustomAnimations has to be called before add so the fade applies to the
                    // added fragment, and addToBackStack lets back undo the add and show this
                    // screen again.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // Add the fragment to the back stack
                    fragmentTransaction.addToBackStack("content");

                    // Add the animation
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

                    // Add the new content on top of the main content
                    fragmentTransaction.add(baseContentActivity.getContentFragment().getId(), OfferBarcodeFragment.newInstance(offer.getOfferId(), R.string.offers_barcode_title_redeem));

                    // The barcode fragment is added, not swapped in, into the current content's
                    // container, so this fragment stays underneath; commit schedules the change
                    // rather than running it at once.
                    fragmentTransaction.commit();
                    // offer is not null here because the redeem listener is only attached after
                    // the null check in onCreateView.
                    String barcodeScreen = String.format("/offer-details/%s/redeem", offer.getTitle());
                    SpiritApplication.trackScreen(barcodeScreen, getBaseActivity());
                }

                return;
            case R.id.offer_add_points_button:
                // If the content fragment currently is our reward card, don't do anything.
                if (!(baseContentActivity.getContentFragment()
                                instanceof RewardCardBarcodeFragment)) {
                    // Create a transaction for showing a nicer animation
                    FragmentManager fragmentManager = baseContentActivity
                            .getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();

                    // Add the fragment to the back stack
                    fragmentTransaction.addToBackStack("content");

                    // Add the animation
                    fragmentTransaction.setCustomAnimations(R.anim.fade_in,
                            R.anim.fade_out);

                    // Add the new content on top of the main content
                    fragmentTransaction.add(baseContentActivity.getContentFragment().getId(),
                            RewardCardBarcodeFragment.newInstance(R.string.reward_barcode_title_add_points));
                    // Same add-over-content transaction as for redeem, with the reward card in
                    // place of the offer barcode.
                    fragmentTransaction.commit();

                    // An offer that is no longer held gives no screen to track.
                    if (offer != null) {
                        String barcodeScreen = String.format("/offer-details/%s/add_points",
                                offer.getTitle());
                        SpiritApplication.trackScreen(barcodeScreen,
                                getBaseActivity());
                    }
                }

                return;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Brings back the share item that OfferBarcodeFragment hides, so it shows again when this
        // screen's menu is built.
        MenuItem facebookShareItem = menu.findItem(R.id.share_facebook);

        if (facebookShareItem != null) {
            facebookShareItem.setVisible(true);
        }
    }

    @Override
    public String getBackConfirm() {
        return null;
    }
}
