/*
 * Lists the offers held by the application's offers container, one row with a title, subtitle and
 * image per OfferItem. The item list is obtained once, in the constructor, from the activity.
 * Binding a row also raises its offer's update status to presented, so displaying a row changes
 * the offer object itself.
 */
package com.lanbelor.fayreandsquare.view.custom.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.api.request.OffersStatusUpdateRequest;
import com.lanbelor.fayreandsquare.view.custom.list.item.OfferItem;

import java.util.ArrayList;

public class OfferListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OfferItem> offerItems;

    public OfferListAdapter(BaseContentActivity activity) {
        this.context = activity;
        // The adapter keeps the list returned here; later changes appear only if they are made to
        // this same list.
        this.offerItems = activity.getSpiritApplication().getOffersContainer().getAllItems(activity);
    }

    @Override
    public int getCount() {
        return offerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return offerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list slots rather than particular offers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are inflated and looked up only for a fresh row; a recycled row carries its
        // ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.offer_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.offer_item_title);
            viewHolder.subtitleTextView = (TextView) convertView.findViewById(R.id.offer_item_subtitle);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.offer_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Offer offer = offerItems.get(position).getOffer();
        // Binding changes the model. An offer whose status and update status are both below
        // presented gets update status presented when it is shown.
        if ( offer != null && offer.getStatus() < OffersStatusUpdateRequest.STATUS_PRESENTED
                && offer.getUpdateStatus() < OffersStatusUpdateRequest.STATUS_PRESENTED ) {
            offer.setUpdateStatus(OffersStatusUpdateRequest.STATUS_PRESENTED);
        }
        if (offer != null) {
            viewHolder.titleTextView.setText(offer.getTitle());
            viewHolder.subtitleTextView.setText(offer.getSubtitle());
            // The placeholder shows until the offer image loads, covering any image left over from
            // the recycled row.
            Glide.with(this.context)
                    .load(offer.getImage())
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder_image)
                    .into(viewHolder.imageView);
        } else {
            // A row without an offer has its texts emptied and its Glide request cleared, so a
            // recycled row shows nothing of its previous offer.
            viewHolder.titleTextView.setText(null);
            viewHolder.subtitleTextView.setText(null);
            Glide.clear(viewHolder.imageView);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleTextView;
        TextView subtitleTextView;
        ImageView imageView;
    }

}
