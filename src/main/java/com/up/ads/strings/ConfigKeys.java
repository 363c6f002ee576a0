/*
 * Holds only string constants, grouped by role, and computes nothing. Response and param keys must
 * match the backend's JSON and query names exactly. URL pieces are joined by plain concatenation.
 * Class names mean something only when they are resolved at run time, as Class.forName does in
 * ClassPresenceUtils.isClassPresent.
 */
package com.up.ads.strings;

/**
 * The SDK's strings: request and response keys, URL pieces, cache keys, and the class and dex names of the
 * ad network SDKs that it looks for.
 */
public class ConfigKeys {

    // response fields
    public static final String RESULT_CODE = "code";
    /**
     * In the abt answer, this object holds ttl plus one object per placement id, such as
     * data.home_banner, as the tests read it.
     */
    public static final String RESULT_DATA = "data";
    /**
     * Seconds until the next request: the tests expect a ttl of 60 to schedule the refresh 60000
     * ms later.
     */
    public static final String KEY_TTL = "ttl";
    public static final String FIELD_A = "a";
    public static final String FIELD_B = "b";
    /** Lower case: the body is lowercased before the compare. */
    public static final String BLOCKED_PREFIX = "blocked";

    // URL pieces
    public static final String PATH_CONFIG = "/";
    /**
     * USER_PATH, CB_USER_PREFIX and PATH_CONFIG each hold a single slash, so each adds exactly one
     * separator.
     */
    public static final String USER_PATH = "/";
    public static final String CB_USER_PREFIX = "/";
    /**
     * Starts with ?, so it must open the query, and the & prefixes below follow it, e.g.
     * ?appid=test-app&pid=p1&adt=2.
     */
    public static final String APP_ID_PREFIX = "?appid=";
    public static final String PRODUCT_PREFIX = "&pid=";
    public static final String ADT_PREFIX = "&adt=";
    public static final String AFF_PREFIX = "&aff=";
    /**
     * Opens a query of its own with ?, so it goes straight after a path, not after the appid
     * pieces.
     */
    public static final String GDPR_STATUS_PREFIX = "?status=";

    // request params
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_SDK_VERSION = "sdk_version";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_ANDROID_ID = "android_id";
    public static final String KEY_GAME_ACCOUNT = "account";
    public static final String KEY_COMPLETE_TASK = "complete_task";
    public static final String KEY_DEVICE_TYPE = "device_type";
    public static final String KEY_OS = "os";
    public static final String KEY_LANG = "lang";
    public static final String KEY_NETWORK = "network";
    public static final String KEY_IS_PAID = "is_paid";
    public static final String KEY_CHANNEL_NAME = "channel_name";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_OPEN_ID = "open_id";
    /**
     * Camel case, unlike the keys around it; it must be kept exactly as written.
     */
    public static final String KEY_USER_INFO = "userInfo";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE = "age";
    public static final String KEY_TAGS = "tags";
    public static final String KEY_VER_NAME = "ver_name";
    public static final String KEY_GLOBAL_ONE = "global_one";
    public static final String KEY_GLOBAL_TWO = "global_two";
    public static final String KEY_AD_TYPE = "ad_type";
    public static final String KEY_JSON_BODY = "json";
    public static final String KEY_BODY_PREFIX = "body";
    public static final String KEY_BODY_LENGTH = "body_length";

    // cache keys and files
    public static final String KEY_ACCOUNT_CACHE = "abt_account_config";
    /**
     * The tests read both cache keys through CacheStore. A start with an account fills
     * KEY_ACCOUNT_CACHE with encoded text, while a start with an empty account fills only this
     * one.
     */
    public static final String KEY_DEFAULT_CACHE = "abt_default_config";
    public static final String KEY_TIME_A = "abt_missing_time_a";
    public static final String KEY_TIME_B = "abt_missing_time_b";
    public static final String KEY_TIME_EMPTY = "abt_missing_time_empty";
    /**
     * A file name rather than a preferences key, and different from CacheStore's preferences name
     * up_ads_cache.
     */
    public static final String CONFIG_FILE_NAME = "up_ads_config";

