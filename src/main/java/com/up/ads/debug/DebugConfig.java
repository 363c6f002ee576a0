package com.up.ads.debug;

import android.util.Log;

public class DebugConfig {

    /** On when the device's log level lets the SDK's tag log at DEBUG (adb shell setprop log.tag.UPAds DEBUG). */
    public static boolean isEnabled() {
        // Android's default tag level is INFO, so this reads false until the level is lowered.
        return Log.isLoggable(Logger.TAG, Log.DEBUG);
    }
}
