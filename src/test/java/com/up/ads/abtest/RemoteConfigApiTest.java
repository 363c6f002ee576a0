package com.up.ads.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.up.ads.Result;
import com.up.ads.StandIn;
import com.up.ads.UPAdsSdk;
import com.up.ads.rank.RankConfig;
import com.up.ads.strings.ConfigKeys;
import com.up.standin.StandInBackend;
import com.up.standin.StandInBackend.Request;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Each call runs as in an app after UPAdsSdk.init, against the stand-in backend of stubs/.
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigApiTest {

    /**
     * The application context that StandIn.start returns; tests pass it to the API calls and read
     * its files directory.
     */
    private Context context;
    /**
     * The path tail shared by the version, config and gdpr endpoints: the app id, then the package
     * name, each after a slash.
     */
    private String appPath;

    @Before
    public void setUp() throws Exception {
        context = StandIn.start();
        appPath = "/" + StandIn.APP_ID + "/" + context.getPackageName();
    }

    @Test
    public void fetchVersionPostsTheEncodedBaseParams() throws Exception {
        Result<String> version = new Result<>();
        RemoteConfigApi.fetchVersion(version);
        // The callback gets only the "a" field of the version answer, not the whole JSON.
        assertEquals(StandIn.data("version").getString("a"), version.value());
        Request request = StandIn.await("version", 1).get(0);
        assertEquals("/version" + appPath, request.path);
        // The body arrives encoded, so it is decoded before looking for the app_id form field.
        assertTrue(UpDecode.decodeTextForString(request.body, null).contains("app_id=" + StandIn.APP_ID));
    }

    @Test
    public void fetchConfigDecodesTheAnswerAndSavesItEncoded() throws Exception {
        Result<String> config = new Result<>();
        RemoteConfigApi.fetchConfig(config);
        // The callback gets only the inner "data" object, as JSON text.
        String data = StandIn.data("config").getJSONObject("data").toString();
        assertEquals(data, config.value());
        String saved = new String(Files.readAllBytes(new File(context.getFilesDir(), ConfigKeys.CONFIG_FILE_NAME).toPath()));
        // The file keeps the whole answer encoded, data wrapper included, so it is decoded and
        // unwrapped before comparing.
        assertEquals(data, new JSONObject(UpDecode.decodeTextForString(saved, null)).getJSONObject("data").toString());
        assertEquals("/config" + appPath, StandIn.await("config", 1).get(0).path);
    }

    @Test
    public void fetchConfigAltReadsThePlainAnswer() throws Exception {
        Result<String> config = new Result<>();
        RemoteConfigApi.fetchConfigAlt(config);
        // config-alt is not among the backend's encoded paths, so the callback gets the data
        // object with no decoding.
        assertEquals(StandIn.data("config-alt").getJSONObject("data").toString(), config.value());
    }

    @Test
    public void fetchAuctionPostsTheIdsAsAForm() throws Exception {
        Result<String> auction = new Result<>();
        RemoteConfigApi.fetchAuction(context, new ArrayList<>(Arrays.asList("a", "b")), auction);
        // Both sides are parsed and printed again, so the check ignores the data file's spacing.
        assertEquals(StandIn.data("auc").toString(), new JSONObject(auction.value()).toString());
        Request request = StandIn.await("auc", 1).get(0);
        // The ids are joined with commas into a single reqs form field, while the app id and
        // package go in the query.
        assertEquals("reqs=a,b", request.body);
        assertEquals("appid=3007&pid=" + context.getPackageName(), request.query);
    }

    @Test
    public void postCallbackGivesTheRet() throws Exception {
        Result<String> ret = new Result<>();
        RemoteConfigApi.postCallback(context, "{\"click\":1}", "banner", "store", ret);
        assertEquals(StandIn.data("cb").getString("ret"), ret.value());
        Request request = StandIn.await("cb", 1).get(0);
        assertEquals("{\"click\":1}", request.body);
        // Only the end of the query is fixed: adt and then aff follow whatever parameters come
        // first.
        assertTrue(request.query.endsWith("&adt=banner&aff=store"));
    }

    @Test
    public void fetchAbtConfigSendsTheAccountAndUserInfo() throws Exception {
        Result<String> abt = new Result<>();
        RemoteConfigApi.fetchAbtConfig(context, "acc-1", true, 1, "store", "f", 30, new String[]{"vip"}, abt);
        // The abt answer reaches the callback still encoded, so the test decodes it before
        // comparing with the data file.
        assertEquals(StandIn.data("abt").toString(), new JSONObject(UpDecode.decodeTextForString(abt.value(), null)).toString());
        String body = StandIn.await("abt", 1).get(0).body;
        // The body is passed as the assertion message, so a failure shows what was sent.
        assertTrue(body, body.contains("account=acc-1"));
        // The user info goes as one form-encoded JSON field built from the gender, age and tags
        // arguments.
        assertTrue(body, body.contains("userInfo=%7B%22gender%22%3A%22f%22%2C%22age%22%3A%2230%22%2C%22tags%22%3A%5B%22vip%22%5D%7D"));
    }

    @Test
    public void fetchAbtConfigBeforeInitWaitsOnADaemonThread() throws Exception {
        // Clearing the private static init flag by reflection makes the call see an SDK that is
        // not yet initialized.
        Field inited = UPAdsSdk.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);
        Result<String> abt = new Result<>();
        RemoteConfigApi.fetchAbtConfig(context, "acc-2", false, 0, "store", null, 0, null, abt);
        // After a 300 ms pause no abt request may have arrived, which shows the call is held back
        // until init.
        Thread.sleep(300);
        assertTrue(StandInBackend.requests("abt").isEmpty());
        // Initializing lets the held call go ahead; its body then carries a user info with no
        // fields, since gender, age and tags were unset.
        UPAdsSdk.init(context, StandIn.APP_ID);
        abt.value();
        assertTrue(StandIn.await("abt", 1).get(0).body.contains("userInfo=%7B%7D"));
    }

    @Test
    public void fetchAbtConfigReportsACallbackThatThrows() throws Exception {
        // onSuccess throws, so the test can check that the API hands the exception to the failure
        // path, with it as the cause.
        Result<String> abt = new Result<String>() {
            @Override
            public void onSuccess(String result) {
                throw new IllegalStateException("bad answer");
            }
        };
        RemoteConfigApi.fetchAbtConfig(context, "acc-3", false, 0, "store", null, 0, null, abt);
        assertEquals("bad answer", abt.failure().getCause().getMessage());
        // The error is also reported to the track endpoint; the log text is form-encoded, so
        // spaces show as + and the colon as %3A.
        String log = StandIn.await("track", 1).get(0).body;
        assertTrue(log, log.contains("log=HttpRequest+getAbtConfig%3A+bad+answer") && log.contains("body_length="));
    }

    @Test
    public void fetchRanksReadsBothFieldsAndFailsOnInvalidJson() throws Exception {
        Result<RankConfig> ranks = new Result<>();
        RemoteConfigApi.fetchRanks(ranks);
        RankConfig config = ranks.value();
        // The first and second fields are read from the answer's "a" and "b" fields.
        assertEquals(StandIn.data("ranks").getString("a"), config.first);
        assertEquals(StandIn.data("ranks").getString("b"), config.second);

        // From here on, ranks answers with this text, which is not JSON, so the call has to end in
        // failure.
        StandInBackend.answer("ranks", "not json");
        Result<RankConfig> invalid = new Result<>();
        RemoteConfigApi.fetchRanks(invalid);
        invalid.failure();
    }

    @Test
    public void checkReachableTakesTheFirstAnswerAndFailsOnlyWhenAllSixFail() throws Exception {
        Result<Boolean> reachable = new Result<>();
        RemoteConfigApi.checkReachable(reachable);
        assertTrue(reachable.value());

        // With this text as the answer, the call still succeeds but reads it as not reachable,
        // giving false.
        StandInBackend.answer("check", "Blocked in this region");
        Result<Boolean> blocked = new Result<>();
        RemoteConfigApi.checkReachable(blocked);
        assertFalse(blocked.value());

        // For an empty answer the backend sends 200 with no body; the call treats that as failing
        // and goes through all its attempts before giving up.
        StandInBackend.answer("check", "");
        Result<Boolean> none = new Result<>();
        RemoteConfigApi.checkReachable(none);
        none.failure();
        // At least six rather than exactly six, because the requests of the two earlier calls in
        // this test are counted too.
        assertTrue(StandInBackend.requests("check").size() >= 6);
    }

    @Test
    public void reportGdprStatusPutsTheStatusInTheUrl() throws Exception {
        // There is no callback, so the test only waits for the request to arrive.
        RemoteConfigApi.reportGdprStatus(1);
        Request request = StandIn.await("gdpr", 1).get(0);
        assertEquals("/gdpr" + appPath, request.path);
        // The status is sent in the query, not in a body.
        assertEquals("status=1", request.query);
    }

    @Test
    public void checkGdprIpGivesTheData() throws Exception {
        Result<String> isEu = new Result<>();
        RemoteConfigApi.checkGdprIp(isEu);
        assertEquals(StandIn.data("gdpr-ip").getString("data"), isEu.value());
    }

    @Test
    public void fetchBiddingGivesTheDataAndFailsOnEmptyData() throws Exception {
        Result<String> bidding = new Result<>();
        RemoteConfigApi.fetchBiddingFromServer("banner", "{}", bidding);
        assertEquals(StandIn.data("bidding").getJSONObject("data").toString(), bidding.value());
        // The request body is encoded as well and is decoded to find the ad_type field.
        String request = UpDecode.decodeTextForString(StandIn.await("bidding", 1).get(0).body, null);
        assertTrue(request, request.contains("ad_type=banner"));

        // The backend still encodes this override, since bidding is an encoded path, so the call
        // decodes an answer whose data is empty.
        StandInBackend.answer("bidding", "{\"code\":200,\"data\":\"\"}");
        Result<String> empty = new Result<>();
        RemoteConfigApi.fetchBiddingFromServer("banner", "{}", empty);
        assertEquals("response data is empty", empty.failure().getMessage());
    }

    @Test
    public void pingUrlRequestsTheUrl() throws Exception {
        // The backend also answers for the .example hosts, so this request is kept under its first
        // path segment, ping, with its raw query.
        RemoteConfigApi.pingUrl("https://backend.example/ping?from=test");
        assertEquals("from=test", StandIn.await("ping", 1).get(0).query);
    }
}
