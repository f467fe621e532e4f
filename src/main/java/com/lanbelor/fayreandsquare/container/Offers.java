/*
 * Keeps the offers list, which is replaced from an offers data source or edited by offer id.
 * getAll sorts the stored list in place by rank, then by title. getAllItems builds clickable rows
 * from that sorted list and skips expired offers. getDashboardItems keeps only the first few of
 * those rows. The static updateOffersStatus collects the ids of offers with a given status and
 * hands them to the API helper.
 */
package com.lanbelor.fayreandsquare.container;

import android.content.Context;
import android.content.Intent;

import com.lanbelor.fayreandsquare.activity.OfferDetails;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.container.BaseContainer;
import com.lanbelor.fayreandsquare.base.model.source.BaseDataSource;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.helper.ApiHelper;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.view.custom.list.item.OfferItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class Offers extends BaseContainer<Offer> {
    public <TSource extends BaseDataSource> void update(TSource dataSource) {
        this.list = ((OffersDataSource) dataSource).getOffers();
    }

    public void add(Offer offer) {
        this.list.add(offer);
    }

    public void update(String offerId, Offer offer) {
        Offer oldOffer = this.get(offerId);
        // Unlike the menus container, an unknown id adds nothing and leaves the list unchanged.
        int position = this.list.indexOf(oldOffer);
        if (position > -1)
            this.list.set(position, offer);
    }

    public Offer get(String offerId) {
        Offer offer = null;

        for (Offer o : this.list)
            if (o.getOfferId().equals(offerId)) {
                offer = o;
                break;
            }

        return offer;
    }

    public ArrayList<Offer> getAll() {
        // Sorting happens on the stored list itself, so every call to getAll reorders the
        // container. Ranks are boxed as Integer and compared as numbers, so ranks 2 and 10 sort as
        // 2 then 10. Equal ranks fall back to the title, ignoring case.
        Collections.sort(this.list, new Comparator<Offer>() {
            @Override
            public int compare(Offer o1, Offer o2) {
                Integer rankOne = Integer.valueOf(o1.getRank());
                Integer rankTwo = Integer.valueOf(o2.getRank());
                int comparison = rankOne.compareTo(rankTwo);

                if (comparison == 0)
                    comparison = o1.getTitle().compareToIgnoreCase(o2.getTitle());

                return comparison;
            }
        });
        return list;
    }

    /**
     * @see Offers#getAllItems(Context)
     */
    public ArrayList<OfferItem> getDashboardItems(Context context) {
        ArrayList<OfferItem> dashboardItems = new ArrayList<>();

        // The loop runs over every item but only adds while the counter is still positive. If the
        // size were 3, the counter goes 3, 2 and 1 for the first three items, and every later item
        // is skipped.
        int counter = Defaults.DASHBOARD_OFFERS_SIZE;
        for (OfferItem item : this.getAllItems(context))
            if (counter-- > 0)
                dashboardItems.add(item);

        return dashboardItems;
    }

    public ArrayList<OfferItem> getAllItems(final Context context) {

        // Sort the Offers based on the Offer rank
        ArrayList<Offer> offers = this.getAll();

        // Create the Offer Items
        ArrayList<OfferItem> offerItems = new ArrayList<>(offers.size());

        // Current time, used to skip expired offers
        long now = Calendar.getInstance().getTimeInMillis();
        for (final Offer offer : offers) {
            // An offer is shown when it has no expiry date, when its expiry value in epoch
            // milliseconds is later than now, or when the value is 0, which is treated as no
            // expiry.
            if (offer.getExpiryDate() == null || (offer.getExpiryDate().getValue() > now || offer.getExpiryDate().getValue() == 0))
                offerItems.add(new OfferItem(offer) {
                    @Override
                    public void onClickListener() {
                        // The click opens the offer details screen from the captured context and
                        // passes the offer id as an extra.
                        Intent intent = new Intent(context, OfferDetails.class);
                        intent.putExtra("offer_details_offer_id", this.getOffer().getOfferId());

                        context.startActivity(intent);
                    }
                });
        }

        return offerItems;
    }

    /**
     * This reads the application's offers container rather than any instance of this class. The
     * API is called only when at least one offer has the requested status.
     */
    public static void updateOffersStatus(BaseActivity context, int status) {
        ArrayList<String> offersToUpdate = new ArrayList<>();

        // Fill-up the offer Id's
        for (Offer o : context.getSpiritApplication().getOffersContainer().list)
            if (o.getUpdateStatus() == status)
                offersToUpdate.add(o.getOfferId());

        // Action the update
        if (!offersToUpdate.isEmpty())
            ApiHelper.updateOffersStatus(context, status, offersToUpdate);
    }
}
