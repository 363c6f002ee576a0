// Plain stand-in for the ad network SDK class of this name (ad services are not rebuilt here): it is present, and
// reports a stand-in version.
package com.google.android.gms.ads;

public class MobileAds {

    public static String getVersionString() {
        return "1.0-admob-stand-in";
    }
}
