/*
 * Builds and draws a five-armed star around a center point, outlined or filled depending on the
 * stroke width given; subclasses reuse its path and paint.
 */
package com.lanbelor.fayreandsquare.view.custom.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class StarShape {

    protected final int arms = 5;

    /**
     * 36 degrees, the step between the ten alternating outer and inner points.
     */
    protected final double angle = Math.PI * 2 / (arms * 2);

    protected PointF center;

    protected final Paint paint;

    protected float radiusOuter, radiusInner;

    protected int color;

    protected Matrix matrix = new Matrix();

    protected boolean isFilled = false;

    public StarShape(PointF center, float radiusOuter, int color, float strokeWidth) {
        this.center = center;
        this.radiusOuter = radiusOuter;
        // The default inner radius is 40% of the outer one; the longer constructor overwrites it
        // afterwards.
        this.radiusInner = radiusOuter * 0.4f;
        isFilled = strokeWidth == 0f;
        this.color = color;

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(isFilled ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    public StarShape(PointF center, float radiusOuter, float radiusInner, int color, float strokeWidth) {
        this(center, radiusOuter, color, strokeWidth);
        this.radiusInner = radiusInner;
    }

    protected Path getShapePath() {
        Path shape = new Path();

        for (int i = 0; i < (arms * 2); i++) {
            // Even indexes sit on the outer radius and odd ones on the inner, e.g. i = 1 lies 36
            // degrees around at radiusInner.
            float radius = (i & 1) == 0 ? radiusOuter : radiusInner;
            PointF point = new PointF((float) (center.x + Math.cos(i * angle) * radius),
                    (float) (center.y + Math.sin(i * angle) * radius));

            if (i == 0) {
                shape.moveTo(point.x, point.y);
            } else {
                shape.lineTo(point.x, point.y);
            }
        }
        shape.close();

        // The shared matrix is reset first so rotations don't add up across calls; the finished
        // path is then rotated by -17.5 degrees about the center.
        matrix.reset();
        matrix.postRotate(-17.5f, center.x, center.y);
        shape.transform(matrix);

        return shape;
    }

    public void drawShape(Canvas canvas) {
        canvas.drawPath(getShapePath(), paint);
    }
}
