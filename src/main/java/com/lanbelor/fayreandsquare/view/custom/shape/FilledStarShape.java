/*
 * Star shapes drawn solid: passing a stroke width of 0 makes StarShape switch its paint to fill
 * style.
 */
package com.lanbelor.fayreandsquare.view.custom.shape;

import android.graphics.PointF;

public class FilledStarShape extends StarShape {

    public FilledStarShape(PointF center, float radius, int color) {
        super(center, radius, color, 0f);
    }

    public FilledStarShape(PointF center, float radiusOuter, float radiusInner, int color) {
        super(center, radiusOuter, radiusInner, color, 0f);
    }
}
