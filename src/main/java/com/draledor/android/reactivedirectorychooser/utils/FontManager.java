/*
 * Keeps one Typeface per asset path in a static map that lives for the whole process and is never
 * cleared; get is synchronized, so two first requests for the same font cannot both load it.
 */
package com.draledor.android.reactivedirectorychooser.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font asset once and keeps its Typeface by name.
 */
public class FontManager {
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static synchronized Typeface get(String font, Context context) {
        Typeface typeface = fonts.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            fonts.put(font, typeface);
        }
        return typeface;
    }
}
