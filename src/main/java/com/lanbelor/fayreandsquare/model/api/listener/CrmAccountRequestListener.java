/*
 * Abstract RoboSpice RequestListener for CrmAccountResult. It declares only a serialVersionUID, so
 * subclasses supply both callbacks.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.model.api.result.CrmAccountResult;

public abstract class CrmAccountRequestListener implements RequestListener<CrmAccountResult> {

    private static final long serialVersionUID = 111000004L;

}
