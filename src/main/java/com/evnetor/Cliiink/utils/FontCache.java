/*
 * Loads each font from app assets once and reuses it, keyed by asset path. Hashtable synchronizes
 * each individual get and put.
 */
package com.evnetor.Cliiink.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            } catch (Exception e) {
                // A failed load is not cached, so the same name is tried again on the next call.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
