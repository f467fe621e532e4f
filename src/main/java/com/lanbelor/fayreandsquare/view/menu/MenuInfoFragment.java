/*
 * Shows the menu information screen: three HTML-formatted text blocks, four promotional icons
 * whose URLs come from the activity's settings icon map, and buttons for allergen and nutrition
 * PDFs and for the terms and conditions. An icon with no URL in the map is hidden rather than left
 * empty. The PDF buttons open their file in a viewer through Defaults.GOOGLE_DOCS_URL. The terms
 * button stacks MenuTermsAndConditionsFragment over this screen with a back-stack entry. While
 * this screen is shown, the drawer indicator is switched off and the info action is removed.
 */
package com.lanbelor.fayreandsquare.view.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.signature.StringSignature;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.activity.BaseContentNavigationActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.IconMap;
import com.lanbelor.fayreandsquare.util.Defaults;

public class MenuInfoFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * Set in onCreateView before any loadIcon call, and loadIcon dereferences it without a null
     * check.
     */
    private IconMap iconMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.menu_info, container, false);

        iconMap = getBaseActivity().getSettings().getIcons();

        TextView payTextOneView = (TextView) fragmentLayout.findViewById(R.id.menu_info_html_one);
        if (payTextOneView != null) {
            // Html.fromHtml turns the markup in the string resource into styled text. A layout
            // without this view simply skips it.
            payTextOneView.setText(Html.fromHtml(getString(R.string.menu_info_pay_text_one)));
        }

        TextView payTextTwoView = (TextView) fragmentLayout.findViewById(R.id.menu_info_html_two);
        if (payTextTwoView != null) {
            payTextTwoView.setText(Html.fromHtml(getString(R.string.menu_info_pay_text_two)));
        }

        TextView sundayTextOneView = (TextView) fragmentLayout.findViewById(R.id.menu_info_sunday_html_one);
        if (sundayTextOneView != null) {
            sundayTextOneView.setText(Html.fromHtml(getString(R.string.menu_info_sunday_text_one)));
        }

        loadIcon(IconMap.KEY_2_FOR_10, (ImageView) fragmentLayout.findViewById(R.id.menu_info_icon_2_for_10));

        loadIcon(IconMap.KEY_2_FOR_5, (ImageView) fragmentLayout.findViewById(R.id.menu_info_icon_2_for_5));

        loadIcon(IconMap.KEY_600, (ImageView) fragmentLayout.findViewById(R.id.menu_info_menu_icons_600));

        loadIcon(IconMap.KEY_TOP_CHOICE, (ImageView) fragmentLayout.findViewById(R.id.menu_info_icon_top_choice_bottom));

        // All three buttons share this fragment's onClick, which tells them apart by view id.
        fragmentLayout.findViewById(R.id.button_allergens_pdf).setOnClickListener(this);
        fragmentLayout.findViewById(R.id.button_nutrition_pdf).setOnClickListener(this);
        fragmentLayout.findViewById(R.id.button_terms_link).setOnClickListener(this);

        return fragmentLayout;
    }

    /**
     * Loads the URL stored under key into imageView. When the key is absent the view is set to
     * GONE, so it takes no space. A null view is ignored in both cases.
     */
    private void loadIcon(String key, ImageView imageView) {
        if (iconMap.containsKey(key) && imageView != null) {
            Glide.with(getContext())
                    .load(iconMap.get(key))
                    .signature(new StringSignature(iconMap.get(key)))
                    .dontAnimate()
                    .into(imageView);
        } else if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final BaseContentActivity baseContentActivity = getBaseActivity();

        // Force glide to use low memory
        Glide.get(getContext()).setMemoryCategory(MemoryCategory.LOW);

        // Turn off drawer indicator
        if (baseContentActivity instanceof BaseContentNavigationActivity) {
            ((BaseContentNavigationActivity) baseContentActivity).setDrawerIndicatorEnabled(false);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.menu_info_title);
    }

    public static MenuInfoFragment newInstance() {
        return new MenuInfoFragment();
    }

    /**
     * Nothing is inflated here; the call only takes the info action out of the shared options
     * menu, so the info screen can't be reopened from itself.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Remove info action
        menu.removeItem(R.id.menu_info_button);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_allergens_pdf:
                // When the settings hold no PDFs, or no allergen file, the tap does nothing.
                if (getBaseActivity().getSettings().getPdfs() != null && getBaseActivity().getSettings().getPdfs().getPdfAllergen() != null) {
                    Intent allergensIntent = new Intent(Intent.ACTION_VIEW);
                    // The PDF value is formatted into Defaults.GOOGLE_DOCS_URL and sent as a
                    // text/html view intent, so a browser-like app handles it.
                    allergensIntent.setDataAndType(Uri.parse(String.format(Defaults.GOOGLE_DOCS_URL, getBaseActivity().getSettings().getPdfs().getPdfAllergen())), "text/html");
                    getBaseActivity().startActivity(allergensIntent);
                }
                break;
            case R.id.button_nutrition_pdf:
                if (getBaseActivity().getSettings().getPdfs() != null && getBaseActivity().getSettings().getPdfs().getPdfNutritional()!= null) {
                    Intent nutritionIntent = new Intent(Intent.ACTION_VIEW);
                    nutritionIntent.setDataAndType(Uri.parse(String.format(Defaults.GOOGLE_DOCS_URL, getBaseActivity().getSettings().getPdfs().getPdfNutritional())), "text/html");
                    getBaseActivity().startActivity(nutritionIntent);
                }
                break;
            case R.id.button_terms_link:
                FragmentTransaction fragmentTransaction = getBaseActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out).addToBackStack(null);
                // Added over this fragment in the same container with a back-stack entry, so back
                // returns to the info screen.
                fragmentTransaction.add(MenuInfoFragment.this.getId(), MenuTermsAndConditionsFragment.newInstance()).commit();
        }
    }
}
