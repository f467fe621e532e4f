/*
 * Draws a star on a plain software-rendered View by handing its Canvas to a StarThread in onDraw.
 * Filling changes are stored on the thread and followed by invalidate, so the next onDraw shows
 * them. updateSpaceView waits for the given view's first layout, copies its height and a
 * density-scaled top offset into the thread, refreshes the thread's surface, redraws, then
 * detaches its listener.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanbelor.fayreandsquare.base.activity.BaseActivity;
import com.lanbelor.fayreandsquare.view.custom.shape.thread.StarThread;

public class StarCustomView extends View implements StarView {

    /**
     * Created once per instance in the constructor and used by every callback below; the thread is
     * given this view as its surface.
     */
    private StarThread starThread;

    public StarCustomView(final Context context) {
        this(context, null, 0);
    }

    public StarCustomView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarCustomView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // setLayerType exists only from Honeycomb on, so older releases skip the call and keep
        // their default rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.disableAcceleration();
        }
        this.starThread = new StarThread(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableAcceleration() {
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Refreshes the thread's surface data from this view on every size change, before the
        // superclass call, so the next onDraw uses the new size.
        this.starThread.updateSurface(this);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        this.starThread.drawStar(canvas);
    }

    @Override
    public void updateStarFillingPercentage(final float percentage) {
        this.starThread.setCurrentStarFillingPercent(percentage);
        // Only schedules onDraw, which is where the new percentage actually reaches the canvas.
        this.invalidate();
    }

    @Override
    public void updateSpaceView(final View view, final BaseActivity baseActivity) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    starThread.setStarMaxHeight(view.getHeight());
                    // The offset is the view's top plus 5 dp, floored; e.g. a top of 100 px at
                    // density 2.0 gives floor(100 + 10) = 110.
                    starThread.setStarOffsetY((int) Math.floor(view.getTop() + (5 * getResources().getDisplayMetrics().density)));

                    starThread.updateSurface(StarCustomView.this);

                    StarCustomView.this.invalidate();

                    // removeOnGlobalLayoutListener exists only from Jelly Bean on, so older
                    // releases use the deprecated removeGlobalOnLayoutListener; either way the
                    // setup runs on the first layout pass only.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        removeGlobalOnLayoutListener(view, this);
                    } else {
                        removeOnGlobalLayoutListener(view, this);
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeGlobalOnLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeOnGlobalLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    @Override
    public void stopRendering() {

    }

    @Override
    public void startRendering() {

    }

    @Override
    public void oneShot() {

    }
}
