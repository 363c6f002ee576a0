/*
 * Drives AbTestManager on Robolectric's paused main looper against a local test backend. Each test
 * starts a manager, runs due tasks, waits for the background answer to schedule a follow-up, and
 * reads that delay. The assertions combine recorded requests, the CacheStore contents and the
 * delays to check ttl refresh, 2 s then 4 s retry, and once-per-window reporting of a missing
 * placement.
 */
package com.up.ads.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.sm.up.decode.UpDecode;
import com.up.ads.StandIn;
import com.up.ads.core.utils.CacheStore;
import com.up.ads.strings.ConfigKeys;
import com.up.standin.StandInBackend;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// The A/B config flow on Robolectric's main looper, against the stand-in backend's abt and track paths.
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {

    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = StandIn.start();
        // an app's process starts with no instance and no account: forget the earlier tests'
        for (String name : new String[]{"defaultInstance", "accountInstance", "accountId"}) {
            // The fields are looked up by name, so renaming them in AbTestManager makes setUp
            // throw NoSuchFieldException.
            Field field = AbTestManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs what is due on the main looper, then waits for the answer to schedule the next request: its delay. */
    private long runRequest() throws InterruptedException {
        mainLooper.idle();
        long end = System.currentTimeMillis() + 10000;
        // The next scheduled time reads zero while nothing is queued, so the loop polls, for up to
        // 10 s, until the background answer posts its follow-up.
        while (mainLooper.getNextScheduledTaskTime().isZero() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("nothing scheduled", mainLooper.getNextScheduledTaskTime().isZero());
        // The scheduled time is an absolute uptime, so subtracting the current uptime gives the
        // delay: a task at 12000 ms seen at 10000 ms returns 2000.
        return mainLooper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private void startAccount(String account) {
        // Uses the same fixed arguments every time, so the tests differ only by account and
        // backend answer.
        AbTestManager.getInstance(account).start(context, account, true, 1, "store", "f", 30, new String[]{"vip"});
    }

    @Test
    public void accountStartCachesTheAnswerAndGivesThePlacement() throws Exception {
        startAccount("acc-1");
        runRequest();
        JSONObject answer = StandIn.data("abt");
        assertEquals(answer.toString(), new JSONObject(UpDecode.decodeTextForString(
                CacheStore.getString(context, ConfigKeys.KEY_ACCOUNT_CACHE), null)).toString());
        JSONObject placement = AbTestManager.getInstance("acc-1").getPlacementConfig(context, "home_banner");
        assertEquals(answer.getJSONObject("data").getJSONObject("home_banner").toString(), placement.toString());
    }

    @Test
    public void defaultStartFillsOnlyTheDefaultCacheAndGivesNoPlacementWithoutAnAccount() throws Exception {
        AbTestManager.getInstance("").start(context, "", false, 0, "store", null, 0, null);
        runRequest();
        assertTrue(CacheStore.hasCache(context, ConfigKeys.KEY_DEFAULT_CACHE));
        assertFalse(CacheStore.hasCache(context, ConfigKeys.KEY_ACCOUNT_CACHE));
        assertNull(AbTestManager.getInstance("").getPlacementConfig(context, "home_banner"));
    }

    @Test
    public void ttlOfTheAnswerBringsTheNextRequest() throws Exception {
        startAccount("acc-1");
        // ttl is in seconds, so a ttl of 60 gives an expected delay of 60000 ms.
        long ttl = StandIn.data("abt").getJSONObject("data").getLong("ttl") * 1000;
        assertEquals(ttl, runRequest());
        // One millisecond short of the ttl, nothing new runs and only the first request is
        // recorded; the last millisecond makes the refresh due.
        mainLooper.idleFor(Duration.ofMillis(ttl - 1));
        assertEquals(1, StandInBackend.requests("abt").size());
        mainLooper.idleFor(Duration.ofMillis(1));
        assertEquals(ttl, runRequest());
        assertEquals(2, StandInBackend.requests("abt").size());
    }

    @Test
    public void failedAnswerIsRetriedAfterTwoThenFourSeconds() throws Exception {
        // A body with code 500 counts as a failed answer: nothing is cached and the retry delay
        // doubles from 2000 to 4000 ms.
        StandInBackend.answer("abt", "{\"code\":500}");
        startAccount("acc-1");
        assertEquals(2000, runRequest());
        mainLooper.idleFor(Duration.ofSeconds(2));
        assertEquals(4000, runRequest());
        assertEquals(2, StandInBackend.requests("abt").size());
        assertFalse(CacheStore.hasCache(context, ConfigKeys.KEY_ACCOUNT_CACHE));
    }

    @Test
    public void readsWhileTheAnswerFailsLeaveTheRetriesToTheBackoff() throws Exception {
        StandInBackend.answer("abt", "{\"code\":500}");
        startAccount("acc-1");
        assertEquals(2000, runRequest());
        AbTestManager manager = AbTestManager.getInstance("acc-1");
        // Nine reads while the retry waits must add no request; a single request after 300 ms
        // shows that reads leave retrying to the scheduled backoff.
        for (int i = 0; i < 9; i++) {
            assertNull(manager.getPlacementConfig(context, "home_banner"));
            mainLooper.idle();
        }
        Thread.sleep(300);
        assertEquals(1, StandInBackend.requests("abt").size());
        // reset drops the 500 answer, so the retry that falls due after 2 s succeeds and fills the
        // account cache.
        StandInBackend.reset();
        mainLooper.idleFor(Duration.ofSeconds(2));
        runRequest();
        assertTrue(CacheStore.hasCache(context, ConfigKeys.KEY_ACCOUNT_CACHE));
    }

    @Test
    public void missingPlacementIsReportedOncePerWindow() throws Exception {
        startAccount("acc-1");
        runRequest();
        AbTestManager manager = AbTestManager.getInstance("acc-1");
        assertNull(manager.getPlacementConfig(context, "missing"));
        // Track posts run on the background executor, so the test polls for the request instead of
        // reading it at once.
        String body = StandIn.await("track", 1).get(0).body;
        assertTrue(body, body.contains("event=_NEW_ABT_E") && body.contains("__placement_id=missing"));
        assertNull(manager.getPlacementConfig(context, "missing"));
        // The pause gives any second report time to arrive; a track count still at one shows that
        // the second miss within the window was not reported.
        Thread.sleep(300);
        assertEquals(1, StandInBackend.requests("track").size());
    }
}
