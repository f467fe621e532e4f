/*
 * A string map with getters for two known keys.
 */
package com.lanbelor.fayreandsquare.model;

import java.util.HashMap;

public class PdfMap extends HashMap<String, String> {
    public static final String KEY_PDF_ALLERGEN     = "alergen";
    public static final String KEY_PDF_NUTRITIONAL  = "nutritional";

    /**
     * Returns null when the key is missing; a key mapped to null also reads as null.
     */
    public String getPdfAllergen() {
        return containsKey(KEY_PDF_ALLERGEN) ? get(KEY_PDF_ALLERGEN) : null;
    }

    public String getPdfNutritional() {
        return containsKey(KEY_PDF_NUTRITIONAL) ? get(KEY_PDF_NUTRITIONAL) : null;
    }
}
