package com.up.ads.core.constants;

/**
 * Names of the params that the SDK sends, and the pieces of its request paths.
 */
public class ParamKeys {

    /**
     * The SDK version string as sent.
     */
    public static final String SDK_VERSION = "1.0";

    /**
     * UPAdsSdk.init puts these first three into UpTracker.baseParams.
     */
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_CHANNEL = "channel";
    public static final String KEY_PLATFORM = "platform";

    public static final String PATH_SEP = "/";
}
