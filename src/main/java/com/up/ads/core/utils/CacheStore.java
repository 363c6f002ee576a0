package com.up.ads.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The SDK's cached values, kept in SharedPreferences.
 */
public class CacheStore {

    private static final String PREFS = "up_ads_cache";
    /** How long a time stamp stands before isTimeExpired answers true again: one hour. */
    private static final long TIME_WINDOW_MILLIS = 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A null and an empty string both count as no cache.
     */
    public static boolean hasCache(Context context, String key) {
        return !TextUtils.isEmpty(getString(context, key));
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory prefs at once and writes to disk later, so a read right
        // after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** True when the time stored under the key is older than the window, or none is stored. */
    public static boolean isTimeExpired(Context context, String key) {
        // With nothing stored the time reads 0, so the result is true. A stamp 61 minutes old
        // gives 3,660,000 > 3,600,000, true; exactly one hour gives false.
        return System.currentTimeMillis() - prefs(context).getLong(key, 0L) > TIME_WINDOW_MILLIS;
    }
}
