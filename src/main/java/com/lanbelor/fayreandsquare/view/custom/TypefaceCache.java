/*
 * Loads font files from the app's assets and keeps one Typeface per asset path for the life of the
 * process, so repeated lookups reuse the same object. Views pass a numeric font code from their
 * XML attribute; get maps it to a path, loads the font on first use through set, and returns the
 * cached instance. Every access locks on the map, so the check and the load happen as one step.
 */
package com.lanbelor.fayreandsquare.view.custom;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
    /**
     * LIGHT, REGULAR, BOLD and FUTURA_MEDIUM all name the same file, so codes 0, 1, 2 and 9 share
     * one cache entry.
     */
    public static final String LIGHT = "fonts/futura-medium.ttf";

    public static final String REGULAR = "fonts/futura-medium.ttf";

    public static final String BOLD = "fonts/futura-medium.ttf";

    public static final String FUTURA_MEDIUM = "fonts/futura-medium.ttf";

    public static final String CONDENSED_LIGHT = "fonts/condensed-light.ttf";

    public static final String CONDENSED_REGULAR = "fonts/condensed-regular.ttf";

    public static final String CONDENSED_BOLD = "fonts/condensed-bold.ttf";

    public static final String CROSSWORD_BELLE = "fonts/crossword-belle.otf";

    public static final String SWISS911_COMPRESSED = "fonts/swiss-911-ultra-compressed-bt.ttf";

    public static final String SWISS921 = "fonts/swiss-921-bt.ttf";

    public static final String GO_HOME_HAPPY = "fonts/go-home-happy.otf";

    /**
     * Keyed by asset path, not by font code; entries are never removed.
     */
    private static final Hashtable<String, Typeface> CACHE = new Hashtable<String, Typeface>();

    /**
     * Returns only what was already loaded; null for a path never passed to set.
     */
    public static Typeface get(final String name) {
        synchronized (CACHE) {
            return CACHE.get(name);
        }
    }

    public static Typeface get(final AssetManager assetManager, final int fontCode) {
        synchronized (CACHE) {
            final String fontName = getTypefaceName(fontCode);

            // Codes outside 0 to 10, including the -1 the views use for unset, map to no path and
            // yield null without touching assets.
            if (fontName == null) {
                return null;
            } else {
                set(assetManager, fontName);
                return CACHE.get(fontName);
            }
        }
    }

    public static void set(final AssetManager assetManager, final String name) {
        synchronized (CACHE) {
            if (!CACHE.containsKey(name)) {
                // If the asset cannot be read, createFromAsset throws and nothing is stored, so
                // the next call tries again.
                final Typeface t = Typeface.createFromAsset(assetManager, name);
                CACHE.put(name, t);
            }
        }
    }

    /**
     * Maps the integer codes read from the views' font attribute to asset paths; any code other
     * than 0 to 10 leaves fontName null.
     */
    private static String getTypefaceName(final int fontCode) {
        String fontName = null;

        switch (fontCode) {
            case 0:
                // Light
                fontName = LIGHT;
                break;
            case 1:
                // Regular
                fontName = REGULAR;
                break;
            case 2:
                // Bold
                fontName = BOLD;
                break;
            case 3:
                // Condensed Light
                fontName = CONDENSED_LIGHT;
                break;
            case 4:
                // Condensed Regular
                fontName = CONDENSED_REGULAR;
                break;
            case 5:
                // Condensed Bold
                fontName = CONDENSED_BOLD;
                break;
            case 6:
                // Crossword Belle
                fontName = CROSSWORD_BELLE;
                break;
            case 7:
                // Swiss 911 Ultra Compressed BT
                fontName = SWISS911_COMPRESSED;
                break;
            case 8:
                // Swiss 921 BT
                fontName = SWISS921;
                break;
            case 9:
                // Futura Medium
                fontName = FUTURA_MEDIUM;
                break;
            case 10:
                // Go Home Happy
                fontName = GO_HOME_HAPPY;
                break;
        }

        return fontName;
    }
}
