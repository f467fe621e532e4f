/*
 * Builds a venue's menu dashboard: it looks up the venue whose id comes from the fragment
 * arguments, then lays out one tile per menu in rows of one or two. Each tile shows the menu image
 * and name, and a tap opens the menu's details screen. The options menu adds an info action that
 * stacks a MenuInfoFragment over this fragment in the same container, with a back-stack entry. The
 * venueId field is filled in onCreateView and read later by the tile and info click handlers, so
 * those handlers rely on the view having been created first.
 */
package com.lanbelor.fayreandsquare.view.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.signature.StringSignature;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.activity.MenuDetails;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.helper.MenuHelper;

/**
 * Dashboard fragment keyed by a venue id; build it through newInstance so the arguments
 * onCreateView needs are present.
 */
public class MenuDashboardFragment extends BaseContentFragment {

    /**
     * Copied from the arguments in onCreateView and read later by the tile and info click
     * handlers.
     */
    protected String venueId;

    @Override
    public String getTitle() {
        return getString(R.string.menu_dashboard_title);
    }

    public static MenuDashboardFragment newInstance(String venueId) {
        MenuDashboardFragment fragment = new MenuDashboardFragment();

        Bundle args = new Bundle();
        // onCreateView reads this key back, so the two strings must stay identical.
        args.putString("venueId", venueId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Force glide to use low memory
        Glide.get(getContext()).setMemoryCategory(MemoryCategory.LOW);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentLayout = inflater.inflate(R.layout.menu_dashboard, container, false);
        venueId = getArguments().getString("venueId");
        // A missing venue or an empty menu list skips the loop, leaving the container empty.
        Venue venue = getBaseActivity().getSpiritApplication().getVenuesContainer().get(venueId);

        LinearLayout fragmentContainer = (LinearLayout)fragmentLayout.findViewById(R.id.menu_container);

        if (venue != null && venue.getMenus() != null && venue.getMenus().size() > 0){
            int menuSize = venue.getMenus().size();
            int i = 0;

            // One row more than pairs alone would need, because the first menu gets a row to
            // itself. For 5 menus: ceil(2.5) + 1 = 4 rows, giving 1 + 2 + 2 menus, and the fourth
            // row is skipped. For 4 menus: 2 + 1 = 3 rows, giving 1, then 2, then a final single
            // row for the last menu.
            int rowsCount = (int) Math.ceil(menuSize / 2.0) + 1;

            for (int j = 0; j < rowsCount; j++) {
                // Rows are only filled while menus remain
                if (i >= menuSize) {
                    continue;
                }

                // Single rows are the first row, plus the last row when the count is even, because
                // after the first menu an odd number remains and can't all be paired. With 2 menus
                // both rows are single.
                if (j == 0 || (menuSize % 2 == 0 && j + 1 == rowsCount)) {
                    // One menu item per line
                    View rowView = inflater.inflate(R.layout.menu_dashboard_container, fragmentContainer, false);

                    if (j == 0) {
                        // Full page width first item
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Converts 10 dp to pixels for the current screen density, e.g. 20 px at a
                        // density of 2.0.
                        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
                        ((ViewGroup.MarginLayoutParams)rowView.getLayoutParams()).setMargins(margin, margin, margin, margin);
                    }

                    // The post-increment advances the shared cursor i, so each menu id is used
                    // exactly once, in list order.
                    updateMenuDashboardView(rowView, MenuHelper.getMenu(getBaseActivity().getSpiritApplication(), venue.getMenus().get(i++)));
                    fragmentContainer.addView(rowView);
                } else {
                    // Two menu items per line
                    View rowView = inflater.inflate(R.layout.menu_dashboard_double_container, fragmentContainer, false);

                    View menuLeftView = rowView.findViewWithTag(getString(R.string.tag_menu_left));
                    // A double row consumes two menus. The row logic above ensures two are left
                    // whenever this branch runs.
                    updateMenuDashboardView(menuLeftView, MenuHelper.getMenu(getBaseActivity().getSpiritApplication(), venue.getMenus().get(i++)));

                    View menuRightView = rowView.findViewWithTag(getString(R.string.tag_menu_right));
                    updateMenuDashboardView(menuRightView, MenuHelper.getMenu(getBaseActivity().getSpiritApplication(), venue.getMenus().get(i++)));

                    fragmentContainer.addView(rowView);
                }
            }
        }

        return fragmentLayout;
    }

    /**
     * Fills one tile with a menu's image and name and makes the whole tile open that menu. A null
     * menu or view leaves the tile untouched.
     */
    protected void updateMenuDashboardView(View fragmentLayout, final Menu menu) {
        if (menu != null && fragmentLayout != null) {
            fragmentLayout.setVisibility(View.VISIBLE);

            ImageView menuImageView = (ImageView) fragmentLayout.findViewWithTag(getString(R.string.tag_menu_image));
            // The view is first found by its tag and then the tag is cleared, because Glide 3
            // keeps its own request in the view tag and rejects a view that already holds another
            // tag.
            menuImageView.setTag(null);

            Glide.with(getContext())
                .load(menu.getImageUrl())
                .signature(new StringSignature(menu.getImageUrl()))
                .centerCrop()
                .dontAnimate()
                .placeholder(R.drawable.placeholder_image)
                .into(menuImageView);

            TextView menuNameView = (TextView) fragmentLayout.findViewWithTag(getString(R.string.tag_menu_name));
            menuNameView.setText(menu.getName());

            fragmentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {

                    Intent intent = new Intent(getContext(), MenuDetails.class);
                    intent.putExtra("menuId", menu.getMenuId());
                    intent.putExtra("menuName", menu.getName());
                    // venueId is read from the field when the tap happens, not when the listener
                    // is built.
                    intent.putExtra("venueId", venueId);

                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_menu, menu);

        // Captured once, so the click handler below can check which content fragment is currently
        // showing.
        final BaseContentActivity baseContentActivity = getBaseActivity();

        MenuItem infoItem = menu.findItem(R.id.menu_info_button);
        View view = MenuItemCompat.getActionView(infoItem);

        // Without an action view the info item gets no click handler.
        if (view != null) {
            View viewButton = view.findViewById(R.id.action_bar_info);

            viewButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Skips the action while the info screen is already the content fragment, so
                    // repeated taps don't stack copies of it.
                    if (!(baseContentActivity.getContentFragment() instanceof MenuInfoFragment)) {
                        SpiritApplication.trackScreen(String.format("/venue/menu/info/%s", venueId), getBaseActivity());

                        FragmentTransaction fragmentTransaction = baseContentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out).addToBackStack(null);
                        // getId() is the id of the container holding this fragment. Using add
                        // instead of replace keeps the dashboard underneath, and back pops the
                        // info screen.
                        fragmentTransaction.add(MenuDashboardFragment.this.getId(), MenuInfoFragment.newInstance()).commit();
                    }
                }
            });
        }
    }

}
