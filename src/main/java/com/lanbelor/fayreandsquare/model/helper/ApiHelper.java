/*
 * Sends offer status changes to the server, skipping offers that the local container already shows
 * at or beyond the requested status. The list overload trims the IDs in place and issues one
 * request for whatever remains. The single-ID overload wraps its ID in a mutable list so the
 * trimming works. The request listener receives the container, the offers data source, the trimmed
 * list and the status.
 */
package com.lanbelor.fayreandsquare.model.helper;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.api.OffersStatusUpdater;
import com.lanbelor.fayreandsquare.model.api.listener.OffersStatusRequestListener;
import com.lanbelor.fayreandsquare.model.api.request.OffersStatusUpdateRequest;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.octo.android.robospice.persistence.DurationInMillis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ApiHelper {

    /**
     * This changes the caller's offerIds list: IDs already at or past status are removed. IDs not
     * found in the container stay in the list.
     */
    public static void updateOffersStatus(BaseActivity baseActivity, int status, ArrayList<String> offerIds) {
        //Check if ALL offerIds are already at status or not

        final Offers offers = baseActivity.getSpiritApplication().getOffersContainer();

        // An explicit iterator is used because removing from the list inside a for-each loop would
        // throw ConcurrentModificationException.
        Iterator<String> offerIdIterator = offerIds.iterator();
        while (offerIdIterator.hasNext()) {
            String offerIdToCheck = offerIdIterator.next();

            Offer offer = offers.get(offerIdToCheck);
            // Example: for requested status 2, a local status of 3 removes the ID, while a local
            // status of 1 keeps it for sending. Each skipped offer gets update status -1.
            if (offer != null && offer.getStatus() >= status) {
                offer.setUpdateStatus(-1);
                offerIdIterator.remove();
            }
        }

        //We still have offers to update?
        if (offerIds.size() > 0) {

            // The cache key joins the remaining IDs and the status, for example offer_updater_[a,
            // b]_2. ALWAYS_EXPIRED stops an earlier response from being reused.
            baseActivity.getSpiceManager().execute(
                    new OffersStatusUpdater(new OffersStatusUpdateRequest(status, offerIds)), String.format("offer_updater_%s_%d", offerIds.toString(), status), DurationInMillis.ALWAYS_EXPIRED, new OffersStatusRequestListener(
                    offers,
                    OffersDataSource.getInstance(baseActivity),
                    offerIds,
                    status
            ));
        }
    }

    public static void updateOffersStatus(BaseActivity baseActivity, int status, String offerId) {
        // Arrays.asList alone is fixed-size, so copying it into an ArrayList lets the iterator's
        // remove succeed.
        updateOffersStatus(
                baseActivity,
                status,
                new ArrayList<String>(Arrays.asList(new String[] { offerId }))
        );
    }
}
