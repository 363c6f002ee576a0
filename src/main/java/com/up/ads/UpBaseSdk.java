package com.up.ads;

public class UpBaseSdk {

    /** This build's flavor: the foreign one, whose config calls wait for the user id. */
    private static final boolean FLAVOR_FOREIGN = true;

    /**
     * Always true in this build, so every branch on it takes the foreign path.
     */
    public static boolean baseFlavorIsForeign() {
        return FLAVOR_FOREIGN;
    }
}
