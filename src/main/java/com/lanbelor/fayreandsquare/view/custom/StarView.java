/*
 * Common contract for the two star views, so callers can set filling, layout anchor and rendering
 * state without knowing which one is in use.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.view.View;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;

public interface StarView {

    public void stopRendering();

    public void startRendering();

    public void updateStarFillingPercentage(final float percentage);

    public void updateSpaceView(final View view, final BaseActivity baseActivity);

    public void oneShot();
}
