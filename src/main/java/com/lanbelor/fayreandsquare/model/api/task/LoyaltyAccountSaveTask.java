/*
 * Fetches a loyalty account and its customer by account ID and email into a new User, at most once
 * every two minutes. doInBackground sends the request through the activity's spice manager and
 * spins until the listener sets finished. On error code zero the listener fills the User and
 * stores the current time as the points sync date, which gates the next call. The User, left empty
 * if the call was skipped or failed, goes to the callback.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.LoyaltyAccountReceiver;
import com.lanbelor.fayreandsquare.model.api.listener.LoyaltyAccountRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountResult;
import com.lanbelor.fayreandsquare.util.Defaults;
import com.lanbelor.fayreandsquare.util.Log;

import java.util.Calendar;

public class LoyaltyAccountSaveTask extends BaseAsyncTask<String, Void, User> {

    private TaskCallback callback;
    private BaseActivity baseActivity;
    private volatile boolean finished = false;
    private boolean progress = false;

    public LoyaltyAccountSaveTask(BaseActivity baseActivity, TaskCallback callback) {
        this.callback = callback;
        this.baseActivity = baseActivity;
        finished = false;
        progress = false;
    }

    @Override
    protected User doInBackground(String... params) {
        final User user = new User();
        // Both the account ID and the email are required; any other count skips the request and
        // returns the empty User.
        if (params.length != 2)
            finished = true;
        final String accountId = params.length > 0 ? params[0] : null;
        final String email = params.length > 1 ? params[1] : null;

        while (!finished && !Thread.interrupted()) {
            if (!progress && baseActivity != null) {
                progress = true;
                // The gate is the last sync plus 120000 ms. A sync stored at time T blocks calls
                // until T + 120000, which is two minutes later. With no stored date, the default
                // of 0 lets the request through.
                Long nextSync = baseActivity.getSettings().get(Defaults.SETTINGS_SYNC_DATE_POINTS, 0L) + 120000L; // 2 minutes after last Sync
                if (Calendar.getInstance().getTimeInMillis() < nextSync) {
                    finished = true;
                    // Setting finished and continuing leaves the loop at once, so a throttled run
                    // returns the empty User.
                    progress = false;
                    continue;
                }
                baseActivity.getSpiceManager().execute(
                        new LoyaltyAccountReceiver(accountId, email),
                        String.format("%s_%s_getLoyalty", email, accountId),
                        DurationInMillis.ALWAYS_EXPIRED,
                        new LoyaltyAccountRequestListener() {
                            @Override
                            public void onRequestFailure(SpiceException e) {
                                finished = true;
                                Log.debug(e.getMessage());
                            }

                            @Override
                            public void onRequestSuccess(final LoyaltyAccountResult response) {
                                finished = true;
                                user.setResponseErrorCode(response.getErrorCode());
                                user.setResponseErrorType(response.getErrorType());
                                if (response.getErrorCode() == 0) {
                                    user.setLoyaltyAccount(response.getLoyaltyAccount());
                                    user.setCustomer(response.getCustomer());
                                    // Only a successful response moves the sync date, so a failed
                                    // call can be retried straight away.
                                    baseActivity.getSettings().put(Defaults.SETTINGS_SYNC_DATE_POINTS, Calendar.getInstance().getTimeInMillis());
                                } else {
                                    Log.debug(response.getErrorType());
                                }
                            }
                        });
            }

        }

        return user;
    }

    @Override
    protected void onPostExecute(User user) {
        callback.onTaskFinished(LoyaltyAccountSaveTask.class, user);
    }
}
