/*
 * Fetches a venue's details from the remote service on a background thread when the venue is
 * flagged for a details update, saves the fetched venue to the local venues store, and passes the
 * resulting venue to a callback. doInBackground starts one spice request and then loops until
 * either listener sets finished. The listener replaces the venue field only after a successful
 * save, so the callback gets either the saved new venue or the original one.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.api.VenueDetailsReceiver;
import com.lanbelor.fayreandsquare.model.api.listener.VenueDetailsRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.VenueDetailsResult;
import com.lanbelor.fayreandsquare.model.source.VenuesDataSource;

public class VenueDetailsSaveTask extends BaseAsyncTask<Venue, Void, Venue>{

    private TaskCallback callback;
    private Venue venue;
    private boolean progress = false;
    /**
     * Written by the request listener and read by the waiting loop, hence volatile; once true,
     * doInBackground returns.
     */
    private volatile boolean finished = false;
    private BaseActivity baseActivity;

    public VenueDetailsSaveTask(TaskCallback callback, BaseActivity baseActivity) {
        this.callback = callback;
        this.baseActivity = baseActivity;
        progress = false;
        finished = false;
    }

    @Override
    protected Venue doInBackground(Venue... params) {
        venue = params[0];

        // A null venue also sets finished at once, so no request is made and the input comes back
        // unchanged.
        finished = !(venue != null && venue.isUpdateDetails()); //If update required then not finished

        while (!finished) {
            // The progress flag means the request is issued once; later passes of the loop only
            // wait for a listener to set finished.
            if (!progress && baseActivity != null) {

                // The cache lifetime below is 12 h × 3,600,000 ms = 43,200,000 ms, stored per pub
                // ID under venue_<id>.
                progress = true;

                //Cached for half a day
                baseActivity.getSpiceManager().execute(new VenueDetailsReceiver(venue.getPubId()),
                        String.format("venue_%s", venue.getPubId()), 43200000L, new VenueDetailsRequestListener() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // Any failure ends the wait and keeps the original venue.
                        finished = true;
                    }

                    @Override
                    public void onRequestSuccess(VenueDetailsResult venueDetailsResult) {
                        // A non-zero error code, a null venue, a missing data source or a failed
                        // save all leave the original venue in place, but the wait still ends
                        // below.
                        if (venueDetailsResult.getErrorCode() == 0) {
                            Venue newVenue = venueDetailsResult.getVenue();
                            VenuesDataSource venuesDataSource = VenuesDataSource.getInstance(baseActivity);
                            if (newVenue != null && venuesDataSource != null) {
                                newVenue.setUpdateDetails(false); //Details are now current
                                if (newVenue.save(venuesDataSource)) {
                                    venue = newVenue;
                                }
                            }
                        }
                        finished = true;
                    }
                });
            }
        }

        return venue;
    }

    @Override
    protected void onPostExecute(Venue venue) {
        callback.onTaskFinished(VenueDetailsSaveTask.class, venue);
    }
}
