/*
 * Text view of the typefaced kind that also underlines its text; the one- and two-argument
 * constructors route through the three-argument one, so the flag is always set.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

public class UnderlinedTypefacedTextView extends TypefacedTextView {

    public UnderlinedTypefacedTextView(final Context context) {
        this(context, null, 0);
    }

    public UnderlinedTypefacedTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinedTypefacedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // ORs the flag in, so any paint flags already set are kept.
        this.setPaintFlags(this.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
