// Plain stand-in for the ad network SDK class of this name (ad services are not rebuilt here): it is present, and
// reports a stand-in version.
package com.unity3d.ads;

public class UnityAds {

    public static String getVersion() {
        return "1.0-unity-stand-in";
    }
}
