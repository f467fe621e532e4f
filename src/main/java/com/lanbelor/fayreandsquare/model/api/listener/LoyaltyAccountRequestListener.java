/*
 * Abstract listener for LoyaltyAccountResult built on BaseRequestListener. It adds nothing beyond
 * a serialVersionUID.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.lanbelor.fayreandsquare.base.model.api.listener.BaseRequestListener;
import com.lanbelor.fayreandsquare.model.api.result.LoyaltyAccountResult;

public abstract class LoyaltyAccountRequestListener extends BaseRequestListener<LoyaltyAccountResult> {

    private static final long serialVersionUID = 111000003L;

}
