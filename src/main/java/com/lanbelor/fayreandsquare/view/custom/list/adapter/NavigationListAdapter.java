/*
 * Feeds the navigation list with one row per NavigationItem, showing a label, an optional icon,
 * optional extra text and a highlight for the active item. setActiveNavigationItem sets the active
 * flags by label in the shared item list and invalidates the adapter. getView then reads each
 * item's flag to choose the background colour and selected state.
 */
package com.lanbelor.fayreandsquare.view.custom.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.view.custom.list.item.NavigationItem;

import java.util.ArrayList;

public class NavigationListAdapter  extends BaseAdapter {
    private Context context;
    private ArrayList<NavigationItem> navigationItems;
    private final int colorActiveBackground;

    public NavigationListAdapter(Context context, ArrayList<NavigationItem> navigationItems) {
        this.context = context;
        this.navigationItems = navigationItems;
        // The highlight colour is read from resources once and reused for every active row.
        this.colorActiveBackground = context.getResources().getColor(R.color.navigation_active_background);
    }

    /**
     * Every item's flag is cleared and then set on each item whose label equals the argument, so
     * an unknown label leaves none active and duplicate labels all become active; invalidating
     * makes the list rebuild its rows.
     */
    public void setActiveNavigationItem(String label) {
        for (NavigationItem item : navigationItems) {
            item.setActive(false);
            if ( item.getLabel().equals(label) ) {
                item.setActive(true);
            }
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return navigationItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navigationItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // The context given to the constructor must be an Activity, because its layout
            // inflater is used here.
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.navigation_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.navigation_item);
            viewHolder.labelTextView = (TextView) convertView.findViewById(R.id.navigation_label);
            viewHolder.iconImageView = (ImageView) convertView.findViewById(R.id.navigation_icon);
            viewHolder.extraTextView = (TextView) convertView.findViewById(R.id.navigation_extra);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.labelTextView.setText(navigationItems.get(position).getLabel());
        // The icon is a resource id; zero or below means no icon and hides the view.
        if ( navigationItems.get(position).getIcon() > 0 ) {
            viewHolder.iconImageView.setImageResource(navigationItems.get(position).getIcon());
            viewHolder.iconImageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iconImageView.setVisibility(View.GONE);
        }
        // A null extra hides the view, so a recycled row does not keep the previous item's extra
        // text.
        if ( navigationItems.get(position).getExtra() != null )  {
            viewHolder.extraTextView.setText(navigationItems.get(position).getExtra());
            viewHolder.extraTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.extraTextView.setVisibility(View.GONE);
        }

        // Both branches set the background and the selected state, so a recycled row never keeps
        // the highlight of its previous item; setSelected lets state-based drawables and colours
        // on the label and icon react.
        if ( navigationItems.get(position).isActive() ) {
            viewHolder.itemLayout.setBackgroundColor(colorActiveBackground);
            viewHolder.labelTextView.setSelected(true);
            viewHolder.iconImageView.setSelected(true);
        } else {
            viewHolder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
            viewHolder.labelTextView.setSelected(false);
            viewHolder.iconImageView.setSelected(false);
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout itemLayout;
        TextView labelTextView;
        ImageView iconImageView;
        TextView extraTextView;
    }

}
