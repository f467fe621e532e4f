package com.lanbelor.fayreandsquare.view.offer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.base.view.BaseContentFragment;
import com.lanbelor.fayreandsquare.view.custom.list.adapter.OfferListAdapter;
import com.lanbelor.fayreandsquare.view.custom.list.item.OfferItem;

/**
 * Lists the offers. Each row's OfferItem handles its own click.
 */
public class OffersFragment extends BaseContentFragment {

    /* Content activity hosting this fragment. */
    protected BaseContentActivity contentActivity;

    /* Array list adapter to populate the offer list with offers. */
    protected OfferListAdapter offerListAdapter;

    /*
     * Item click listener, used in the offer list to open the offer detail screen.
     */
    private class OfferListClickListener implements AdapterView.OnItemClickListener {
        /**
         * Assumes every adapter item at a clicked position is an OfferItem; any other type fails
         * the cast.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Retrieve the offer item from the array list adapter
            OfferItem offerItem = (OfferItem)offerListAdapter.getItem(position);

            // Invoke the click listener
            offerItem.onClickListener();
        }
    }

    /*
     * Return the title to be shown on screen.
     */
    @Override
    public String getTitle() {
        return getString(R.string.offers_title);
    }

    /*
     * This method is invoked to hook up the view to the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create a view from the layout file
        View fragmentView = inflater.inflate(R.layout.offer_list, container, false);

        // Get the content activity
        contentActivity = getBaseActivity();

        // Get the list view from the layout
        ListView offerList = (ListView)fragmentView.findViewById(R.id.offer_list);

        // Add a click listener to the list
        offerList.setOnItemClickListener(new OfferListClickListener());

        // A new adapter is created for every view, replacing any adapter from an earlier view of
        // this fragment.
        offerListAdapter = new OfferListAdapter(contentActivity);

        // ListView shows this view in place of the list while the adapter has no items.
        offerList.setEmptyView(fragmentView.findViewById(R.id.offers_empty_list_info));

        // Set the adapter to fill the offer list with offers
        offerList.setAdapter(offerListAdapter);

        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tells the host that this fragment adds to the options menu, so it receives the menu
        // callbacks.
        setHasOptionsMenu(true);
    }

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public String getBackConfirm() {
        return null;
    }
}
