/*
 * Detects which ad network SDKs are bundled by probing for their classes, and reports the version
 * of each bundled SDK as a display string. The presence checks are independent static methods
 * built on ClassPresenceUtils. isDexRequired and isAdapterPresent map a dex file name or an
 * adapter type name to the matching check. getAdapterVersion gates on isAdapterPresent, then reads
 * the version through the SDK's own API or by reflection through readStaticFieldString. No state
 * is kept, so results reflect the classpath at call time and the methods can be called in any
 * order.
 */
package com.up.ads.sdkcheck;

import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.amazon.device.ads.AdRegistration;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;

import jp.maio.sdk.android.MaioAds;

import com.up.ads.adapter.types.AdapterNames;
import com.up.ads.strings.ConfigKeys;
import com.up.ads.core.utils.ClassPresenceUtils;

public class SdkVersionChecker {
    // A dex file is needed only when the SDK it belongs to is present.
    public static boolean isDexRequired(String dexName) {
        // Most names are matched with contains, so a prefixed or suffixed file name still matches,
        // but the core SDK, the exo player jar and the support dex must match exactly. The ||
        // chain returns true at the first name whose SDK check passes. A name matching no entry
        // yields false, and a null name throws NullPointerException.
        return dexName.contains(ConfigKeys.ADCOLONY_DEX) && isAdColonyPresent() || dexName.contains(ConfigKeys.APPLOVIN_DEX) && isAppLovinPresent() || dexName.equals(ConfigKeys.CORE_SDK_DEX) && isCoreSdkPresent() || dexName.equals("dex_facebook_exo_player.jar") && isFacebookExoPlayerPresent() || dexName.equals(ConfigKeys.SUPPORT_DEX) && isSupportPresent() || dexName.contains(ConfigKeys.UNITY_DEX) && isUnityPresent() || dexName.contains(ConfigKeys.VUNGLE_DEX) && isVunglePresent() || dexName.contains(ConfigKeys.CHARTBOOST_DEX) && isChartboostPresent() || dexName.contains(ConfigKeys.PLAYABLEADS_DEX) && isPlayableAdsPresent() || dexName.contains(ConfigKeys.IRONSOURCE_DEX) && isIronSourcePresent() || dexName.contains(ConfigKeys.VK_DEX) && isVkPresent() || dexName.contains(ConfigKeys.MAIO_DEX) && isMaioPresent() || dexName.contains(ConfigKeys.NEND_DEX) && isNendPresent() || dexName.contains(ConfigKeys.AMAZON_DEX) && isAmazonPresent();
    }

    public static boolean isAdmobPresent() {
        boolean result1 = ClassPresenceUtils.isClassPresent(ConfigKeys.ADMOB_CLASS_1);
        boolean result2 = ClassPresenceUtils.isClassPresent(ConfigKeys.ADMOB_CLASS_2);
        boolean result3 = ClassPresenceUtils.isClassPresent(ConfigKeys.ADMOB_CLASS_3);
        boolean result4 = ClassPresenceUtils.isClassPresent(ConfigKeys.ADMOB_CLASS_4);
        // All four probes run before the results are combined, so every lookup happens even when
        // an earlier one fails; AdMob counts as present only if all four classes are found.
        return result1 && result2 && result3 && result4;
    }

    public static boolean isAdmobNewPresent() {
        // Requires its own marker class on top of the full AdMob set, so a true result here
        // implies isAdmobPresent is also true.
        return ClassPresenceUtils.isClassPresent(ConfigKeys.ADMOB_NEW_CLASS) && isAdmobPresent();
    }

    public static boolean isCoreSdkPresent() {
        boolean result1 = ClassPresenceUtils.isClassPresent(ConfigKeys.CORE_SDK_CLASS_1);
        boolean result2 = ClassPresenceUtils.isClassPresent(ConfigKeys.CORE_SDK_CLASS_2);
        boolean result3 = ClassPresenceUtils.isClassPresent(ConfigKeys.CORE_SDK_CLASS_3);
        boolean result4 = ClassPresenceUtils.isClassPresent(ConfigKeys.CORE_SDK_CLASS_4);
        // Uses the same all-four rule as isAdmobPresent; isFacebookPresent and the exact-match
        // core dex check in isDexRequired both depend on it.
        return result1 && result2 && result3 && result4;
    }

