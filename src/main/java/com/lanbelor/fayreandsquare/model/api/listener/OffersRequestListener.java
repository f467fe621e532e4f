/*
 * Abstract listener for OffersResult that extends BaseRequestListener and declares only a
 * serialVersionUID.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.lanbelor.fayreandsquare.base.model.api.listener.BaseRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.OffersResult;

public abstract class OffersRequestListener extends BaseRequestListener<OffersResult> {

    private static final long serialVersionUID = 111000000L;

}
