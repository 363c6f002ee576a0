package com.up.ads.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * What the device tells of itself, read without any permission beyond the SDK's own.
 */
public class DeviceInfo {

    /**
     * Values sent as the device type.
     */
    private static final int DEVICE_TYPE_PHONE = 1;
    private static final int DEVICE_TYPE_TABLET = 2;

    /** Without READ_PHONE_STATE, which the SDK does not ask for, the Android id is the device's id. */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getDeviceType(Context context) {
        // Large and xlarge screens count as a tablet; small, normal and an undefined size count as
        // a phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE;
    }

    /**
     * context is not read; the result is the release string as the platform reports it.
     */
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getCountryCode() {
        // Empty when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    /** "wifi", "mobile", "other", or "none" without a connected network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other connected type, such as ethernet, reads "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    /** The SIM's country, else the locale's. */
    public static String getRegion(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or no SIM gives a null or empty iso, and the locale's country is used
        // instead.
        String iso = manager == null ? null : manager.getSimCountryIso();
        // Upper-cased to the locale's form, e.g. "us" to "US"; Locale.US keeps the case mapping
        // independent of the device's language.
        return TextUtils.isEmpty(iso) ? getCountryCode() : iso.toUpperCase(Locale.US);
    }
}
