/*
 * Maps each adapter constant to its type name string, which getTypeName returns unchanged.
 */
package com.up.ads.adapter.types;

/**
 * The ad network adapters, by the type name that the SDK's config gives them.
 */
public enum AdapterNames {
    ADMOB("Admob"),
    ADMOB_NEW("AdmobNew"),
    ADCOLONY("AdColony"),
    VUNGLE("Vungle"),
    UNITY("Unity"),
    APPLOVIN("AppLovin"),
    CHARTBOOST("Chartboost"),
    PLAYABLEADS("PlayableAds"),
    FACEBOOK("Facebook"),
    IRONSOURCE("IronSource"),
    VK("Vk"),
    PLAYABLEADS_INNER("PlayableAdsInner"),
    MAIO("Maio"),
    NEND("Nend"),
    INNER("Inner"),
    /**
     * ADMOB_R, FACEBOOK_R and IRONSOURCE_R carry type names of their own, distinct from Admob,
     * Facebook and IronSource, so a config entry names one or the other, never both.
     */
    ADMOB_R("Admob_R"),
    FACEBOOK_R("Facebook_R"),
    IRONSOURCE_R("IronSource_R"),
    AMAZON("Amazon");

    private final String typeName;

    AdapterNames(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
