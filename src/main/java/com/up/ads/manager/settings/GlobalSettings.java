package com.up.ads.manager.settings;

/**
 * Settings that hold for every placement. Nothing in this SDK sets them yet, so both read null.
 */
public class GlobalSettings {

    /**
     * Created with the class, so getInstance always returns the same object and needs no lock.
     */
    private static final GlobalSettings instance = new GlobalSettings();

    private String settingOne;
    private String settingTwo;

    public static GlobalSettings getInstance() {
        return instance;
    }

    public String getSettingOne() {
        return settingOne;
    }

    public String getSettingTwo() {
        return settingTwo;
    }
}
