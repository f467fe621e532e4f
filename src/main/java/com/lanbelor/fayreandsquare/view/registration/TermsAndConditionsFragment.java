/*
 * Fragment that receives a settings key, not an address. newInstance stores the key in the
 * fragment's arguments, and onCreateView resolves it through the activity's Settings each time the
 * view is built, so the page is always the setting's current value.
 */
package com.lanbelor.fayreandsquare.view.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.base.view.BaseWebContentFragment;
import com.lanbelor.fayreandsquare.container.Settings;

/**
 * Shows a terms page in a web view. By default it is the registration terms page, opened from the
 * registration form; the reward card opens it on the rewards terms page.
 */
public class TermsAndConditionsFragment extends BaseWebContentFragment {

    /**
     * Bundle key for the settings key, read back in onCreateView.
     */
    private static final String ARGUMENT_SETTING_KEY = "terms_setting_key";

    public static TermsAndConditionsFragment newInstance() {
        // With no key given, the registration terms setting is used.
        return newInstance(Settings.SETTING_KEY_TERMS_URL);
    }

    /**
     * The page is the value of the given setting, which the config stores.
     */
    public static TermsAndConditionsFragment newInstance(String settingKey) {
        TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_SETTING_KEY, settingKey);
        // Keeping the key in the arguments, not in a field, lets it survive when the framework
        // rebuilds the fragment.
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.terms_and_conditions_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turn off drawer indicator
        if (getBaseActivity() instanceof BaseContentNavigationActivity) {
            ((BaseContentNavigationActivity) getBaseActivity()).setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.web_content, container, false);

        // When the setting holds no value, showUrl receives the empty default.
        showUrl(getBaseActivity().getSettings().get(getArguments().getString(ARGUMENT_SETTING_KEY), ""),
                (WebView) fragmentLayout.findViewById(R.id.web_content_web));

        return fragmentLayout;
    }
}
