/*
 * Sets one Typeface on the paint for both drawing and measuring, through a shared helper.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text in the given typeface. A null typeface (for example one
 * not yet loaded into TypefaceCache) leaves the text as it is.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState);
    }

    @Override
    public void updateMeasureState(TextPaint measureState) {
        // Measuring uses the typeface too, so widths and line breaks match the drawn text.
        applyTypeface(measureState);
    }

    private void applyTypeface(Paint paint) {
        if (typeface == null) {
            return;
        }

        // A bold or italic style asked for by the text but missing from the typeface is faked,
        // so the span keeps the text's style.
        Typeface previous = paint.getTypeface();
        int previousStyle = previous != null ? previous.getStyle() : Typeface.NORMAL;
        // These are the styles the text had that the typeface lacks. For example, a previous
        // BOLD_ITALIC (3) and a BOLD typeface (1) give 3 & ~1 = 2, ITALIC, so only the skew is
        // added.
        int missingStyle = previousStyle & ~typeface.getStyle();

        if ((missingStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missingStyle & Typeface.ITALIC) != 0) {
            // A negative skew slants the glyphs to the right.
            paint.setTextSkewX(-0.25f);
        }

        // Set last, after the old typeface's style has been read.
        paint.setTypeface(typeface);
    }
}
