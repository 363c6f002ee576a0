/*
 * Builds each backend URL by appending a fixed path to one base string, and lists the reachability
 * hosts; each getter builds a new string on every call.
 */
package com.up.ads.abtest;

/**
 * The backend's URLs.
 */
public class ApiUrls {

    /**
     * This is the base for every getter below, so changing it moves all endpoints at once; it has
     * no trailing slash because each path adds its own.
     */
    private static final String API = "https://api.example";

    /** Hosts that answer a reachability check; one answer is enough. */
    public static final String[] checkUrls = {
            "https://check1.example/check",
            "https://check2.example/check",
            "https://check3.example/check",
            "https://check4.example/check",
            "https://check5.example/check",
            "https://check6.example/check",
    };

    public static String getVersionUrl() {
        return API + "/version";
    }

    public static String getConfigUrl() {
        return API + "/config";
    }

    public static String getConfigUrlAlt() {
        return API + "/config-alt";
    }

    public static String getGdprUrl() {
        return API + "/gdpr";
    }

    public static String getGdprIpUrl() {
        return API + "/gdpr-ip";
    }

    public static String getBiddingUrl() {
        return API + "/bidding";
    }

    public static String getAbtUrl() {
        return API + "/abt";
    }

    /**
     * UpTracker.send posts every event and log line to this URL.
     */
    public static String getTrackUrl() {
        return API + "/track";
    }
}
