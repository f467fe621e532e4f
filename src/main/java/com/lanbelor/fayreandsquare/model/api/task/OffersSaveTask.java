/*
 * Replaces the signed-in user's saved offers with those in a received OffersResult. For a
 * non-empty list it waits for a writable database and clears the in-memory container and the
 * user's stored rows. It then saves each offer, tagged with the user's email, in one transaction
 * while refilling the container. Last, it records the sync time under a key built from the email.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.container.Offers;
import com.lanbelor.fayreandsquare.model.Offer;
import com.lanbelor.fayreandsquare.model.api.result.OffersResult;
import com.lanbelor.fayreandsquare.model.source.OffersDataSource;
import com.lanbelor.fayreandsquare.util.Defaults;

import java.util.Calendar;

public class OffersSaveTask extends BaseAsyncTask<OffersResult, Void, Void> {

    private final TaskCallback callback;
    private final BaseActivity baseActivity;

    public OffersSaveTask(BaseActivity baseActivity, TaskCallback callback) {
        this.callback = callback;
        this.baseActivity = baseActivity;
    }

    @Override
    protected Void doInBackground(OffersResult... offersResults) {
        if (offersResults.length == 0)
            return null;
        OffersResult offersResult = offersResults[0];

        // A null or empty offers list leaves both the stored and in-memory offers untouched.
        if (offersResult.getOffers() != null && offersResult.getOffers().size() != 0) {
            OffersDataSource offersDataSource = OffersDataSource.getInstance(baseActivity);

            while (offersDataSource.database().isReadOnly()) {
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            boolean notEmpty = offersResult.getOffers().size() > 0;

            if (notEmpty) {
                final Offers offersContainer = baseActivity.getSpiritApplication().getOffersContainer();
                final String userEmail = baseActivity.getSettings().getUser().getEmail();

                // Replace the user's stored offers with the received ones
                offersContainer.clear();
                offersDataSource.deleteOffersByEmail(userEmail);
                // With all saves in one transaction they commit together rather than one by one;
                // the container is refilled in received order in the same pass.
                offersDataSource.database().beginTransaction();
                for (Offer offer : offersResult.getOffers()) {
                    offer.setUserEmail(userEmail);
                    offer.save(offersDataSource);
                    offersContainer.add(offer);
                }
                offersDataSource.database().setTransactionSuccessful();
                offersDataSource.database().endTransaction();
                // The key is built from the email, so each user keeps a separate offers sync time.
                baseActivity.getSettings().put(String.format(Defaults.SETTINGS_SYNC_DATE_OFFERS_LIST, userEmail), Calendar.getInstance().getTimeInMillis());
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The callback gets a null item whatever happened, so callers learn only that the task
        // ended.
        callback.onTaskFinished(OffersSaveTask.class, null);
    }
}
