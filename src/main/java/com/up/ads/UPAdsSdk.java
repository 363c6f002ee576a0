/*
 * Keeps the application context and an init flag as static state, and seeds UpTracker's shared
 * base params so that every tracked message carries the app, user and product ids.
 */
package com.up.ads;

import android.content.Context;

import com.up.ads.core.constants.ParamKeys;
import com.up.ads.core.utils.UpTracker;
import com.up.channel.UpAnalysis;

/**
 * The SDK's start: an app calls init once, before the SDK's other calls.
 */
public class UPAdsSdk {

    private static volatile Context context;
    private static volatile boolean inited;

    public static void init(Context context, String appId) {
        // The application context is stored rather than the caller's, so an Activity passed in is
        // not held by this static field.
        UPAdsSdk.context = context.getApplicationContext();
        UpTracker.baseParams.put(ParamKeys.KEY_APP_ID, appId);
        UpTracker.baseParams.put(ParamKeys.KEY_USER_ID, UpAnalysis.getUserId(context));
        UpTracker.baseParams.put(ParamKeys.KEY_PRODUCT_ID, UpAnalysis.getProductId(context));
        // Set last, so a thread that reads true from isInited also sees the base params written
        // before it.
        inited = true;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInited() {
        return inited;
    }
}
