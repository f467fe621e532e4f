/*
 * Feeds a list with rows that are either a menu section heading or a dish, and both kinds use one
 * inflated layout. getView reuses each row's ViewHolder and first hides every optional view. It
 * then shows only the parts the current MenuDishItem has: name and description, price, up to five
 * tag icons, a new marker and deal details, or else the section text. Icon images are looked up by
 * name in the IconMap taken from the activity's settings and are loaded through Glide.
 */
package com.lanbelor.fayreandsquare.view.custom.list.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.model.IconMap;
import com.lanbelor.fayreandsquare.model.MenuDish;
import com.lanbelor.fayreandsquare.model.MenuDishDeal;
import com.lanbelor.fayreandsquare.model.MenuDishIcons;
import com.lanbelor.fayreandsquare.util.Log;
import com.lanbelor.fayreandsquare.view.custom.list.item.MenuDishItem;

import java.util.ArrayList;

/**
 * Rows come from the list passed to the constructor, which is held by reference, so changes to
 * that list appear once the adapter is notified.
 */
public class MenuDishListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MenuDishItem> menuDishItems;
    private IconMap iconMap;

    public MenuDishListAdapter(BaseActivity activity, ArrayList<MenuDishItem> menuDishItems) {
        this.context = activity;
        this.menuDishItems = menuDishItems;
        // The icon map is fetched once here, and every row binding afterwards looks icon names up
        // in this same map.
        this.iconMap = activity.getSettings().getIcons();
    }

    @Override
    public int getCount() {
        return menuDishItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuDishItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the list rather than a
        // particular dish.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a fresh row; a recycled row carries its
        // ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.menu_dish_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.sectionTextView = (TextView) convertView.findViewById(R.id.menu_section_text);
            viewHolder.dishContainer = convertView.findViewById(R.id.menu_dish_container);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.menu_dish_item_name);
            viewHolder.infoTextView = (TextView) convertView.findViewById(R.id.menu_dish_item_info);
            viewHolder.whyTextView = (TextView) convertView.findViewById(R.id.menu_dish_item_why);
            viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.menu_dish_item_price);
            viewHolder.dealPriceTextView = (TextView) convertView.findViewById(R.id.menu_dish_deal_price);
            viewHolder.dealIconView = (ImageView) convertView.findViewById(R.id.menu_dish_deal_icon);
            viewHolder.newIconView = (ImageView) convertView.findViewById(R.id.menu_dish_new_icon);
            // Icon slots are filled in child order, so the i-th child of the icons container shows
            // the i-th icon of the dish; without that container the slots stay null.
            LinearLayout menuDishIconsView = (LinearLayout) convertView.findViewById(R.id.menu_dish_icons);
            if (menuDishIconsView != null) {
                int iconsCount = menuDishIconsView.getChildCount();
                for (int i = 0; i < iconsCount; i++) {
                    viewHolder.iconsImages[i] = (ImageView) menuDishIconsView.getChildAt(i);
                }
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every optional view is hidden first because a recycled row may still show parts of the
        // dish or section it displayed before; the code below turns on only what this item needs.
        viewHolder.dishContainer.setVisibility(View.GONE);
        viewHolder.sectionTextView.setVisibility(View.GONE);
        viewHolder.priceTextView.setVisibility(View.GONE);
        viewHolder.newIconView.setVisibility(View.GONE);
        viewHolder.whyTextView.setVisibility(View.GONE);
        viewHolder.dealPriceTextView.setVisibility(View.GONE);
        viewHolder.dealIconView.setVisibility(View.GONE);
        for (int i = 0; i < viewHolder.iconsImages.length; i++) {
            viewHolder.iconsImages[i].setVisibility(View.GONE);
        }

        MenuDishItem item = menuDishItems.get(position);
        MenuDish menuDish = item.getMenuDish();
        // An item with a dish becomes a dish row; otherwise it becomes a heading if it has section
        // text, and with neither the row stays fully hidden.
        if (menuDish != null) {
            viewHolder.nameTextView.setText(Html.fromHtml(MenuDish.superScript(menuDish.getName())));
            viewHolder.infoTextView.setText(Html.fromHtml(MenuDish.superScript(MenuDish.listFix(menuDish.getDescription()))));
            // The price shows only when band 1 is above zero; 4.5 becomes £4.50, and zero or a
            // negative value leaves the price hidden.
            if (menuDish.getPriceBand1() > 0) {
                viewHolder.priceTextView.setText(String.format("£%.2f", menuDish.getPriceBand1()));
                viewHolder.priceTextView.setVisibility(View.VISIBLE);
            }

            // icons
            MenuDishIcons menuDishIcons = menuDish.getIcons();
            if (menuDishIcons != null && !menuDishIcons.isEmpty()) {
                int iconsCount = menuDishIcons.size();
                // Only as many icons as the holder has slots are drawn; a dish with seven icons
                // logs the count, is clamped to five and the last two are not shown.
                if ( iconsCount > viewHolder.iconsImages.length ) {
                    Log.debug(String.format("menu dish icons %d", iconsCount));
                    iconsCount = viewHolder.iconsImages.length;
                }
                for (int i = 0; i < iconsCount; i++) {
                    // An icon name missing from the map leaves its slot hidden, so slot i stays
                    // tied to position i of the dish's icon list instead of packing the known
                    // icons together.
                    if ( iconMap.containsKey(menuDishIcons.get(i)) ) {
                        viewHolder.iconsImages[i].setVisibility(View.VISIBLE);
                        if (menuDishIcons.get(i) != null) {
                            // The icon name is added to Glide's cache key through StringSignature,
                            // so an image cached under one name is not reused for another.
                            Glide.with(context).load(iconMap.get(menuDishIcons.get(i)))
                                    .signature(new StringSignature(menuDishIcons.get(i)))
                                    .dontAnimate().fitCenter().into(viewHolder.iconsImages[i]);
                        } else {
                            Glide.with(context).load(iconMap.get(menuDishIcons.get(i))).dontAnimate()
                                    .fitCenter().into(viewHolder.iconsImages[i]);
                        }
                    }
                }
            }
            // NEW icon
            if (menuDish.isNew() && iconMap.containsKey("new") ) {
                // The new marker needs both the dish's flag and a "new" entry in the icon map.
                viewHolder.newIconView.setVisibility(View.VISIBLE);
                if (iconMap.get("new") != null) {
                    // Here the image URL string itself serves as the cache signature.
                    Glide.with(context).load(iconMap.get("new"))
                            .signature(new StringSignature(iconMap.get("new")))
                            .dontAnimate().fitCenter().into(viewHolder.newIconView);
                } else {
                    Glide.with(context).load(iconMap.get("new")).dontAnimate().fitCenter()
                            .into(viewHolder.newIconView);
                }
            }
            // configure deal menu dish
            MenuDishDeal menuDishDeal = menuDish.getMenuDishDeal();
            if (menuDishDeal != null) {
                if (menuDishDeal.getPrice() != null) {
                    // The deal price is formatted with the app's deal price string resource and
                    // appears only when the deal has a price.
                    viewHolder.dealPriceTextView.setText(String.format(context.getString(R.string.deal_price_format), menuDishDeal.getPrice()));
                    viewHolder.dealPriceTextView.setVisibility(View.VISIBLE);
                }
                if (menuDishDeal.getWhy() != null) {
                    // The deal reason goes through the same superScript and HTML step as the dish
                    // name.
                    viewHolder.whyTextView.setText(Html.fromHtml(MenuDish.superScript(menuDishDeal.getWhy())));
                    viewHolder.whyTextView.setVisibility(View.VISIBLE);
                }
                if (menuDishDeal.getIconUrl() != null) {
                    // The deal icon URL is also its cache signature, and the view is shown at the
                    // same time the load starts.
                    Glide.with(context).load(menuDishDeal.getIconUrl()).signature(new StringSignature(menuDishDeal.getIconUrl())).dontAnimate().fitCenter().into(viewHolder.dealIconView);
                    viewHolder.dealIconView.setVisibility(View.VISIBLE);
                }
            }
            // The dish container is made visible only after all of its parts have been set.
            viewHolder.dishContainer.setVisibility(View.VISIBLE);
        } else if (item.getSection() != null) {
            // Section text is parsed as HTML, so markup in the heading is rendered rather than
            // shown raw.
            viewHolder.sectionTextView.setText(Html.fromHtml(item.getSection()));
            viewHolder.sectionTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row; iconsImages has exactly five slots, which
     * caps how many dish icons a row can show.
     */
    static class ViewHolder {
        TextView sectionTextView;
        View dishContainer;
        TextView nameTextView;
        TextView infoTextView;
        TextView whyTextView;
        TextView priceTextView;
        TextView dealPriceTextView;
        ImageView dealIconView;
        ImageView newIconView;
        ImageView[] iconsImages = new ImageView[5];
    }

}