    // ad network SDK classes
    public static final String ADMOB_CLASS_1 = "com.google.android.gms.ads.MobileAds";
    public static final String ADMOB_CLASS_2 = "com.google.android.gms.ads.AdView";
    public static final String ADMOB_CLASS_3 = "com.google.android.gms.ads.AdRequest";
    public static final String ADMOB_CLASS_4 = "com.google.android.gms.ads.InterstitialAd";
    /**
     * Kept apart from the four ADMOB_CLASS names, as the ADMOB_NEW adapter is kept apart from
     * ADMOB in AdapterNames.
     */
    public static final String ADMOB_NEW_CLASS = "com.google.android.gms.ads.rewarded.RewardedAd";
    public static final String CORE_SDK_CLASS_1 = "com.facebook.ads.AudienceNetworkAds";
    public static final String CORE_SDK_CLASS_2 = "com.facebook.ads.AdView";
    public static final String CORE_SDK_CLASS_3 = "com.facebook.ads.InterstitialAd";
    public static final String CORE_SDK_CLASS_4 = "com.facebook.ads.RewardedVideoAd";
    public static final String FACEBOOK_CLASS = "com.facebook.ads.NativeAd";
    /**
     * Like VUNGLE_VERSION_CLASS and PLAYABLEADS_VERSION_CLASS, this names a BuildConfig class,
     * whose version sits in the field that VERSION_FIELD names.
     */
    public static final String FACEBOOK_VERSION_CLASS = "com.facebook.ads.BuildConfig";
    public static final String EXO_PLAYER_CLASS = "com.google.android.exoplayer2.ExoPlayer";
    /**
     * The test tree declares this class, so a presence check for it succeeds under test.
     */
    public static final String SUPPORT_CLASS = "android.support.v4.app.FragmentActivity";
    public static final String VUNGLE_CLASS = "com.vungle.warren.Vungle";
    public static final String VUNGLE_VERSION_CLASS = "com.vungle.warren.BuildConfig";
    public static final String ADCOLONY_CLASS = "com.adcolony.sdk.AdColony";
    public static final String UNITY_CLASS = "com.unity3d.ads.UnityAds";
    public static final String APPLOVIN_CLASS = "com.applovin.sdk.AppLovinSdk";
    /**
     * Holds the same class name as APPLOVIN_CLASS, and its paired field name VERSION differs from
     * VERSION_FIELD.
     */
    public static final String APPLOVIN_VERSION_CLASS = "com.applovin.sdk.AppLovinSdk";
    public static final String APPLOVIN_VERSION_FIELD = "VERSION";
    public static final String PLAYABLEADS_CLASS_1 = "com.playableads.PlayableAds";
    public static final String PLAYABLEADS_CLASS_2 = "com.playableads.PlayPreloadingListener";
    public static final String PLAYABLEADS_INNER_CLASS_1 = "com.playableads.PlayableInterstitial";
    public static final String PLAYABLEADS_INNER_CLASS_2 = "com.playableads.PlayLoadingListener";
    public static final String PLAYABLEADS_VERSION_CLASS = "com.playableads.BuildConfig";
    public static final String CHARTBOOST_CLASS = "com.chartboost.sdk.Chartboost";
    public static final String IRONSOURCE_CLASS = "com.ironsource.mediationsdk.IronSource";
    public static final String VK_CLASS = "com.my.target.ads.InterstitialAd";
    public static final String VK_VERSION_CLASS = "com.my.target.common.MyTargetVersion";
    public static final String MAIO_CLASS = "jp.maio.sdk.android.MaioAds";
    public static final String NEND_CLASS = "net.nend.android.NendAdView";
    public static final String AMAZON_CLASS = "com.amazon.device.ads.AdRegistration";
    /** The static field that holds a BuildConfig's version. */
    public static final String VERSION_FIELD = "VERSION_NAME";

    // dex files of the ad network SDKs
    public static final String ADCOLONY_DEX = "dex_adcolony";
    public static final String APPLOVIN_DEX = "dex_applovin";
    /**
     * CORE_SDK_DEX and SUPPORT_DEX end in .jar while the other dex names carry no extension; any
     * exact comparison needs the suffix, which the support class fixture relies on.
     */
    public static final String CORE_SDK_DEX = "dex_core_sdk.jar";
    public static final String SUPPORT_DEX = "dex_support.jar";
    public static final String UNITY_DEX = "dex_unity";
    public static final String VUNGLE_DEX = "dex_vungle";
    public static final String CHARTBOOST_DEX = "dex_chartboost";
    public static final String PLAYABLEADS_DEX = "dex_playableads";
    public static final String IRONSOURCE_DEX = "dex_ironsource";
    public static final String VK_DEX = "dex_vk";
    public static final String MAIO_DEX = "dex_maio";
    public static final String NEND_DEX = "dex_nend";
    public static final String AMAZON_DEX = "dex_amazon";
}
