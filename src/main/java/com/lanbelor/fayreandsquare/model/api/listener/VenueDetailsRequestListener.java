/*
 * Abstract RoboSpice RequestListener for VenueDetailsResult. It declares only a serialVersionUID;
 * subclasses implement both callbacks.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.model.api.result.VenueDetailsResult;

public abstract class VenueDetailsRequestListener implements RequestListener<VenueDetailsResult> {

    private static final long serialVersionUID = 111000005L;

}
