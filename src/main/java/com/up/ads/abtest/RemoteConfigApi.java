/*
 * Sends the SDK's requests to its remote endpoints on background work and reports each outcome
 * through a Callback, whose methods therefore run on worker threads. Most fetch methods follow one
 * path: for foreign builds, wait briefly for a user id in UpTracker.baseParams; build a URL from
 * the app and product ids; turn the tracker parameter maps into a query; encode it with UpDecode;
 * post it with HttpUtils; then accept the JSON reply only when its result code field is 200. The
 * only shared field is abConfigThread, which fetchAbtConfig sets when it starts a daemon thread
 * before the SDK is initialized and clears when that run ends. checkReachable starts its own
 * threads and merges their answers through one synchronized callback.
 */
package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.core.constants.ParamKeys;
import com.up.ads.core.utils.ClassPresenceUtils;
import com.up.ads.core.utils.DeviceInfo;
import com.up.ads.core.utils.UpTracker;
import com.up.ads.manager.settings.GlobalSettings;
import com.up.ads.rank.RankConfig;
import com.up.ads.strings.ConfigKeys;
import com.up.ads.tool.http.HttpRequest;
import com.up.ads.tool.http.HttpUtils;
import com.up.ads.tool.http.UrlQuery;
import com.up.ads.tool.utils.StringUtils;
import com.up.channel.UpAnalysis;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程config接口调用
 */
public class RemoteConfigApi {

    /**
     * Non-null while a daemon run of fetchAbtConfig is pending. While it is set and the SDK is not
     * initialized, another fetchAbtConfig call starts nothing and never calls its callback. The
     * daemon runnable sets it back to null when it gives up waiting, when collecting device
     * parameters fails, and after the callbacks in its finally block.
     */
    private static Thread abConfigThread;

