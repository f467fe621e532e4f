/*
 * Checks an email against the CRM and records the outcome on the User given to the constructor.
 * doInBackground sends one existence check through the activity's spice manager, using the
 * register or sign-in variant. It then spins until the request listener sets finished. The
 * listener writes the error code and type, and on code zero the customer, into that shared User,
 * which is then passed to the callback.
 */
package com.lanbelor.fayreandsquare.model.api.task;

import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.model.api.task.BaseAsyncTask;
import com.lanbelor.fayreandsquare.model.User;
import com.lanbelor.fayreandsquare.model.api.CrmAccountExistenceCheck;
import com.lanbelor.fayreandsquare.model.api.CrmAccountRegisterExistenceCheck;
import com.lanbelor.fayreandsquare.model.api.listener.CrmAccountRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.CrmAccountResult;
import com.lanbelor.fayreandsquare.util.Log;

public class CrmAccountCheckTask extends BaseAsyncTask<String, Void, User> {

    private TaskCallback callback;
    private BaseActivity baseActivity;
    private boolean register = false;
    /**
     * Written by the request listener and read by the waiting loop, hence volatile. progress keeps
     * each run to a single request.
     */
    private volatile boolean finished = false, progress = false;
    private final User user;

    public CrmAccountCheckTask(BaseActivity baseActivity, TaskCallback callback, User user, boolean register) {
        this.callback = callback;
        this.baseActivity = baseActivity;
        this.register = register;
        this.user = user;
        finished = false;
        progress = false;
    }

    @Override
    protected User doInBackground(String... params) {
        // Exactly one email is expected; any other count skips the loop and returns the User
        // unchanged.
        if (params.length != 1)
            finished = true;
        final String email = params.length > 0 ? params[0] : null;

        // Busy-waits until the request listener marks the check as finished
        while (!finished && !Thread.interrupted()) {
            if (!progress && baseActivity != null) {
                progress = true;
                // The cache key joins the email and the mode; for example, email e with register
                // true gives "e_CrmAccountregisterExistenceCheck". ALWAYS_EXPIRED stops cached
                // results being reused.
                baseActivity.getSpiceManager().execute(
                    register ? new CrmAccountRegisterExistenceCheck(email) : new CrmAccountExistenceCheck(email),
                    String.format("%s_CrmAccount%sExistenceCheck", email, register ? "register" : "SignIn"),
                    DurationInMillis.ALWAYS_EXPIRED,
                    new CrmAccountRequestListener() {
                        @Override
                        public void onRequestFailure(SpiceException e) {
                            // A failure ends the wait without touching the User, so its error
                            // fields keep their earlier values.
                            finished = true;
                            Log.debug(e.getMessage());
                        }

                        @Override
                        public void onRequestSuccess(final CrmAccountResult response) {
                            finished = true;
                            user.setResponseErrorCode(response.getErrorCode());
                            user.setResponseErrorType(response.getErrorType());
                            // On error code zero the loyalty account is cleared and the response's
                            // customer is stored. Any other code leaves both unchanged.
                            if (response.getErrorCode() == 0) {
                                user.setLoyaltyAccount(null);
                                user.setCustomer(response.getCustomer());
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
        callback.onTaskFinished(CrmAccountCheckTask.class, user);
    }
}
