/*
 * Fetches A/B test configuration from a remote service, caches the raw response and serves
 * per-placement settings from that cache. start stores the account parameters in static fields and
 * calls schedule, which posts a refresh task. The task calls RemoteConfigApi.fetchAbtConfig; a 200
 * response is cached under the account or default key and re-posted after its ttl, and a failure
 * is retried with a doubling delay. getPlacementConfig prefers the account cache, falls back to
 * the default cache, and sends a throttled tracking event when no config is found.
 */
package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.core.utils.CacheStore;
import com.up.ads.core.utils.ClassPresenceUtils;
import com.up.ads.core.utils.UpTracker;
import com.up.ads.debug.DebugConfig;
import com.up.ads.debug.Logger;
import com.up.ads.strings.ConfigKeys;
import com.up.channel.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class AbTestManager {

    /**
     * Both singletons are created lazily and are not synchronized; every non-empty account id maps
     * to the same accountInstance rather than one instance per id.
     */
    private static AbTestManager defaultInstance;
    private static AbTestManager accountInstance;
    /**
     * The static fields below are shared by both instances, are written only by start with a
     * non-empty id, and are reused by getPlacementConfig when it needs to schedule a fetch.
     */
    private static String accountId;
    private static boolean completeTask;
    private static int isPaid;
    private static String promotionChannelName;
    private static String gender;
    private static int age;
    private static String[] tags;
    /**
     * Per instance; set before a fetch and cleared in either callback, so a run that finds it true
     * returns without fetching or rescheduling.
     */
    private boolean requesting;
    /**
     * Incremented on each run that has network; once above maxRetryCount the task stops, and only
     * a 200 response resets it to 0.
     */
    private int retryCount;
    private final int maxRetryCount = 8;
    /**
     * Doubled on every failure before it is used, so successive retry delays are 2 s, 4 s, 8 s and
     * so on until a 200 response resets it to 1.
     */
    private int backoffFactor = 1;
    /**
     * Built only on the first schedule call, so the anonymous class keeps that call's parameters;
     * later calls re-post the same task with the original arguments.
     */
    private Runnable refreshTask;

    public static AbTestManager getInstance(String accountId) {
        AbTestManager instance;
        if (TextUtils.isEmpty(accountId)) {
            if (defaultInstance == null) {
                defaultInstance = new AbTestManager();
            }
            instance = defaultInstance;
        } else {
            if (accountInstance == null) {
                accountInstance = new AbTestManager();
            }
            instance = accountInstance;
        }
        return instance;
    }

    public void start(Context context,
                      String gameAccountId,
                      boolean completeTask,
                      int isPaid,
                      String promotionChannelName,
                      String gender, int age, String[] tags) {
        // An empty id leaves the previously stored account parameters in place.
        if (!TextUtils.isEmpty(gameAccountId)) {
            accountId = gameAccountId;
            AbTestManager.completeTask = completeTask;
            AbTestManager.isPaid = isPaid;
            AbTestManager.promotionChannelName = promotionChannelName;
            AbTestManager.gender = gender;
            AbTestManager.age = age;
            AbTestManager.tags = tags;
        }
        schedule(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
    }

    private void schedule(final Context context,
                          final String gameAccountId,
                          final boolean completeTask,
                          final int isPaid,
                          final String promotionChannelName,
                          final String gender, final int age, final String[] tags) {
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    // Runs for an account fetch, or for a default fetch only while no account
                    // config is cached.
                    if (!TextUtils.isEmpty(gameAccountId) || !CacheStore.hasCache(context, ConfigKeys.KEY_ACCOUNT_CACHE)) {
                        if (Util.isNetworkAvailable(context)) {
                            retryCount++;
                            // The counter is incremented before this check, so an overlapping run
                            // also uses up one of the attempts.
                            if (retryCount > maxRetryCount || requesting) {
                                return;
                            }
                            requesting = true;
                            RemoteConfigApi.fetchAbtConfig(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags, new AbTestCallback() {
                                @Override
                                public void onSuccess(Object object) {
                                    handleResponse((String) object);
                                }

                                public void handleResponse(String response) {
                                    requesting = false;
                                    // The decoded text is only parsed here; the raw response is
                                    // what gets cached, and getPlacementConfig decodes it again on
                                    // each read.
                                    final String decoded = UpDecode.decodeTextForString(response, null);

                                    try {
                                        if (DebugConfig.isEnabled()) {
                                            Logger.info("ABTest Result:" + decoded);
                                        }
                                        JSONObject rs = new JSONObject(decoded);
                                        if (rs.optInt(ConfigKeys.RESULT_CODE) == 200) {
                                            retryCount = 0;
                                            backoffFactor = 1;
                                            // The cache key follows the id captured by the task,
                                            // not the static accountId.
                                            if (TextUtils.isEmpty(gameAccountId)) {
                                                CacheStore.putString(UPAdsSdk.getContext(), ConfigKeys.KEY_DEFAULT_CACHE, response);
                                            } else {
                                                CacheStore.putString(UPAdsSdk.getContext(), ConfigKeys.KEY_ACCOUNT_CACHE, response);
                                            }
                                            JSONObject data = rs.optJSONObject(ConfigKeys.RESULT_DATA);
                                            if (data != null) {
                                                // The ttl is in seconds; for example, 300 re-posts
                                                // the task after 300000 ms.
                                                long ttl = data.optLong(ConfigKeys.KEY_TTL);
                                                if (ttl > 0) {
                                                    if (!TextUtils.isEmpty(gameAccountId)) {
                                                        // The task is removed first so that only one delayed
                                                        // refresh stays queued.
                                                        ClassPresenceUtils.remove(refreshTask);
                                                        ClassPresenceUtils.postDelayed(refreshTask, ttl * 1000);
                                                    } else if (!CacheStore.hasCache(context, ConfigKeys.KEY_ACCOUNT_CACHE)) {
                                                        // Default config's ttl only works when user has no accountConfig cache
                                                        ClassPresenceUtils.remove(refreshTask);
                                                        ClassPresenceUtils.postDelayed(refreshTask, ttl * 1000);
                                                    }
                                                }
                                            }
                                        } else {
                                            // A non-200 code goes through the same failure path as
                                            // an exception, so it also doubles the backoff.
                                            onFailed(null);
                                        }
                                    } catch (Throwable e) {
                                        onFailed(null);
                                    }
                                }

                                @Override
                                public void onFailed(Exception exception) {
                                    if (DebugConfig.isEnabled()) {
                                        Logger.error("ABTest request fail, exception:" + exception);
                                    }
                                    requesting = false;
                                    // Exponential backoff before the next attempt
                                    backoffFactor = backoffFactor * 2;
                                    // With no cap on the delay itself, the retries stop only when
                                    // retryCount passes 8.
                                    ClassPresenceUtils.postDelayed(refreshTask, backoffFactor * 1000);
                                }
                            });
                        } else {
                            // Network unavailable
                            ClassPresenceUtils.postDelayed(refreshTask, 3000);
                        }
                    }
                }
            };
        }
        // The task is posted immediately on every call, even when a delayed run is already
        // pending.
        ClassPresenceUtils.post(refreshTask);
    }

    /**
     * Returns null when start has never stored an account id, when the cached config lacks the
     * placement, or when parsing fails.
     */
    public JSONObject getPlacementConfig(Context context, String placementId) {
        JSONObject result = null;
        if (TextUtils.isEmpty(accountId)) {
            return result;
        }
        try {
            HashMap<String, String> abtParams = new HashMap<>();
            abtParams.put("__placement_id", placementId);
            String rawConfig = CacheStore.getString(context, ConfigKeys.KEY_ACCOUNT_CACHE);
            String timeKey;
            if (TextUtils.isEmpty(rawConfig)) {
                // With no account config cached yet, this schedules a fetch, unless one is in flight
                // or waiting for its retry (retryCount is 0 only before the first attempt and after
                // a 200 response), and falls back to the default cache for the current call.
                if (!TextUtils.isEmpty(accountId) && Util.isNetworkAvailable(context) && retryCount == 0) {
                    schedule(context, accountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
                }
                rawConfig = CacheStore.getString(context, ConfigKeys.KEY_DEFAULT_CACHE);
                // The values "a", "b" and "" mark the default, account and no-cache cases, and
                // each has its own time key, so its event is throttled separately.
                abtParams.put("__abt_config", "a");
                timeKey = ConfigKeys.KEY_TIME_A;
            } else {
                abtParams.put("__abt_config", "b");
                timeKey = ConfigKeys.KEY_TIME_B;
            }
            if (!TextUtils.isEmpty(rawConfig)) {
                try {
                    String decode = UpDecode.decodeTextForString(rawConfig, null);
                    JSONObject config = new JSONObject(decode);
                    // The method accepts either a full response wrapping the placements in its
                    // data field or a bare placement map.
                    config = config.has(ConfigKeys.RESULT_DATA) ? config.optJSONObject(ConfigKeys.RESULT_DATA) : config;
                    if (config.has(placementId)) {
                        result = config.optJSONObject(placementId);
                    }
                } catch (Throwable e) {
                }
            } else {
                abtParams.put("__abt_config", "");
                timeKey = ConfigKeys.KEY_TIME_EMPTY;
            }
            // Report a missing placement config, at most once per time window
            if (result == null && CacheStore.isTimeExpired(context, timeKey)) {
                // The timestamp is written before the event is sent, so a failed send still starts
                // a new window.
                CacheStore.putLong(context, timeKey, System.currentTimeMillis());
                UpTracker.getInstance().event("_NEW_ABT_E").params(abtParams).send(false);
            }
        } catch (Throwable e) {
        }
        return result;
    }

}
