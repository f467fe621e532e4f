/*
 * Shows one section of a menu: a header image and a list of dishes. The menu comes from MenuHelper
 * by the menuId argument, and the section is picked by its position. The header and footer text
 * pass through MenuDish.superScript and are combined with the section's dishes by the Menus
 * container to make the adapter's rows. Each time the section view is filled, a screen-tracking
 * event is recorded with the venue, menu and section name.
 */
package com.lanbelor.fayreandsquare.view.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.SpiritApplication;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.container.Menus;
import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.MenuDish;
import com.lanbelor.fayreandsquare.model.MenuSection;
import com.lanbelor.fayreandsquare.model.helper.MenuHelper;
import com.lanbelor.fayreandsquare.view.custom.list.adapter.MenuDishListAdapter;

public class MenuSectionFragment extends BaseContentFragment {

    /**
     * Set directly in newInstance and restored from the menuName argument in onResume.
     */
    private String title = null;

    @Override
    public String getTitle() {
        return title;
    }

    public static MenuSectionFragment newInstance(String menuId, int menuSectionIndex, String menuName, String venueId) {
        MenuSectionFragment fragment = new MenuSectionFragment();

        Bundle args = new Bundle();
        args.putString("menuId", menuId);
        args.putInt("menuSectionIndex", menuSectionIndex);
        args.putString("menuName", menuName);
        args.putString("venueId", venueId);
        fragment.setArguments(args);
        // This field is not in the arguments, so a fragment recreated by the system loses it.
        // onResume reads it back from menuName.
        fragment.title = menuName;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(false);
    }

    @Override
    public void onResume() {
        // Assigned before super.onResume runs, so getTitle already returns the menu name while the
        // base class resumes.
        this.title = getArguments().getString("menuName");

        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentLayout = inflater.inflate(R.layout.menu_section, container, false);
        Menu menu = MenuHelper.getMenu(getBaseActivity().getSpiritApplication(), getArguments().getString("menuId"));

        if (menu != null && menu.getSections() != null) {
            try {
                // A missing index falls back to section 0.
                updateMenuSectionView(fragmentLayout, menu.getSections().get(getArguments().getInt("menuSectionIndex", 0)));
            } catch (IndexOutOfBoundsException e) {
            }
        }

        return fragmentLayout;
    }

    /**
     * The caller must pass a non-null section, since its fields are used directly.
     */
    protected void updateMenuSectionView(View fragmentLayout, MenuSection menuSection) {
        Glide.with(this)
                .load(menuSection.getImageUrl())
                .signature(new StringSignature(menuSection.getImageUrl()))
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.placeholder_image)
                .into((ImageView) fragmentLayout.findViewById(R.id.menu_section_image));

        ListView menuSectionListView = (ListView) fragmentLayout.findViewById(R.id.menu_section_list);

        menuSectionListView.setAdapter(
                new MenuDishListAdapter(
                        getBaseActivity(),
                        Menus.getInstance(getBaseActivity().getSpiritApplication()).getMenuSectionItems(
                                menuSection,
                                MenuDish.superScript(menuSection.getHeader()),
                                MenuDish.superScript(menuSection.getFooter())
                        )));

        // The event path is built from venue id, menu id and section name, in that order.
        SpiritApplication.trackScreen(String.format("/venue/menu/show_section/%s/%s/%s", getArguments().getString("venueId"), getArguments().getString("menuId"), menuSection.getName()), getBaseActivity());
    }
}
