// Plain stand-in for the ad network SDK class of this name (ad services are not rebuilt here): it is present, and
// reports a stand-in version.
package com.chartboost.sdk;

public class Chartboost {

    public static String getSDKVersion() {
        return "1.0-chartboost-stand-in";
    }
}
