/*
 * Abstract listener for LoyaltyAccountEmailUpdateResult that extends BaseRequestListener and adds
 * only a serialVersionUID.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.lanbelor.fayreandsquare.base.model.api.listener.BaseRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountEmailUpdateResult;

public abstract class LoyaltyAccountEmailUpdateRequestListener extends BaseRequestListener<LoyaltyAccountEmailUpdateResult> {

    private static final long serialVersionUID = 111776523L;

}
