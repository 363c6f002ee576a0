/*
 * Thin wrappers over android.util.Log that stamp every line with the UPAds tag.
 */
package com.up.ads.debug;

import android.util.Log;

public class Logger {

    public static final String TAG = "UPAds";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
