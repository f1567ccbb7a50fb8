package com.renrato.newapp.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.PreferenceUtils;

import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.Request;

/** A NetUtils call carries the token and the per-request key, and an error status reaches onFail. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    /** What a callback got. */
    static class Answer implements AsyncHttpCallBack {
        String success;
        String fail;

        @Override public void onSuccess(String response) { success = response; }
        @Override public void onFail(String response) { fail = response; }

        Answer await() throws InterruptedException {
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
}
