/*
 * Abstract RoboSpice RequestListener for MenusResult. It holds only a serialVersionUID and leaves
 * both callbacks to subclasses.
 */
package com.lanbelor.fayreandsquare.model.api.listener;

import com.octo.android.robospice.request.listener.RequestListener;
import com.lanbelor.fayreandsquare.model.api.result.MenusResult;

public abstract class MenusRequestListener implements RequestListener<MenusResult> {

    private static final long serialVersionUID = 111000001L;

}
