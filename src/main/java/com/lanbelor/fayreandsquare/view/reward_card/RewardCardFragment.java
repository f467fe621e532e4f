/*
 * Fragment that fills the card screen from the user in Settings and drives a StarView through the
 * lifecycle: onCreateView sets the fill and the spacer, onResume starts rendering once per view,
 * and onPause stops it. Taps on the spacer, the barcode button and the terms link all reach one
 * onClick. That method replays the star or adds a screen on top through showOnTop, but skips a
 * screen of the same kind that is already the content fragment.
 */
package com.lanbelor.fayreandsquare.view.reward_card;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.container.Settings;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.view.custom.StarView;
import com.lanbelor.fayreandsquare.view.registration.TermsAndConditionsFragment;

/**
 * The loyalty card screen: the card's money and points, a star filled to the points gathered
 * towards the next reward, a button opening the card's barcode and a link to the rewards terms.
 */
public class RewardCardFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and used by the lifecycle methods and the star tap.
     */
    private StarView starView;

    /**
     * The star's render thread can be started only once per view, so a resume after a pause
     * leaves the star as last drawn.
     */
    private boolean starRenderingStarted = false;

    public static RewardCardFragment newInstance() {
        return new RewardCardFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.reward_card_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.reward_card, container, false);
        User user = getBaseActivity().getSettings().getUser();

        // Same values as the dashboard's top box. Example: money 12.5 shows as £12.50, and 110
        // points show 140 still to go.
        if (user != null) {
            ((TextView) fragmentView.findViewById(R.id.reward_card_money_value))
                    .setText(String.format("\u00a3%.2f", user.getLoyaltyAccountMoneyValue()));
            ((TextView) fragmentView.findViewById(R.id.reward_card_points_value))
                    .setText(String.format("%.0f", user.getLoyaltyAccountRemainingPointsValue()));
        }

        // The fill is held by the view until its surface exists; the spacer marks where the star
        // sits and where its particles start.
        View starSpace = fragmentView.findViewById(R.id.reward_card_star_space);
        starView = (StarView) fragmentView.findViewById(R.id.reward_card_star);
        // A missing user gives an empty star (0 percent), while the money and points texts keep
        // their layout values.
        starView.updateStarFillingPercentage(user != null ? user.getLoyaltyAccountPointsPercent() : 0f);
        starView.updateSpaceView(starSpace, getBaseActivity());
        // A new view comes with a new StarView, so the flag is reset and the next onResume starts
        // that view's rendering.
        starRenderingStarted = false;

        starSpace.setOnClickListener(this);
        fragmentView.findViewById(R.id.reward_card_barcode_button).setOnClickListener(this);
        fragmentView.findViewById(R.id.reward_card_terms_link).setOnClickListener(this);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (starView != null && !starRenderingStarted) {
            // The flag is set before starting, so the later resumes of this same view never call
            // startRendering again.
            starRenderingStarted = true;
            starView.startRendering();
        }
    }

    @Override
    public void onPause() {
        if (starView != null) {
            // Rendering is stopped before the superclass pause runs.
            starView.stopRendering();
        }

        super.onPause();
    }

    @Override
    public void onClick(View view) {
        BaseContentActivity contentActivity = getBaseActivity();

        switch (view.getId()) {
            case R.id.reward_card_star_space:
                // A tap on the star sends its particles again.
                starView.oneShot();
                break;
            case R.id.reward_card_barcode_button:
                // The check keeps repeated taps from stacking a second barcode screen over the
                // first.
                if (!(contentActivity.getContentFragment() instanceof RewardCardBarcodeFragment)) {
                    showOnTop(contentActivity.getSupportFragmentManager(),
                            RewardCardBarcodeFragment.newInstance(R.string.reward_barcode_title_card));
                }
                break;
            case R.id.reward_card_terms_link:
                // A terms screen already on top is not added again; this one opens on the rewards
                // terms setting.
                if (!(contentActivity.getContentFragment() instanceof TermsAndConditionsFragment)) {
                    showOnTop(contentActivity.getSupportFragmentManager(),
                            TermsAndConditionsFragment.newInstance(Settings.SETTING_KEY_REWARDS_TERMS_URL));
                }
                break;
        }
    }

    /**
     * Adds the screen over this one under the "content" back stack name, as the left navigation
     * does, so Back returns here and a navigation item clears both.
     */
    private void showOnTop(FragmentManager fragmentManager, BaseContentFragment fragment) {
        // add, not replace, keeps this fragment under the new one, and getId() puts the new screen
        // in this fragment's own container.
        fragmentManager.beginTransaction()
                .addToBackStack("content")
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .add(getId(), fragment)
                .commit();
    }
}