    public static boolean isFacebookPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.FACEBOOK_CLASS) && isCoreSdkPresent();
    }

    public static boolean isVunglePresent() {
        // Vungle is reported present only when the support class is also found, so removing the
        // support library makes Vungle read as absent.
        return ClassPresenceUtils.isClassPresent(ConfigKeys.VUNGLE_CLASS) && isSupportPresent();
    }

    public static boolean isAdColonyPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.ADCOLONY_CLASS);
    }

    public static boolean isUnityPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.UNITY_CLASS);
    }

    public static boolean isAppLovinPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.APPLOVIN_CLASS);
    }

    public static boolean isPlayableAdsPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.PLAYABLEADS_CLASS_1) && ClassPresenceUtils.isClassPresent(ConfigKeys.PLAYABLEADS_CLASS_2);
    }

    public static boolean isPlayableAdsInnerPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.PLAYABLEADS_INNER_CLASS_1) && ClassPresenceUtils.isClassPresent(ConfigKeys.PLAYABLEADS_INNER_CLASS_2);
    }

    public static boolean isChartboostPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.CHARTBOOST_CLASS);
    }

    public static boolean isIronSourcePresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.IRONSOURCE_CLASS);
    }

    public static boolean isVkPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.VK_CLASS);
    }

    public static boolean isMaioPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.MAIO_CLASS);
    }

    public static boolean isNendPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.NEND_CLASS);
    }

    public static boolean isSupportPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.SUPPORT_CLASS);
    }

    public static boolean isFacebookExoPlayerPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.EXO_PLAYER_CLASS);
    }

    public static boolean isAmazonPresent() {
        return ClassPresenceUtils.isClassPresent(ConfigKeys.AMAZON_CLASS);
    }

    public static boolean isAdapterPresent(String type) {
        // Each adapter type is paired with its presence check, except INNER, whose type name alone
        // returns true. The _R variants of AdMob, Facebook and IronSource reuse their base checks.
        // As with isDexRequired, an unknown type gives false and a null type throws.
        return type.equals(AdapterNames.ADMOB.getTypeName()) && isAdmobPresent() || type.equals(AdapterNames.ADMOB_NEW.getTypeName()) && isAdmobNewPresent() || type.equals(AdapterNames.ADCOLONY.getTypeName()) && isAdColonyPresent() || type.equals(AdapterNames.VUNGLE.getTypeName()) && isVunglePresent() || type.equals(AdapterNames.UNITY.getTypeName()) && isUnityPresent() || type.equals(AdapterNames.APPLOVIN.getTypeName()) && isAppLovinPresent() || type.equals(AdapterNames.CHARTBOOST.getTypeName()) && isChartboostPresent() || type.equals(AdapterNames.PLAYABLEADS.getTypeName()) && isPlayableAdsPresent() || type.equals(AdapterNames.FACEBOOK.getTypeName()) && isFacebookPresent() || type.equals(AdapterNames.IRONSOURCE.getTypeName()) && isIronSourcePresent() || type.equals(AdapterNames.VK.getTypeName()) && isVkPresent() || type.equals(AdapterNames.PLAYABLEADS_INNER.getTypeName()) && isPlayableAdsInnerPresent() || type.equals(AdapterNames.MAIO.getTypeName()) && isMaioPresent() || type.equals(AdapterNames.NEND.getTypeName()) && isNendPresent() || type.equals(AdapterNames.INNER.getTypeName()) || type.equals(AdapterNames.ADMOB_R.getTypeName()) && isAdmobPresent() || type.equals(AdapterNames.FACEBOOK_R.getTypeName()) && isFacebookPresent() || type.equals(AdapterNames.IRONSOURCE_R.getTypeName()) && isIronSourcePresent() || type.equals(AdapterNames.AMAZON.getTypeName()) && isAmazonPresent();
    }

    public static String getAdapterVersion(Context context, String name) {
        // This value is returned untouched when the adapter is absent, so none of the SDK calls
        // below run for a missing SDK.
        String version = "N/A";
        if (isAdapterPresent(name)) {
            try {
                // The checks are separate ifs rather than else-if, so every block is tested and
                // the last matching assignment wins. SDK static methods are only reached after
                // isAdapterPresent has confirmed the classes.
                if (name.equals(AdapterNames.ADMOB.getTypeName()) || name.equals(AdapterNames.ADMOB_NEW.getTypeName()) || name.equals(AdapterNames.ADMOB_R.getTypeName())) {
                    version = MobileAds.getVersionString();
                }

                if (name.equals(AdapterNames.ADCOLONY.getTypeName())) {
                    version = AdColony.getSDKVersion();
                }

                if (name.equals(AdapterNames.UNITY.getTypeName())) {
                    version = UnityAds.getVersion();
                }

                if (name.equals(AdapterNames.VUNGLE.getTypeName())) {
                    version = readStaticFieldString(ConfigKeys.VUNGLE_VERSION_CLASS, ConfigKeys.VERSION_FIELD);
                }

                if (name.equals(AdapterNames.APPLOVIN.getTypeName())) {
                    version = readStaticFieldString(ConfigKeys.APPLOVIN_VERSION_CLASS, ConfigKeys.APPLOVIN_VERSION_FIELD);
                }

                if (name.equals(AdapterNames.CHARTBOOST.getTypeName())) {
                    version = Chartboost.getSDKVersion();
                }

                if (name.equals(AdapterNames.PLAYABLEADS.getTypeName())) {
                    version = readStaticFieldString(ConfigKeys.PLAYABLEADS_VERSION_CLASS, ConfigKeys.VERSION_FIELD);
                }

                if (name.equals(AdapterNames.FACEBOOK.getTypeName()) || name.equals(AdapterNames.FACEBOOK_R.getTypeName())) {
                    version = readStaticFieldString(ConfigKeys.FACEBOOK_VERSION_CLASS, ConfigKeys.VERSION_FIELD);
                    // The suffix records whether the bidding class is on the classpath; for
                    // example, 5.0.0 becomes 5.0.0-bid. Because a suffix is always appended, a
                    // failed field read still leaves a non-empty value such as -nobid.
                    boolean bidding = ClassPresenceUtils.isClassPresent("com.facebook.bidding.FBAdBidRequest");
                    if (bidding) {
                        version = version + "-bid";
                    } else {
                        version = version + "-nobid";
                    }
                }

                if (name.equals(AdapterNames.IRONSOURCE.getTypeName()) || name.equals(AdapterNames.IRONSOURCE_R.getTypeName())) {
                    version = IronSourceUtils.getSDKVersion();
                }

                if (name.equals(AdapterNames.VK.getTypeName())) {
                    version = readStaticFieldString(ConfigKeys.VK_VERSION_CLASS, "e");
                }

                if (name.equals(AdapterNames.PLAYABLEADS_INNER.getTypeName())) {
                    version = readStaticFieldString(ConfigKeys.PLAYABLEADS_VERSION_CLASS, ConfigKeys.VERSION_FIELD);
                }

                if (name.equals(AdapterNames.MAIO.getTypeName())) {
                    version = MaioAds.getSdkVersion();
                }

                if (name.equals(AdapterNames.NEND.getTypeName())) {
                    // The empty string is turned into N/A by the check after the try block, so
                    // Nend always reports N/A.
                    version = "";
                }

                if (name.equals(AdapterNames.INNER.getTypeName())) {
                    // INNER gets a fixed string, which is displayed as ver. 3007.4.
                    version = "3007.4";
                }

                if (name.equals(AdapterNames.APPLOVIN.getTypeName())) {
                    version = readStaticFieldString(ConfigKeys.APPLOVIN_VERSION_CLASS, ConfigKeys.APPLOVIN_VERSION_FIELD);
                }

                if (name.equals(AdapterNames.AMAZON.getTypeName())) {
                    version = AdRegistration.getVersion();
                }
            } catch (Throwable e) {
                // Any failure, including errors thrown inside an SDK call, is swallowed and
                // collapsed to empty, so the caller gets N/A instead of an exception.
                version = "";
            }

            // TextUtils.isEmpty treats null and empty alike, so an SDK returning null also becomes
            // N/A. Non-empty values get the prefix; for example, 9.2 becomes ver. 9.2.
            if (TextUtils.isEmpty(version)) {
                version = "N/A";
            } else {
                version = "ver. " + version;
            }
        }

        return version;
    }

    // Reads a static field by reflection; yields an empty string when that fails.
    private static String readStaticFieldString(String className, String fieldName) {
        String s = "";

        try {
            Class clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(fieldName);
            // setAccessible allows private fields to be read. getDeclaredField finds only fields
            // declared on that class itself, not inherited ones.
            field.setAccessible(true);
            // For a static field, the object passed to get is ignored. A null field value makes
            // toString throw, and the catch turns that into the empty result.
            s = field.get(clazz).toString();
        } catch (Throwable e) {
        }

        // getAdapterVersion treats an empty result as a missing version and maps it to N/A.
        return s;
    }
}
