/*
 * Animates a star on a TextureView from a background thread. Each frame clears the canvas, draws a
 * filler star cut to the current fill level under two outlined stars, and raises the fill by 2
 * points until it reaches the target. Once the target is reached, the star zooms in and back out,
 * firing a particle burst on the main thread at the peak, and the loop then stops itself.
 * updateSurface must run before any drawing, since it builds the three shapes that drawStar uses.
 */
package com.lanbelor.fayreandsquare.view.custom.shape.thread;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.plattysoft.leonids.ParticleSystem;
import com.lanbelor.fayreandsquare.R;
import com.lanbelor.fayreandsquare.view.custom.shape.MaskedFilledStarShape;
import com.lanbelor.fayreandsquare.view.custom.shape.StarShape;

public class StarThread extends Thread {

    private volatile boolean running = true;

    private View surface;

    private MaskedFilledStarShape starFiller;

    private StarShape starInner;

    private StarShape starOuter;

    private PointF surfaceCenter;

    /**
     * Target fill level in percent; the current value climbs toward it by step each frame and is
     * clamped to it, so the two end up exactly equal.
     */
    private float starFillingPercent = 0f;

    private float currentStarFillingPercent = 0f;

    private float zoomPercent = 15f;

    /**
     * 1 while zooming in, 0 once the peak is passed and the zoom shrinks back.
     */
    private int zoomDirection = 1;

    /**
     * Zoom added on top of 100% scale; it grows from 0 in steps of 2, so it only takes even values
     * and shrinking back by the same step lands exactly on 0.
     */
    private float currentZoomPercent = 0f;

    private int starMaxHeight = 0;

    private int starOffsetY = 0;

    private final int step = 2;

    private ParticleSystem particleSystem;

    private View particleView;

    public StarThread(View surface) {
        this.surface = surface;
    }

