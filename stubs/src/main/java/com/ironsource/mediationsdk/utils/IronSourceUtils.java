// Plain stand-in for the ad network SDK class of this name (ad services are not rebuilt here): it is present, and
// reports a stand-in version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {

    public static String getSDKVersion() {
        return "1.0-ironsource-stand-in";
    }
}
