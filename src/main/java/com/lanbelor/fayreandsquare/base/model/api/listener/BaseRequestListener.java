/*
 * Base for listeners of robospice requests. A failure is only logged at debug level, and each
 * subclass decides what to do with a successful result.
 */
package com.lanbelor.fayreandsquare.base.model.api.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.util.Log;

/**
 * RequestListener used to manipulate data which is
 * loaded from the network.
 *
 * @param <RESULT> Since each API call is different we allow for a polymorphism with base
 *                 typing.
 */
public abstract class BaseRequestListener<RESULT> implements RequestListener<RESULT> {
    /**
     * Method is called if the request has failed.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Only the message is logged. The failure is not rethrown or passed on, so callers learn
        // of it only if a subclass overrides this method.
        Log.debug(spiceException.getMessage());
    }

    /**
     * Method is called if the request has been successful.
     */
    @Override
    public abstract void onRequestSuccess(RESULT result);
}
