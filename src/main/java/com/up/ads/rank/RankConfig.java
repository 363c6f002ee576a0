package com.up.ads.rank;

/**
 * The two ranked entries that the backend's ranks give.
 */
public class RankConfig {

    /**
     * Plain public fields with no checks; each stays null until set.
     */
    public String first;
    public String second;
}
