// Stand-in for the fonts library's typeface loader: typefaces from assets, loaded once.
package uk.co.chrisjenx.calligraphy;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtils {
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    /** The typeface at path in assets, or null when it cannot be loaded. */
    public static synchronized Typeface load(AssetManager assets, String path) {
        if (!cache.containsKey(path)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(assets, path);
            } catch (RuntimeException e) {
                Log.w("TypefaceUtils", "Can't create asset from " + path, e);
            }
            cache.put(path, typeface);
        }
        return cache.get(path);
    }
}