    private void prepareObjects() {
        int viewWidth = surface.getWidth();
        int viewHeight = surface.getHeight();
        // A positive starMaxHeight caps the height used for the star only when the view is taller
        // than it.
        int chosenHeight = starMaxHeight > 0 && viewHeight > starMaxHeight ? starMaxHeight : viewHeight;

        // Example: a 400x600 view with no cap gives height 600 > width 400, so radius = 400 * 0.9
        // / 2 = 180 and stroke 4.5.
        float radius = (chosenHeight > viewWidth ? viewWidth * 0.90f : chosenHeight) / 2f;
        float strokeWidth = radius * 0.025f;
        // This puts the center y at starOffsetY + chosenHeight / 2; e.g. height 600, cap 300,
        // offset 50 gives offsetY -200 and center y 200.
        int offsetY = starOffsetY - (viewHeight - chosenHeight - starOffsetY);
        surfaceCenter = new PointF(viewWidth / 2, (viewHeight + offsetY) / 2);

        // The stroke never drops below one pixel, so small views still get visible outlines.
        if (strokeWidth < 1f) {
            strokeWidth = 1f;
        }

        // Each star shrinks by stroke multiples so the outline, the inner outline and the filler
        // nest inside each other; with stroke 4.5 the radii are 175.5, 148.5 and 141.75.
        radius -= strokeWidth;

        starOuter = new StarShape(surfaceCenter, radius, Color.argb(150, 255, 255, 255), strokeWidth);

        radius -= strokeWidth * 6f;

        starInner = new StarShape(surfaceCenter, radius, Color.argb(255, 255, 255, 255), strokeWidth * 1.5f);

        radius -= strokeWidth * 1.5f;

        starFiller = new MaskedFilledStarShape(surfaceCenter, radius,
                surface.getResources().getColor(R.color.star_filling));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void run() {
        try {
            // Looking up TextureView first makes the thread end quietly, through the catch below,
            // where that class is absent.
            Class.forName("android.view.TextureView");

            while (running && !interrupted() && surface != null) {
                Canvas canvas = ((TextureView) surface).lockCanvas(null);

                // A null canvas skips the frame, and the loop retries at once without sleeping.
                if (canvas != null) {
                    try {
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        canvas.save();
                        // Zoom starts only once the fill has reached a nonzero target; the restore
                        // below drops the scale after drawing.
                        if (currentStarFillingPercent == starFillingPercent && starFillingPercent > 0f) {
                            zoomStar(canvas);
                        }

                        drawStar(canvas);
                        canvas.restore();
                        // Example: target 45 gives 0, 2, ... 44, then 46 is clamped to 45, which
                        // makes the equality test above true on the next frame.
                        if (currentStarFillingPercent < starFillingPercent) {
                            currentStarFillingPercent += step;

                            if (currentStarFillingPercent > starFillingPercent) {
                                currentStarFillingPercent = starFillingPercent;
                            }
                        }
                    } finally {
                        ((TextureView) surface).unlockCanvasAndPost(canvas);
                    }

                    try {
                        // Render faster while the zoom animation is running
                        Thread.sleep(currentZoomPercent != 0f ? 5 : 25);

                        // Stops after the zoom has grown, passed its peak and shrunk back to 0, or
                        // right after the first frame when the target fill is 0.
                        if ((currentZoomPercent == 0f && zoomDirection != 1) || starFillingPercent == 0f) {
                            stopRendering();
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void initialSurfaceDraw() {
        // Draws one frame without clearing the canvas or advancing any animation state.
        Canvas canvas = ((TextureView) surface).lockCanvas(null);

        try {
            drawStar(canvas);
        } finally {
            ((TextureView) surface).unlockCanvasAndPost(canvas);
        }
    }

    public void drawStar(Canvas canvas) {
        // The negative fraction shifts the mask upward; e.g. fill 40 gives -0.4, leaving the lower
        // 40% of the filler visible. The filler goes first because its clearing mask would erase
        // anything beneath it.
        starFiller.drawShape(canvas, -(currentStarFillingPercent / 100f));
        starInner.drawShape(canvas);
        starOuter.drawShape(canvas);
    }

    public void zoomStar(Canvas canvas) {
        // With zoomPercent 15 the zoom goes 2, 4, ... 16; the next frame flips direction and fires
        // particles, then the zoom falls by 2 back to 0.
        if (currentZoomPercent < zoomPercent && zoomDirection == 1) {
            currentZoomPercent += step;
        } else if (zoomDirection == 1) {
            zoomDirection = 0;

            if (particleSystem != null && particleView != null) {
                // The burst is posted to the main looper because it works with views, which belong
                // to the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        oneShot();
                    }
                });
            }
        } else if (currentZoomPercent > 0f) {
            currentZoomPercent -= step;
        }

        canvas.scale(getCurrentZoomScale(), getCurrentZoomScale(), surfaceCenter.x, surfaceCenter.y);
    }

    /**
     * Emits 100 particles from particleView, only when the system reports that no burst is
     * running; setEmitter must have been called first.
     */
    public void oneShot() {
        if (!particleSystem.isRunning()) {
            particleSystem.oneShot(particleView, 100);
        }
    }

    public void stopRendering() {
        // The interrupt wakes a sleeping loop, and the cleared flag still ends it when the sleep's
        // catch swallows the interrupt.
        interrupt();
        running = false;
    }

    public void setStarFillingPercent(float starFillingPercent) {
        // The value is cut to an int first, then values above 100 wrap: 150.7 becomes 150 and then
        // 50, 200 becomes 0, and 100 stays 100.
        this.starFillingPercent = getPercent((int) starFillingPercent);
    }

    public void setCurrentStarFillingPercent(float currentStarFillingPercent) {
        this.currentStarFillingPercent = getPercent((int) currentStarFillingPercent);
    }

    private float getPercent(float percent) {
        return percent > 100f ? percent % 100f : percent;
    }

    public void updateSurface(View surface) {
        this.surface = surface;

        prepareObjects();
    }

    public void setZoomPercent(float zoomPercent) {
        this.zoomPercent = zoomPercent;
    }

    public float getCurrentZoomScale() {
        // E.g. a current zoom of 16 gives a scale of 1.16 around the surface center.
        return (currentZoomPercent + 100f) / 100f;
    }

    public void setStarMaxHeight(int starMaxHeight) {
        this.starMaxHeight = starMaxHeight;
    }

    public void setStarOffsetY(int starOffsetY) {
        this.starOffsetY = starOffsetY;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setEmitter(ParticleSystem particleSystem, View view) {
        this.particleSystem = particleSystem;
        particleView = view;
    }
}
