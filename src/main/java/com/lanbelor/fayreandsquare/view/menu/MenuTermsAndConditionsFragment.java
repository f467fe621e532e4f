/*
 * Shows the food terms and conditions page in a WebView. The URL comes from the activity's
 * settings under SETTING_KEY_FOOD_TERMS_URL and is handed to the base class's showUrl. Like the
 * info screen, it turns off the drawer indicator on navigation activities and removes the info
 * action from the options menu.
 */
package com.lanbelor.fayreandsquare.view.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.base.view.BaseWebContentFragment;
import com.lanbelor.fayreandsquare.container.Settings;

public class MenuTermsAndConditionsFragment extends BaseWebContentFragment {

    public static MenuTermsAndConditionsFragment newInstance() {
        return new MenuTermsAndConditionsFragment();
    }

    @Override
    public String getTitle() {
        return getString(R.string.menu_terms_and_conditions_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turn off drawer indicator
        if (getBaseActivity() instanceof BaseContentNavigationActivity) {
            ((BaseContentNavigationActivity)getBaseActivity()).setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.terms_and_conditions, container, false);

        // An empty string is passed as the default when the setting has no URL.
        showUrl(getBaseActivity().getSettings().get(Settings.SETTING_KEY_FOOD_TERMS_URL, ""), (WebView) fragmentLayout.findViewById(R.id.terms_and_conditions_web));

        return fragmentLayout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Remove info action
        menu.removeItem(R.id.menu_info_button);
    }
}
