package com.renrato.newapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.Request;

/** A NetUtils call carries the token, the per-request key and its values as sent; every failure reaches onFail. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    /** What a callback got. */
    static class Answer implements AsyncHttpCallBack {
        /**
         * Null until the matching callback runs; await stops as soon as either field is set.
         */
        String success;
        String fail;

        @Override public void onSuccess(String response) { success = response; }
        @Override public void onFail(String response) { fail = response; }

        Answer await() throws InterruptedException {
            // Up to 300 rounds of idling the main looper and sleeping 50 ms, about 15 s in all, so
            // that callbacks posted to the main thread get to run.
            for (int i = 0; i < 300 && success == null && fail == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue("no answer", success != null || fail != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        // The Authorization header asserted below must equal this token.
        PreferenceUtils.setToken("token-1");
    }

    @Test
    public void errorStatusReachesOnFail() throws Exception {
        Backend.fail("/yxx_customer/api/poster/get/poster", 500);
        Answer a = new Answer();
        NetUtils.requestPostOne("https://portal.example/yxx_customer/api/poster/get/poster", a);
        a.await();
        assertEquals(null, a.success);
        assertNotNull(a.fail);
        List<Request> got = Backend.received("/yxx_customer/api/poster/get/poster");
        assertEquals(1, got.size());
        assertEquals("token-1", got.get(0).header("Authorization"));
        // the per-request key, RSA-encrypted under the 2048-bit public key: 256 bytes
        assertEquals(256, Base64.getDecoder().decode(got.get(0).header("Cid")).length);
    }

    @Test
    public void nonAsciiValuesArriveAsSent() throws Exception {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("name", "张三");
        for (String scheme : new String[]{"http", "https"}) {
            // Cleared for each scheme so that get(0) below reads this scheme's request, not the
            // previous one's.
            Backend.reset();
            String base = scheme + "://portal.example/echo/";
            Answer a = new Answer();
            NetUtils.requestPosts(base + "posts", new JSONObject(fields), a);
            a.await();
            a = new Answer();
            NetUtils.upApplyList(base + "apply", new JSONArray().put("车险"), a);
            a.await();
            a = new Answer();
            NetUtils.upLoadFile(base + "upload", fields, new ArrayList<>(), a);
            a.await();
            assertEquals(scheme, Map.of("name", "张三"), Backend.received("/echo/posts").get(0).json());
            assertEquals(scheme, List.of("车险"), Backend.received("/echo/apply").get(0).json());
            assertEquals(scheme, "张三", Backend.received("/echo/upload").get(0).fields().get("name"));
        }
    }

    @Test
    public void brokenRepliesAndRefusedConnectionsReachOnFail() throws Exception {
        Backend.cut("/cut");
        HashMap<String, String> data = new HashMap<>();
        data.put("data", "{}");
        data.put("key", "12345678");
        for (String scheme : new String[]{"http", "https"}) {
            // the stand-in breaks the 200 reply off midway; nothing listens on port 9
            for (String host : new String[]{"portal.example", "portal.example:9"}) {
                String url = scheme + "://" + host + "/cut";
                // Two schemes times two hosts times six calls give 24 calls. await demands an
                // answer and success must stay null, so each call has to end in onFail.
                List<Consumer<Answer>> calls = List.of(
                        a -> NetUtils.requestGet(url, null, a),
                        a -> NetUtils.requestPost(url, data, a),
                        a -> NetUtils.requestPostOne(url, a),
                        a -> NetUtils.requestPosts(url, new JSONObject(), a),
                        a -> NetUtils.upApplyList(url, new JSONArray(), a),
                        a -> NetUtils.upLoadFile(url, data, new ArrayList<>(), a));
                for (Consumer<Answer> call : calls) {
                    Answer a = new Answer();
                    call.accept(a);
                    a.await();
                    assertNull(url, a.success);
                }
            }
        }
    }
}
