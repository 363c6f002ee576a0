// Plain stand-in for the ad network SDK class of this name (ad services are not rebuilt here): it is present, and
// reports a stand-in version.
package com.adcolony.sdk;

public class AdColony {

    public static String getSDKVersion() {
        return "1.0-adcolony-stand-in";
    }
}
