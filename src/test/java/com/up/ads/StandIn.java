package com.up.ads;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.up.standin.StandInBackend;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the stand-in backend running and the SDK initialized, as in an app; waits for requests. */
public class StandIn {

    public static final String APP_ID = "test-app";

    /** Starts the stand-in once, forgets what earlier tests left in it, and initializes the SDK. */
    public static Context start() throws Exception {
        StandInBackend.start();
        // Drops the requests and set answers that earlier tests left, so counts start at zero.
        StandInBackend.reset();
        Context context = RuntimeEnvironment.getApplication();
        // Runs again for each test and puts the same app id into baseParams again.
        UPAdsSdk.init(context, APP_ID);
        return context;
    }

    /** Waits up to 10 s for this many requests on the path that starts with the segment. */
    public static List<StandInBackend.Request> await(String name, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms until at least count requests arrive, so extra requests still pass.
        while (StandInBackend.requests(name).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<StandInBackend.Request> requests = StandInBackend.requests(name);
        assertTrue("requests on /" + name + ": " + requests.size(), requests.size() >= count);
        return requests;
    }

    /** The stand-in's data file that answers the path that starts with the segment. */
    public static JSONObject data(String name) throws Exception {
        // The resource must exist: a missing file gives a null stream, and the read then throws.
        try (InputStream in = StandIn.class.getResourceAsStream("/backend/" + name + ".json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
