/*
 * Offer status response holding only what BaseResult provides.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;

public class OffersStatusResult extends BaseResult {
    private static final long serialVersionUID = 3330000L;
}
