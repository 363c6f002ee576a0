// Plain stand-in for the ad network SDK class of this name (ad services are not rebuilt here): it is present, and
// reports a stand-in version.
package jp.maio.sdk.android;

public class MaioAds {

    public static String getSdkVersion() {
        return "1.0-maio-stand-in";
    }
}
