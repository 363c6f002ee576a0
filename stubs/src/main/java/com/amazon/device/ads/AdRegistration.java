// Plain stand-in for the ad network SDK class of this name (ad services are not rebuilt here): it is present, and
// reports a stand-in version.
package com.amazon.device.ads;

public class AdRegistration {

    public static String getVersion() {
        return "1.0-amazon-stand-in";
    }
}
