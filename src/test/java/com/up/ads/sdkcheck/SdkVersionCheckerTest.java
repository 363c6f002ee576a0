/*
 * Checks how SdkVersionChecker tells which ad network SDKs and adapters are on the class path, and
 * what version it reports for each. Presence comes from the classes under stubs/ and the test
 * fixtures, so the expected answers change if one of those classes is added or removed. A reported
 * version is the present SDK's own version string with "ver. " before it. An absent SDK gives
 * "N/A", and so does one whose version is never read.
 */
package com.up.ads.sdkcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.MobileAds;
import com.up.ads.UPAdsSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The ad network SDKs present here are stubs/' stand-ins, plus the support library and Nend as test fixtures.
@RunWith(RobolectricTestRunner.class)
public class SdkVersionCheckerTest {

    @Test
    public void dexIsRequiredOnlyForAPresentSdk() {
        // True because the Unity SDK class is present; the Vungle jar is not needed because no
        // Vungle class is.
        assertTrue(SdkVersionChecker.isDexRequired("dex_unity_4.1.jar"));
        assertFalse(SdkVersionChecker.isDexRequired("dex_vungle_6.jar"));
        // these names must match exactly
        assertTrue(SdkVersionChecker.isDexRequired("dex_support.jar"));
        assertFalse(SdkVersionChecker.isDexRequired("old_dex_support.jar"));
        assertFalse(SdkVersionChecker.isDexRequired("dex_core_sdk.jar"));
    }

    @Test
    public void adapterIsPresentWhenAllItsClassesAre() {
        // Facebook has no classes here, so its adapter is absent both with and without the _R
        // suffix.
        assertTrue(SdkVersionChecker.isAdapterPresent("AdmobNew"));
        assertFalse(SdkVersionChecker.isAdapterPresent("Facebook"));
        assertTrue(SdkVersionChecker.isAdapterPresent("Inner"));
        assertTrue(SdkVersionChecker.isAdapterPresent("IronSource_R"));
        assertFalse(SdkVersionChecker.isAdapterPresent("Facebook_R"));
    }

    @Test
    public void adapterVersionComesFromThePresentSdk() {
        Context context = RuntimeEnvironment.getApplication();
        UPAdsSdk.init(context, "test-app");
        // The expected text is read from the SDK class itself, so the check holds for whatever
        // version that class reports.
        assertEquals("ver. " + MobileAds.getVersionString(), SdkVersionChecker.getAdapterVersion(context, "Admob_R"));
        assertEquals("ver. " + AdRegistration.getVersion(), SdkVersionChecker.getAdapterVersion(context, "Amazon"));
        assertEquals("N/A", SdkVersionChecker.getAdapterVersion(context, "Vungle"));
        assertEquals("ver. 3007.4", SdkVersionChecker.getAdapterVersion(context, "Inner"));
        assertTrue(SdkVersionChecker.isNendPresent());
        assertEquals("N/A", SdkVersionChecker.getAdapterVersion(context, "Nend"));
    }
}
