/*
 * Replaces the in-memory venues list with a newly downloaded set on a background thread. It waits
 * until the database is not read-only, saves each venue inside one transaction, and keeps in the
 * container only those whose save succeeded, then records the sync time. Each saved venue is
 * flagged for a later details download. The callback's result is always null.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.container.Venues;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.model.api.result.VenuesResult;
import com.lanbelor.fayreandsquare.model.source.VenuesDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;

import java.util.Calendar;

public class VenuesSaveTask extends BaseAsyncTask<VenuesResult, Void, Void> {
    //keep a reference to our activity
    private final BaseActivity baseActivity;
    private final TaskCallback callback;

    public VenuesSaveTask(BaseActivity baseActivity, TaskCallback callback) {
        this.callback = callback;
        this.baseActivity = baseActivity;
    }

    @Override
    protected Void doInBackground(final VenuesResult... params) {
        final VenuesResult venuesResult = params[0];

        // A null or empty result returns early, leaving the container, the database and the sync
        // date untouched; the callback still fires.
        if (venuesResult.getVenues() == null || venuesResult.getVenues().size() == 0)
            return null;

        VenuesDataSource venuesDataSource = VenuesDataSource.getInstance(baseActivity);
        //Wait for database to be free
        while (venuesDataSource.database().isReadOnly()) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Venues venues = baseActivity.getSpiritApplication().getVenuesContainer();

        //Get and save venues to DB
        if (venuesResult.getVenues().size() > 0) {

            // Clearing before saving means a venue whose save fails drops out of the container.
            venues.getAll().clear();

            // All saves in the loop are committed together when the transaction ends.
            venuesDataSource.database().beginTransaction();

            for (Venue venue : venuesResult.getVenues()) {
                venue.setUpdateDetails(true); //Details still to be downloaded
                if (venue.save(venuesDataSource)) {
                    venues.getAll().add(venue);
                }
            }

            venuesDataSource.database().setTransactionSuccessful();
            venuesDataSource.database().endTransaction();

            // Stores the sync time as milliseconds since the epoch in the activity's settings.
            baseActivity.getSettings().put(Defaults.SETTINGS_SYNC_DATE_VENUES_LIST, Calendar.getInstance().getTimeInMillis());
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onTaskFinished(VenuesSaveTask.class, null);
    }
}
