package com.up.ads.core.utils;

import com.up.ads.abtest.ApiUrls;
import com.up.ads.tool.http.HttpUtils;
import com.up.ads.tool.http.UrlQuery;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends an event or a log line, with the base params, to the backend's tracking URL.
 */
public class UpTracker {

    /** Sent with every message; UPAdsSdk.init fills them. */
    public static final HashMap<String, String> baseParams = new HashMap<>();
    public static final HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Keeps insertion order, so the body lists the params in the order they were added.
     */
    private final Map<String, String> message = new LinkedHashMap<>();

    /** A new message each call, so that callers on several threads never share one. */
    public static UpTracker getInstance() {
        return new UpTracker();
    }

    public UpTracker event(String name) {
        message.put("event", name);
        return this;
    }

    /**
     * A later put overwrites an earlier key, so params or extras can replace the event name.
     */
    public UpTracker params(Map<String, String> params) {
        message.putAll(params);
        return this;
    }

    public UpTracker addExtras(Map<String, String> extras) {
        message.putAll(extras);
        return this;
    }

    public void log(String text) {
        // A log line is always sent asynchronously.
        message.put("log", text);
        send(false);
    }

    /** With sync false the message is posted on the task runner, so the caller never waits for it. */
    public void send(boolean sync) {
        // Built on the calling thread, so later changes to this message do not reach the body.
        // Base params come first; a key in both maps is sent twice.
        final String body = new UrlQuery().addParams(baseParams).addParams(message).toString();
        Runnable post = new Runnable() {
            @Override
            public void run() {
                // The answer is dropped; HttpUtils gives null on failure instead of throwing, so a
                // lost message is silent.
                HttpUtils.post(ApiUrls.getTrackUrl(), body, null);
            }
        };
        if (sync) {
            post.run();
        } else {
            ClassPresenceUtils.runTask(post);
        }
    }
}
