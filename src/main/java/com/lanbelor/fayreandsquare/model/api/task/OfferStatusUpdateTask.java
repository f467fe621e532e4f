/*
 * Applies one status to a set of offers, both in the local offers table and in the in-memory
 * Offers container. Only the first status argument is used, and no callback is told.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;

import java.util.ArrayList;

public class OfferStatusUpdateTask extends BaseAsyncTask<Integer, Void, Void> {

    private Offers offersContainer;
    private ArrayList<String> offerIds;
    private final OffersDataSource offersDataSource;

    public OfferStatusUpdateTask(Offers offersContainer, OffersDataSource offersDataSource, ArrayList<String> offerIds) {
        this.offersContainer = offersContainer;
        this.offersDataSource = offersDataSource;
        this.offerIds = offerIds;
    }

    @Override
    protected Void doInBackground(Integer... statuses) {
        final int status = statuses[0];

        // An interrupt during the wait is printed and the wait goes on, so the update still runs.
        while (offersDataSource.database().isReadOnly()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        offersDataSource.updateOffersStatus(status, offerIds);
        for (Offer offer: offersContainer.getAll()) {
            // Matching uses contains on the ID list, so each container offer costs a linear scan
            // of offerIds.
            if (offerIds.contains(offer.getOfferId())) {
                offer.setStatus(status);
                offer.setUpdateStatus(-1);
            }
        }

        return null;
    }
}
