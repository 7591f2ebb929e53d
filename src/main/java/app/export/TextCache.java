package app.export;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.LruCache;

import java.util.HashMap;

public class TextCache {
    public static LruCache<String, String> lruCache;
    public static HashMap<String, String> fallbackCache;

    /**
     * Returns the HashMap used below API level 12, creating it on first use.
     */
    public static HashMap<String, String> getFallbackCache() {
        if (null == fallbackCache)
            fallbackCache = new HashMap<String, String>();
        return fallbackCache;
    }

    /**
     * Returns the LruCache used from API level 12 on, creating it on first use.
     */
    @SuppressLint("NewApi")
    public static LruCache<String, String> getLruCache() {
        if (null == lruCache) {
            // LruCache's default sizeOf counts each entry as 1, so this caps the cache at 4194304
            // entries, not bytes.
            final int cacheSize = (1024 * 1024) * 4;
            lruCache = new LruCache<String, String>(cacheSize);
        }
        return lruCache;
    }

    // Keys are stored in lowercase.
    public static void put(String key, String value) {
        // Lowercasing makes every lookup case-insensitive, so "Key" and "key" share one entry. A
        // null key throws here.
        key = key.toLowerCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // LRU
            getLruCache().put(key, value);
        } else {
            // Normal HashMap
            getFallbackCache().put(key, value);
        }
    }

    public static String get(String key) {
        key = key.toLowerCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // LRU
            return getLruCache().get(key);
        } else {
            // Normal HashMap
            return getFallbackCache().get(key);
        }
    }

    public static boolean containsKey(String key) {
        key = key.toLowerCase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // LRU
            return getLruCache().get(key) != null;
        } else {
            // Normal HashMap
            return getFallbackCache().containsKey(key);
        }
    }
}
