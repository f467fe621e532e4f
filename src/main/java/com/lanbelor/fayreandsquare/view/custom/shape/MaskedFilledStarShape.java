/*
 * Solid star that can be partly erased by a rectangle. The star's bounding box, shifted by
 * fractions of its own width and height, marks the area cut away, so a height shift of -0.4 leaves
 * only the bottom 40% of the star visible.
 */
package com.lanbelor.fayreandsquare.view.custom.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

public class MaskedFilledStarShape extends FilledStarShape {

    protected float maskHeightPercent = 0f;

    protected float maskWidthPercent = 0f;

    public MaskedFilledStarShape(PointF center, float radiusOuter, float radiusInner, int color) {
        super(center, radiusOuter, radiusInner, color);
    }

    public MaskedFilledStarShape(PointF center, float radius, int color) {
        super(center, radius, color);
    }

    /**
     * Moves the given rectangle in place rather than copying it; with 0 for both fractions the
     * mask covers the whole star and nothing stays drawn.
     */
    protected RectF getRectMask(RectF rect) {
        rect.offset((maskWidthPercent * rect.width()), (maskHeightPercent * rect.height()));

        return rect;
    }

    protected Path getMask(RectF rect) {
        Path mask = new Path();
        mask.addRect(getRectMask(rect), Path.Direction.CW);

        return mask;
    }

    @Override
    public void drawShape(Canvas canvas) {
        Path shape = getShapePath();
        RectF bounds = new RectF();
        shape.computeBounds(bounds, true);

        canvas.save(Canvas.CLIP_SAVE_FLAG);

        // Before Honeycomb the mask is clipped out before drawing; later versions draw first and
        // then clear the mask area, which also erases anything already drawn beneath it on this
        // canvas.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            canvas.clipRect(getRectMask(bounds), Region.Op.DIFFERENCE);
            canvas.drawPath(shape, paint);
        } else {
            canvas.drawPath(shape, paint);

            // Erase the masked part of the drawn star
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawRect(getRectMask(bounds), paint);
            // Resetting the mode keeps later draws with this paint normal.
            paint.setXfermode(null);
        }

        canvas.restore();
    }

    public void setMaskHeightPercent(float percent) {
        maskHeightPercent = percent;
    }

    public void drawShape(Canvas canvas, float maskHeightPercent) {
        setMaskHeightPercent(maskHeightPercent);

        drawShape(canvas);
    }

    public void setMaskWidthPercent(float percent) {
        maskWidthPercent = percent;
    }
}
