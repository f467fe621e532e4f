/*
 * TextView subclass whose font comes from a layout attribute. Every constructor hands its
 * attributes to init, which reads the font code once, looks the typeface up through TypefaceCache
 * and applies it. When nothing is found, the view keeps its normal typeface.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanbelor.fayreandsquare.R;

public class TypefacedTextView extends TextView {

    public TypefacedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public TypefacedTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * A view built in code has no attributes, so init gets null and sets no font.
     */
    public TypefacedTextView(final Context context) {
        super(context);
        init(null);
    }

    /**
     * Only inflated instances (non-null attrs) get a custom font. Text views created in code keep
     * the default typeface.
     */
    private void init(final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TypefacedView);
            // -1 means unset and resolves to no font.
            final int fontCode = a.getInt(R.styleable.TypefacedView_font, -1);
            // The TypedArray is recycled as soon as the one value is read, before the typeface
            // lookup.
            a.recycle();

            // Skipped in the layout editor, where the asset typeface is not loaded.
            if (!isInEditMode()) {
                final Typeface tf = TypefaceCache.get(getContext().getAssets(), fontCode);
                // A null from the cache leaves whatever typeface the style already set.
                if (tf != null) {
                    setTypeface(tf);
                }
            }
        }
    }
}