    /**
     * Issues a request on a background task and discards both the response and any error, so the
     * caller learns nothing about the result.
     */
    public static void pingUrl(final String url) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest.getInstance().url(url).execute().asString();
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Passes FIELD_A of the reply to onSuccess. Unlike fetchConfig, the reply is parsed as JSON
     * directly, without UpDecode.decodeTextForString. An empty body or a result code other than
     * 200 gives onFailed(null); any throwable is wrapped into the Exception given to onFailed.
     */
    public static void fetchVersion(final Callback<String> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // foreign builds wait up to 2s for the user id to become available
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long start = System.currentTimeMillis();
                        boolean isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                        // The id is re-read every 100 ms and the sleep follows each read, so an id
                        // that appears at 350 ms is seen on the read at about 400 ms and the loop
                        // exits near 500 ms. After 2000 ms the request goes out even if the id is
                        // still empty.
                        while (isEmpty && System.currentTimeMillis() - start < 2000) {
                            isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    // String concatenation turns a missing app or product id into the text "null"
                    // in the path rather than failing.
                    String url = ApiUrls.getVersionUrl() + ConfigKeys.PATH_CONFIG
                            + UpTracker.baseParams.get(ParamKeys.KEY_APP_ID)
                            + ParamKeys.PATH_SEP
                            + UpTracker.baseParams.get(ParamKeys.KEY_PRODUCT_ID);
                    String params = new UrlQuery()
                            .addParams(UpTracker.baseParams)
                            .addParams(UpTracker.extraParams)
                            .toString();
                    // The whole query string is encoded, and it becomes the post body. The same
                    // encode and decode pair with a null second argument is used by every encoded
                    // call in this class.
                    String request = UpDecode.encodeTextForString(params, null);
                    String body = HttpUtils.post(url, request, null);
                    if (TextUtils.isEmpty(body)) {
                        callback.onFailed(null);
                    } else {
                        JSONObject json = new JSONObject(body);
                        // optInt yields 0 when the result code field is missing, so such a reply
                        // counts as a failure.
                        if (json.optInt(ConfigKeys.RESULT_CODE) != 200) {
                            callback.onFailed(null);
                        } else {
                            // optString yields an empty string when FIELD_A is absent, so
                            // onSuccess can receive "".
                            String ver = json.optString(ConfigKeys.FIELD_A);
                            callback.onSuccess(ver);
                        }
                    }
                } catch (Throwable throwable) {
                    callback.onFailed(new Exception(throwable));
                }
            }
        });
    }

    /**
     * Works like fetchVersion, but against the config URL. The reply is first decoded with
     * UpDecode, and a successful reply is cached to a file before RESULT_DATA is handed to
     * onSuccess.
     */
    public static void fetchConfig(final Callback<String> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // foreign builds wait up to 2s for the user id to become available
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long start = System.currentTimeMillis();
                        boolean isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                        while (isEmpty && System.currentTimeMillis() - start < 2000) {
                            isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    String url = ApiUrls.getConfigUrl()
                            + ConfigKeys.PATH_CONFIG
                            + UpTracker.baseParams.get(ParamKeys.KEY_APP_ID)
                            + ParamKeys.PATH_SEP
                            + UpTracker.baseParams.get(ParamKeys.KEY_PRODUCT_ID);
                    String params = new UrlQuery()
                            .addParams(UpTracker.baseParams)
                            .addParams(UpTracker.extraParams)
                            .toString();
                    String request = UpDecode.encodeTextForString(params, null);
                    String body = HttpUtils.post(url, request, null);
                    if (TextUtils.isEmpty(body)) {
                        callback.onFailed(null);
                    } else {
                        // keep the still encoded response for the local cache
                        String encodedBody = body;
                        // A reply that is not empty but decodes to nothing is treated as a
                        // failure, before any JSON parsing.
                        body = UpDecode.decodeTextForString(body, null);
                        if (TextUtils.isEmpty(body)) {
                            callback.onFailed(null);
                        } else {
                            JSONObject json = new JSONObject(body);
                            if (json.optInt(ConfigKeys.RESULT_CODE) != 200) {
                                callback.onFailed(null);
                            } else {
                                // The file is written only after the result code check passes, so
                                // a failed reply never replaces the cached copy. It is written
                                // before onSuccess, so code run from the callback already sees the
                                // new file.
                                StringUtils.saveStringToFile(UPAdsSdk.getContext(), ConfigKeys.CONFIG_FILE_NAME, encodedBody);
                                String config = json.optString(ConfigKeys.RESULT_DATA);
                                callback.onSuccess(config);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    callback.onFailed(new Exception(throwable));
                }
            }
        });
    }

    /**
     * Takes the user and product ids from UpAnalysis rather than from the tracker maps. If the
     * user id is empty, it waits 500 ms and reads it once more. If it is still empty, the method
     * returns without calling either callback method. On success the raw reply body is passed on
     * unparsed.
     */
    public static void fetchAuction(final Context context, final ArrayList<String> ids, final Callback<String> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = UpAnalysis.getUserId(context);
                    String productId = UpAnalysis.getProductId(context);
                    if (TextUtils.isEmpty(userId)) {
                        Thread.sleep(500L);
                        userId = UpAnalysis.getUserId(context);
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        String url = "https://backend.example/auc" + ConfigKeys.USER_PATH + userId + ConfigKeys.APP_ID_PREFIX + "3007" + ConfigKeys.PRODUCT_PREFIX + productId;

                        // Each id is prefixed with a comma, and replaceFirst then turns the
                        // leading comma into the form field name. For example, ids [a, b] give
                        // ",a,b" and then "reqs=a,b". An empty list gives an empty request,
                        // because replaceFirst finds no comma to replace.
                        StringBuffer idsBuffer = new StringBuffer();
                        for (String id : ids) {
                            idsBuffer.append(",");
                            idsBuffer.append(id);
                        }
                        String request = idsBuffer.toString().replaceFirst(",", "reqs=");

                        String contentType = "application/x-www-form-urlencoded";
                        // The form content type matches the reqs=... body built above.
                        String body = HttpUtils.postWithType(url, request, null, contentType);
                        if (!TextUtils.isEmpty(body)) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailed(null);
                        }
                    }
                } catch (Throwable ex) {
                    // Any error, including an interrupted sleep, reports onFailed with no cause
                    // attached.
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Posts the caller's json unencoded, with adt and affInfo appended to the URL as given. It
     * succeeds only when the reply is a JSON object that has a "ret" key, whose value getString
     * passes on as a string. The same 500 ms retry applies, and it returns silently when there is
     * no user id.
     */
    public static void postCallback(final Context context, final String json, final String adt, final String affInfo, final Callback<String> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = UpAnalysis.getUserId(context);
                    String productId = UpAnalysis.getProductId(context);
                    if (TextUtils.isEmpty(userId)) {
                        Thread.sleep(500L);
                        userId = UpAnalysis.getUserId(context);
                    }
                    if (!TextUtils.isEmpty(userId)) {
                        String url = "https://backend.example/cb"
                                + ConfigKeys.CB_USER_PREFIX + userId
                                + ConfigKeys.APP_ID_PREFIX + "3007"
                                + ConfigKeys.PRODUCT_PREFIX + productId
                                + ConfigKeys.ADT_PREFIX + adt
                                + ConfigKeys.AFF_PREFIX + affInfo;
                        String body = HttpUtils.postWithType(url, json, null, null);
                        if (!TextUtils.isEmpty(body)) {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.has("ret")) {
                                callback.onSuccess(jsonObject.getString("ret"));
                            } else {
                                callback.onFailed(null);
                            }
                        } else {
                            callback.onFailed(null);
                        }
                    }
                } catch (Throwable ex) {
                    callback.onFailed(null);
                }
            }
        });
    }

    /**
     * Has two run modes. When the SDK is initialized, the runnable goes to
     * ClassPresenceUtils.runTask. Otherwise a named daemon thread runs it, and that thread first
     * waits for initialization. The runnable collects device and account parameters plus a JSON
     * user-info object, posts them as an unencoded query to the AB test URL, and passes the raw
     * reply body to onSuccess.
     */
    public static void fetchAbtConfig(final Context context, final String gameAccountId, final boolean completeTask,
                                      final int isPaid, final String promotionChannelName,
                                      final String gender, final int age, final String[] tags, final Callback<String> callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isRunInDaemonThread = false;
                // the daemon thread is used before the SDK is initialized; wait up to 3s for it
                if (Thread.currentThread().getName().equals("ABConfig-Get\u2014Daemon")) {
                    isRunInDaemonThread = true;
                    long start = System.currentTimeMillis();
                    boolean isInit = UPAdsSdk.isInited();
                    // Initialization is polled every 50 ms for at most 3000 ms. On timeout the
                    // field is cleared, so a later call can start a fresh daemon thread.
                    while (!isInit && System.currentTimeMillis() - start < 3000) {
                        isInit = UPAdsSdk.isInited();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ignore) {
                        }
                    }
                    if (!isInit) {
                        abConfigThread = null;
                        callback.onFailed(null);
                        return;
                    }
                }
                // Every value is read from the context or device. An exception here reports
                // onFailed and ends the call, so no request follows.
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put(ConfigKeys.KEY_PACKAGE_NAME, context.getPackageName());
                    params.put(ConfigKeys.KEY_SDK_VERSION, ParamKeys.SDK_VERSION);
                    params.put(ConfigKeys.KEY_DEVICE_ID, DeviceInfo.getDeviceId(context));
                    params.put(ConfigKeys.KEY_ANDROID_ID, DeviceInfo.getAndroidId(context));
                    params.put(ConfigKeys.KEY_GAME_ACCOUNT, gameAccountId);
                    // The boolean is sent as "1" or "0", and numeric values are sent as their
                    // decimal strings.
                    params.put(ConfigKeys.KEY_COMPLETE_TASK, completeTask ? "1" : "0");
                    params.put(ConfigKeys.KEY_DEVICE_TYPE, DeviceInfo.getDeviceType(context) + "");
                    params.put(ConfigKeys.KEY_OS, DeviceInfo.getOsVersion(context));
                    params.put(ConfigKeys.KEY_LANG, DeviceInfo.getCountryCode());
                    params.put(ConfigKeys.KEY_NETWORK, DeviceInfo.getNetworkType(context));
                    params.put(ConfigKeys.KEY_IS_PAID, isPaid + "");
                    params.put(ConfigKeys.KEY_CHANNEL_NAME, promotionChannelName);
                    params.put(ConfigKeys.KEY_COUNTRY, DeviceInfo.getRegion(context));
                    params.put(ConfigKeys.KEY_OPEN_ID, UpAnalysis.getOpenId(context));
                    params.put(ParamKeys.KEY_USER_ID, UpAnalysis.getUserId(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isRunInDaemonThread) {
                        abConfigThread = null;
                    }
                    callback.onFailed(null);
                    return;
                }

                // Only supplied attributes go into the user info. An empty gender, an age of 0 or
                // less, and a null or empty tags array are left out. For example, gender "f", age
                // 25 and tags ["x"] give three entries, with the age stored as the string "25".
                // With none supplied, "{}" is still sent. A JSONException leaves the user-info
                // parameter out entirely.
                try {
                    JSONObject userInfo = new JSONObject();
                    if (!TextUtils.isEmpty(gender)) {
                        userInfo.put(ConfigKeys.KEY_GENDER, gender);
                    }
                    if (age > 0) {
                        userInfo.put(ConfigKeys.KEY_AGE, age + "");
                    }
                    if (tags != null && tags.length > 0) {
                        JSONArray jsonTags = new JSONArray();
                        for (String tag : tags) {
                            jsonTags.put(tag);
                        }
                        userInfo.put(ConfigKeys.KEY_TAGS, jsonTags);
                    }
                    params.put(ConfigKeys.KEY_USER_INFO, userInfo.toString());
                } catch (JSONException ignore) {
                }

                // Unlike the config calls, this query is posted unencoded.
                String request = new UrlQuery()
                        .addParams(params)
                        .toString();

                String body = HttpUtils.post(ApiUrls.getAbtUrl(), request, null);

                // The callbacks are inside this try, so a throwable thrown by the caller's own
                // onSuccess or onFailed lands in the catch. There onFailed is called with the
                // wrapped throwable, which means it can follow a completed onSuccess.
                try {
                    if (!TextUtils.isEmpty(body)) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable throwable) {
                    callback.onFailed(new Exception(throwable));
                    HashMap<String, String> bodyParam = new HashMap<>();
                    if (!TextUtils.isEmpty(body)) {
                        int length = body.length();
                        // The logged body is cut to its first 350 characters. A 1000-character
                        // body logs 350 characters with length "1000", while a 120-character body
                        // is logged whole.
                        bodyParam.put(ConfigKeys.KEY_BODY_PREFIX, body.substring(0, Math.min(length, 350)));
                        bodyParam.put(ConfigKeys.KEY_BODY_LENGTH, "" + length);
                    }
                    UpTracker.getInstance().addExtras(bodyParam).log("HttpRequest getAbtConfig: " + throwable.getMessage());
                } finally {
                    // This clears the field only in daemon mode, so in task mode the field is left
                    // untouched.
                    if (isRunInDaemonThread) {
                        abConfigThread = null;
                    }
                }
            }
        };

        // When the SDK is not initialized and a daemon thread is already pending, this call is
        // dropped and its callback is never invoked.
        if (UPAdsSdk.isInited()) {
            ClassPresenceUtils.runTask(runnable);
        } else if (abConfigThread == null) {
            // The field is assigned under the class lock, and the thread is started after the lock
            // is released.
            synchronized (RemoteConfigApi.class) {
                abConfigThread = new Thread(runnable);
                // As a daemon thread, it does not keep the JVM from exiting while it waits for
                // initialization.
                abConfigThread.setDaemon(true);
                abConfigThread.setName("ABConfig-Get\u2014Daemon");
            }
            abConfigThread.start();
        }
    }

    /**
     * Makes a plain request to a fixed URL and expects an unencoded JSON reply. The reply must
     * contain both FIELD_A and FIELD_B, which are copied into RankConfig.first and
     * RankConfig.second. If either is missing, onFailed(null) is called.
     */
    public static void fetchRanks(final Callback<RankConfig> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = HttpRequest.getInstance()
                            .url("https://stats.example/ranks")
                            .execute().asString();
                    if (TextUtils.isEmpty(body)) {
                        callback.onFailed(null);
                    } else {
                        JSONObject json = new JSONObject(body);
                        if (!json.has(ConfigKeys.FIELD_A) || !json.has(ConfigKeys.FIELD_B)) {
                            callback.onFailed(null);
                        } else {
                            RankConfig config = new RankConfig();
                            config.first = json.optString(ConfigKeys.FIELD_A);
                            config.second = json.optString(ConfigKeys.FIELD_B);
                            callback.onSuccess(config);
                        }
                    }
                } catch (Throwable throwable) {
                    callback.onFailed(new Exception(throwable));
                }
            }
        });
    }

    /**
     * Starts one thread per URL in ApiUrls.checkUrls, each with 2000 ms connect and read timeouts.
     * All threads share one callback, so the first answer from any URL is the one reported. For
     * example, if one URL answers true and a later one answers false, only true reaches the
     * caller.
     */
    public static void checkReachable(final Callback<Boolean> callback) {
        // reports the first answer; fails only after six failed checks
        final Callback urlCallback = new Callback() {
            // These counters belong to the shared callback instance and are only changed inside
            // its synchronized methods, so concurrent threads cannot report twice.
            int failCount = 0;
            boolean finished = false;
            @Override
            public void onSuccess(Object o) {
                complete((Boolean) o);
            }

            public synchronized void complete(Boolean value) {
                if (!finished) {
                    finished = true;
                    callback.onSuccess(value);
                }
            }

            @Override
            public synchronized void onFailed(Exception e) {
                failCount++;
                // Failures add to the count even after success, but the finished flag stops any
                // report after the first. onFailed is reached only once six failures have been
                // counted and no answer was reported first.
                if (failCount >= 6 && !finished) {
                    finished = true;
                    callback.onFailed(null);
                }
            }
        };
        for (final String url : ApiUrls.checkUrls) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String body = HttpRequest.getInstance()
                                .url(url)
                                .connectTimeout(2000)
                                .readTimeout(2000)
                                .execute().asString();
                        if (TextUtils.isEmpty(body)) {
                            urlCallback.onFailed(null);
                        } else {
                            // The body is lowercased before the prefix test. A reply starting with
                            // BLOCKED_PREFIX is reported as false, and any other non-empty reply
                            // as true.
                            if (body.toLowerCase().startsWith(ConfigKeys.BLOCKED_PREFIX)) {
                                urlCallback.onSuccess(false);
                            } else {
                                urlCallback.onSuccess(true);
                            }
                        }
                    } catch (Throwable e) {
                        urlCallback.onFailed(null);
                    }
                }
            }).start();
        }
    }

    /**
     * Follows the same request path as fetchConfig, but uses the alternate config URL. It parses
     * the reply without decoding it and caches nothing. An empty body is reported with a described
     * exception rather than null.
     */
    public static void fetchConfigAlt(final Callback<String> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // foreign builds wait up to 2s for the user id to become available
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long start = System.currentTimeMillis();
                        boolean isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                        while (isEmpty && System.currentTimeMillis() - start < 2000) {
                            isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    String url = ApiUrls.getConfigUrlAlt()
                            + ConfigKeys.PATH_CONFIG
                            + UpTracker.baseParams.get(ParamKeys.KEY_APP_ID)
                            + ParamKeys.PATH_SEP
                            + UpTracker.baseParams.get(ParamKeys.KEY_PRODUCT_ID);
                    String params = new UrlQuery()
                            .addParams(UpTracker.baseParams)
                            .addParams(UpTracker.extraParams)
                            .toString();
                    String request = UpDecode.encodeTextForString(params, null);
                    String body = HttpUtils.post(url, request, null);
                    if (TextUtils.isEmpty(body)) {
                        callback.onFailed(new Exception("response body is empty"));
                    } else {
                        JSONObject json = new JSONObject(body);
                        if (json.optInt(ConfigKeys.RESULT_CODE) != 200) {
                            callback.onFailed(null);
                        } else {
                            String config = json.optString(ConfigKeys.RESULT_DATA);
                            callback.onSuccess(config);
                        }
                    }
                } catch (Throwable throwable) {
                    callback.onFailed(new Exception(throwable));
                }
            }
        });
    }

    /**
     * Sends the status as part of the URL, after GDPR_STATUS_PREFIX, together with the usual
     * encoded tracker query. The reply is ignored and every error is swallowed, so the caller gets
     * no signal either way.
     */
    public static void reportGdprStatus(final int gdprStatus) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // foreign builds wait up to 2s for the user id to become available
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long start = System.currentTimeMillis();
                        boolean isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                        while (isEmpty && System.currentTimeMillis() - start < 2000) {
                            isEmpty = TextUtils.isEmpty(UpTracker.baseParams.get(ParamKeys.KEY_USER_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    String url = ApiUrls.getGdprUrl()
                            + ConfigKeys.PATH_CONFIG
                            + UpTracker.baseParams.get(ParamKeys.KEY_APP_ID)
                            + ParamKeys.PATH_SEP
                            + UpTracker.baseParams.get(ParamKeys.KEY_PRODUCT_ID)
                            + ConfigKeys.GDPR_STATUS_PREFIX
                            + gdprStatus;
                    String params = new UrlQuery()
                            .addParams(UpTracker.baseParams)
                            .addParams(UpTracker.extraParams)
                            .toString();
                    String request = UpDecode.encodeTextForString(params, null);
                    HttpUtils.post(url, request, null);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    /**
     * Makes an unencoded request and passes RESULT_DATA to onSuccess as a string, which is empty
     * when the field is absent. Errors keep only the message text, not the original throwable.
     */
    public static void checkGdprIp(final Callback<String> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ApiUrls.getGdprIpUrl();
                    String body = HttpUtils.get(url, null);
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject json = new JSONObject(body);
                        if (json.optInt(ConfigKeys.RESULT_CODE) != 200) {
                            callback.onFailed(null);
                        } else {
                            String isIpEu = json.optString(ConfigKeys.RESULT_DATA);
                            callback.onSuccess(isIpEu);
                        }
                    } else {
                        callback.onFailed(new Exception("HttpRequest checkGdprIp response body is empty"));
                    }
                } catch (Throwable ex) {
                    callback.onFailed(new Exception("HttpRequest checkGdprIp response has error： " + ex.getMessage()));
                }
            }
        });
    }

    /**
     * Skips the user-id wait and builds its own parameter map. The map holds selected tracker
     * entries, the two global settings, the ad type and the caller's json. The whole query is
     * encoded and the reply decoded. Each failure carries a distinct message: empty body, empty
     * decoded body, code not 200, or empty data.
     */
    public static void fetchBiddingFromServer(final String adType, final String json, final Callback<String> callback) {
        ClassPresenceUtils.runTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String uri = ApiUrls.getBiddingUrl()
                            + ConfigKeys.PATH_CONFIG
                            + UpTracker.baseParams.get(ParamKeys.KEY_APP_ID) + ParamKeys.PATH_SEP
                            + UpTracker.baseParams.get(ParamKeys.KEY_PRODUCT_ID);
                    GlobalSettings globalSettings = GlobalSettings.getInstance();
                    HashMap<String, String> params = new HashMap<>();
                    // An exception while filling the map is swallowed, so the entries added before
                    // it are still sent.
                    try {
                        params.put(ParamKeys.KEY_PLATFORM, UpTracker.extraParams.get(ParamKeys.KEY_PLATFORM));
                        params.put(ConfigKeys.KEY_VER_NAME, UpTracker.extraParams.get(ConfigKeys.KEY_VER_NAME));
                        String userId = UpTracker.baseParams.get(ParamKeys.KEY_USER_ID);
                        String channel = UpTracker.baseParams.get(ParamKeys.KEY_CHANNEL);
                        params.put(ParamKeys.KEY_USER_ID, userId);
                        params.put(ParamKeys.KEY_CHANNEL, channel);
                        params.put(ConfigKeys.KEY_GLOBAL_ONE, globalSettings.getSettingOne());
                        params.put(ConfigKeys.KEY_GLOBAL_TWO, globalSettings.getSettingTwo());
                        params.put(ConfigKeys.KEY_AD_TYPE, adType);
                        params.put(ConfigKeys.KEY_JSON_BODY, json);
                    } catch (Exception e) {
                    }
                    String request = new UrlQuery()
                            .addParams(params)
                            .toString();
                    String data = UpDecode.encodeTextForString(request, null);
                    String body = HttpUtils.post(uri, data, null);
                    if (TextUtils.isEmpty(body)) {
                        callback.onFailed(new Exception("response body is empty"));
                    } else {
                        body = UpDecode.decodeTextForString(body, null);
                        if (TextUtils.isEmpty(body)) {
                            callback.onFailed(new Exception("response body is empty"));
                        } else {
                            JSONObject result = new JSONObject(body);
                            if (result.optInt(ConfigKeys.RESULT_CODE) != 200) {
                                callback.onFailed(new Exception("response is not 200"));
                            } else {
                                String biddingJson = result.optString(ConfigKeys.RESULT_DATA);
                                if (!TextUtils.isEmpty(biddingJson)) {
                                    callback.onSuccess(biddingJson);
                                } else {
                                    callback.onFailed(new Exception("response data is empty"));
                                }
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    // Only the message of the throwable is kept, so the original exception and its
                    // stack are lost.
                    callback.onFailed(new Exception("HttpRequest newBiddingFromServer: " + throwable.getMessage()));
                }
            }
        });
    }
}
