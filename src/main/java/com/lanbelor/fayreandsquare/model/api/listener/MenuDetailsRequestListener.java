/*
 * Abstract RoboSpice RequestListener for MenuDetailsResult. It holds only a serialVersionUID;
 * subclasses provide the callbacks.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.model.api.result.MenuDetailsResult;

public abstract class MenuDetailsRequestListener implements RequestListener<MenuDetailsResult> {

    private static final long serialVersionUID = 111000002L;

}
