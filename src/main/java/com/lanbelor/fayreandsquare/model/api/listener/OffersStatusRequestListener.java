/*
 * Listens for the server's reply to an offer status update and applies the same change locally
 * only once the server accepts it. The constructor captures the Offers container, the
 * OffersDataSource, the offer ids and the status. On a reply with error code 0 these go to a new
 * OfferStatusUpdateTask, which runs with that status. A nonzero code or a request failure is only
 * logged, so local offer data is left as it was.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.model.api.result.OffersStatusResult;
import com.lanbelor.fayreandsquare.model.api.task.OfferStatusUpdateTask;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.lanbelor.fayreandsquare.util.Log;

import java.util.ArrayList;

public class OffersStatusRequestListener implements RequestListener<OffersStatusResult> {

    private static final long serialVersionUID = 1115550000L;

    private Offers offersContainer;
    private OffersDataSource offersDataSource;
    private ArrayList<String> offerIds;
    private int status;

    /**
     * The offer ids and status are held until the reply arrives, then passed unchanged to
     * OfferStatusUpdateTask.
     */
    public OffersStatusRequestListener(final Offers offersContainer, final OffersDataSource offersDataSource, final ArrayList<String> offerIds, final int status) {
        this.offersContainer = offersContainer;
        this.offersDataSource = offersDataSource;
        this.offerIds = offerIds;
        this.status = status;
    }

    @Override
    public void onRequestFailure(final SpiceException spiceException) {
        // Nothing is retried or rolled back; the failure message is just logged.
        Log.debug(spiceException.getMessage());
    }

    @Override
    public void onRequestSuccess(final OffersStatusResult offersStatusResult) {
        if(offersStatusResult.getErrorCode() == 0) {
            // A fresh task is built on every success, and the status is passed to executeContent
            // rather than to the constructor.
            new OfferStatusUpdateTask(offersContainer, offersDataSource, offerIds).executeContent(status);
        }
        else {
            // A nonzero error code skips the local update entirely.
            Log.debug(offersStatusResult.getErrorType());
        }
    }

}
