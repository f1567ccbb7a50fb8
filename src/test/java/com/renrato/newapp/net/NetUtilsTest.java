package com.renrato.newapp.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.net.asynchttp.AsyncProgressCallBack;
import com.renrato.newapp.utils.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;
import stubserver.Portal;
import stubserver.Request;
import stubserver.Uploads;
import stubserver.Versions;

/** Each NetUtils call carries its request to the backend stand-in and hands the answer to its callback. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    private static final String PORTAL = "https://portal.example/yxx_customer/api/";
    private static final String VENDOR = "https://portal.vendor.example/";

    /** What a callback got, on which thread. */
    static class Answer implements AsyncHttpCallBack, AsyncProgressCallBack {
        String success;
        String fail;
        boolean onMainThread;

        @Override public void onSuccess(String response) { success = response; onMainThread = Looper.myLooper() == Looper.getMainLooper(); }
        @Override public void onFail(String response) { fail = response; }
        @Override public void progress(int progress) { }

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

    private static Request last(String path) {
        List<Request> got = Backend.received(path);
        assertEquals(1, got.size());
        Request r = got.get(0);
        assertEquals("token-1", r.header("Authorization"));
        // the per-request key, RSA-encrypted under the 2048-bit public key: 256 bytes
        assertEquals(256, Base64.getDecoder().decode(r.header("Cid")).length);
        return r;
    }

    @Test
    public void getCarriesItsQueryAndHandsTheAnswerBack() throws Exception {
        Versions.offerApk("2.0.1");
        HashMap<String, String> params = new HashMap<>();
        params.put("customerId", "c 1");
        Answer a = new Answer();
        NetUtils.requestGet(VENDOR + "yxx_customer/api/user/get/project/version", params, a);
        a.await();
        assertEquals("c 1", last("/yxx_customer/api/user/get/project/version").query("customerId"));
        assertTrue(a.onMainThread);
        assertEquals("2.0.1", new JSONObject(a.success).getJSONArray("responseBody").getJSONObject(0).getString("appVersion"));
    }

    @Test
    public void jsonPostCarriesItsBody() throws Exception {
        Portal.publish("续保提醒");
        Answer a = new Answer();
        NetUtils.requestPosts(PORTAL + "customer/get/publishRemind", new JSONObject().put("customerIdNo", "110"), a);
        a.await();
        assertEquals("110", ((java.util.Map<?, ?>) last("/yxx_customer/api/customer/get/publishRemind").json()).get("customerIdNo"));
        assertTrue(a.success, a.success.contains("续保提醒"));
    }

    @Test
    public void emptyPostSendsNoBody() throws Exception {
        Portal.addPoster("https://h5.app.example/p.png", "https://h5.app.example/p");
        Answer a = new Answer();
        NetUtils.requestPostOne(PORTAL + "poster/get/poster", a);
        a.await();
        assertEquals(0, last("/yxx_customer/api/poster/get/poster").body.length);
        assertEquals("1", new JSONObject(a.success).getJSONObject("responseBody").getString("showPosterFlag"));
    }

    @Test
    public void uploadIsStoredByTheBackend() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car.jpg");
        byte[] bytes = {1, 2, 3, 0, (byte) 0xff};
        Files.write(file.toPath(), bytes);
        HashMap<String, String> params = new HashMap<>();
        params.put("orderNo", "A1");
        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        Answer a = new Answer();
        NetUtils.upLoadFile("https://upload.example/yxx_insurance/api/insurance/carUploadImage2", params, files, a);
        a.await();
        assertNotNull(a.success);
        last("/yxx_insurance/api/insurance/carUploadImage2");
        Uploads.Stored stored = Uploads.stored().get(0);
        assertEquals("A1", stored.fields().get("orderNo"));
        assertEquals("car.jpg", stored.fileName());
        assertArrayEquals(bytes, stored.bytes());
    }

    @Test
    public void downloadsWriteTheServedFile() throws Exception {
        Versions.offerApk("3.1.4");
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.apk");
        Answer a = new Answer();
        NetUtils.downloadFile(VENDOR + "download/NewExingxiao.apk", apk.getPath(), a);
        a.await();
        assertNotNull(a.fail, a.success);
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("3.1.4\n", new String(zip.getInputStream(zip.getEntry("assets/version.txt")).readAllBytes()));
        }
        File h5 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "h5.zip");
        Answer b = new Answer();
        NetUtils.downloadFileH5(VENDOR + "download/yxx_h5.zip", h5.getPath(), b);
        b.await();
        try (ZipFile zip = new ZipFile(h5)) {
            assertNotNull(zip.getEntry("index.html"));
        }
    }

    @Test
    public void errorStatusReachesOnFail() throws Exception {
        Backend.fail("/yxx_customer/api/poster/get/poster", 500);
        Answer a = new Answer();
        NetUtils.requestPostOne(PORTAL + "poster/get/poster", a);
        a.await();
        assertEquals(null, a.success);
        assertNotNull(a.fail);
    }
}
