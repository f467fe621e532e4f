/*
 * Abstract RoboSpice RequestListener for VenuesResult. It holds only a serialVersionUID and leaves
 * success and failure handling to subclasses.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.model.api.result.VenuesResult;

public abstract class VenuesRequestListener implements RequestListener<VenuesResult> {

    private static final long serialVersionUID = 111000006L;

}
