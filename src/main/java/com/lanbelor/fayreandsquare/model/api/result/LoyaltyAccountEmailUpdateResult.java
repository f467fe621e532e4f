/*
 * Response to an email update that carries only the fields inherited from BaseResult.
 */
package com.lanbelor.fayreandsquare.model.api.result;

import com.lanbelor.fayreandsquare.base.model.api.result.BaseResult;

public class LoyaltyAccountEmailUpdateResult extends BaseResult {

}
