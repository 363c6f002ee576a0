package com.up.ads.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.AbTestManager;
import com.up.ads.abtest.RemoteConfigApi;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.core.utils.CacheStore;
import com.up.ads.sdkcheck.SdkVersionChecker;
import com.up.ads.strings.ConfigKeys;
import com.up.standin.StandInBackend;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK used as an app uses it, with Robolectric's runner as the app's host and the stand-in backend of stubs/.
 * Run: mvn -B test -Dtest=Example (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        StandInBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        UPAdsSdk.init(context, "example-app");

        AbTestManager abTest = AbTestManager.getInstance("player-42");
        abTest.start(context, "player-42", true, 0, "store", "f", 30, new String[]{"new"});
        // the host's main looper runs the start; its answer arrives on a background thread
        shadowOf(Looper.getMainLooper()).idle();
        // Polls at most 100 × 50 ms = 5 s for the account cache, then goes on without it.
        for (int i = 0; i < 100 && !CacheStore.hasCache(context, ConfigKeys.KEY_ACCOUNT_CACHE); i++) {
            Thread.sleep(50);
        }
        System.out.println("placement home_banner: " + abTest.getPlacementConfig(context, "home_banner"));

        // Counted down on success and on failure alike, so the wait below ends either way.
        final CountDownLatch done = new CountDownLatch(1);
        RemoteConfigApi.fetchConfig(new Callback<String>() {
            @Override
            public void onSuccess(String config) {
                System.out.println("config: " + config);
                done.countDown();
            }

            @Override
            public void onFailed(Exception exception) {
                System.out.println("config failed: " + exception);
                done.countDown();
            }
        });
        // After 10 s the run goes on; the result of await is not checked.
        done.await(10, TimeUnit.SECONDS);

        System.out.println("Admob adapter: " + SdkVersionChecker.getAdapterVersion(context, "Admob"));
    }
}
