/*
 * Renders the star into a transparent TextureView and drives a StarThread from the surface
 * lifecycle: when the surface appears the thread gets this view, the last stored filling
 * percentage and an initial draw, and when it is destroyed rendering stops. Filling updates are
 * remembered, so a value set before the surface exists is applied once it does. updateSpaceView,
 * on the given view's first layout, sets the star's height and offset and gives the thread a
 * leonids ParticleSystem, rooted in the reward card container when it can be found and in the
 * activity otherwise.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.plattysoft.leonids.ParticleSystem;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.base.activity.BaseContentActivity;
import com.lanbelor.fayreandsquare.view.custom.shape.thread.StarThread;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class StarTextureView extends TextureView implements TextureView.SurfaceTextureListener, StarView {

    /**
     * Protected and created in the constructor, so it is non-null for every callback unless
     * reassigned.
     */
    protected StarThread starThread;

    /**
     * Last percentage requested; stays 0.0 until updateStarFillingPercentage is called.
     */
    private float starFillingPercentage = 0.0F;

    public StarTextureView(final Context context) {
        this(context, null, 0);
    }

    public StarTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
        // Non-opaque so content behind the texture shows through wherever the star leaves pixels
        // empty.
        setOpaque(false);
        this.starThread = new StarThread(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is handed over first, then the stored percentage, so the initial draw uses
        // both.
        this.starThread.updateSurface(this);

        this.starThread.setStarFillingPercent(this.starFillingPercentage);

        this.starThread.initialSurfaceDraw();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.starThread != null) {
            this.starThread.updateSurface(this);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (this.starThread != null) {
            this.starThread.stopRendering();
        }
        // Returning true tells TextureView to release the SurfaceTexture itself once this callback
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void updateStarFillingPercentage(final float percentage) {
        // Stored for the next time the surface becomes available, and passed on to the thread at
        // once while a surface exists.
        this.starFillingPercentage = percentage;
        if (isAvailable()) {
            this.starThread.setStarFillingPercent(percentage);
        }
    }

    @Override
    public void updateSpaceView(final View view, final BaseActivity baseActivity) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    starThread.setStarMaxHeight(view.getHeight());
                    // A raw 20-pixel offset, not scaled by display density.
                    starThread.setStarOffsetY(view.getTop() + 20);

                    ViewGroup particlesRoot = null;
                    ParticleSystem particleSystem;
                    try {
                        // A null anywhere in this chain, such as a missing content fragment or
                        // fragment view, is caught below; that, or a missing container id, leaves
                        // particlesRoot null and selects the activity fallback.
                        particlesRoot = (ViewGroup) ((BaseContentActivity) baseActivity).getContentFragment().getView().findViewById(R.id.reward_card_container);
                    } catch (NullPointerException npe) {
                        // fall back to the activity as particle root
                    }

                    if (particlesRoot != null) {
                        // 150 is the most particles alive at once and 8000 ms is their time to
                        // live.
                        particleSystem = new ParticleSystem(particlesRoot, 150, getResources().getDrawable(R.drawable.small_star), 8000L);
                    } else {
                        particleSystem = new ParticleSystem(baseActivity, 150, getResources().getDrawable(R.drawable.small_star), 8000L);
                    }
                    // Particles get a rotation speed of 10 to 50, a speed of 0.2 to 0.5 in any
                    // direction from 0 to 360 degrees, and a slight acceleration at angle 90; the
                    // configured system goes to the thread together with the space view.
                    starThread.setEmitter(particleSystem.setRotationSpeedRange(10.0F, 50.0F).setSpeedModuleAndAngleRange(0.2F, 0.5F, 0, 360).setAcceleration(0.0001F, 90), view);

                    // Runs once, on the first layout.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void stopRendering() {
        this.starThread.stopRendering();
    }

    @Override
    public void startRendering() {
        this.starThread.start();
    }

    @Override
    public void oneShot() {
        this.starThread.oneShot();
    }
}
