package com.renrato.exx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.renrato.exx.R;
import com.renrato.exx.ui.CommonActivity;
import com.renrato.exx.ui.HomeActivity;
import com.renrato.exx.ui.LocalAlbumActivity;
import com.renrato.exx.util.AlbumHelper;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.PreferencesManagerUtil;
import com.renrato.exx.util.ShPUtil;

import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Backend;
import stubserver.Exx;

/** The older version's plugins, called from a started exx CommonActivity as its page's bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class ExxPluginsTest {

    /** The device's MediaStore: the pictures (and videos) put there by the test. */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            paths.forEach(path -> c.addRow(new Object[]{path}));
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private CommonActivity page;
    private NativeToJsMessageQueue queue;
    private final StringBuilder answers = new StringBuilder();
    private int ids;
    private int request;

    @Before
    public void start() throws Exception {
        Backend.start();
        Backend.reset();
        Media.paths.clear();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Media.paths.add(f.getPath());
        }
        Robolectric.setupContentProvider(Media.class, "media");
        AlbumHelper.init(RuntimeEnvironment.getApplication());
        AppConfigs.CSID = "C9";
        page = Robolectric.buildActivity(CommonActivity.class, new Intent()).setup().get();
        Field f = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        f.setAccessible(true);
        queue = (NativeToJsMessageQueue) f.get(page.appView);
        queue.setBridgeMode(0); // keep results for popAndEncode
    }

    private String exec(String service, String action, String args) {
        String id = service + (++ids);
        page.appView.getPluginManager().exec(service, action, id, args);
        return id;
    }

    /** What was last answered to callback id, e.g. "S01 id sok" for success("ok"), waiting for it. */
    private String answer(String id) {
        waitFor(() -> {
            String s = queue.popAndEncode(false);
            if (s != null) {
                answers.append(s).append('\n');
            }
            return answers.indexOf(" " + id + " ") >= 0;
        });
        String all = answers.toString();
        int start = all.lastIndexOf(" " + id + " ");
        return all.substring(all.lastIndexOf(' ', start - 1) + 1, all.indexOf('\n', start));
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 200);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Intent started() {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        request = next[0].requestCode;
        return next[0].intent;
    }

    /** Taps 相册 in the picture dialog, checks the first count pictures in the album and taps 完成. */
    private void pickInAlbum(boolean dialog, int count) {
        if (dialog) {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.photo).performClick();
            ShadowDialog.reset();
        }
        Activity album = Robolectric.buildActivity(LocalAlbumActivity.class, started()).setup().get();
        GridView grid = album.findViewById(R.id.album_gridview);
        for (int i = 0; i < count; i++) {
            ((CheckBox) ((FrameLayout) grid.getAdapter().getView(i, null, grid)).getChildAt(1)).setChecked(true);
        }
        album.findViewById(R.id.album_selecte_count).performClick();
        shadowOf(page).callOnActivityResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    private static String requestObject(Exx.Upload u, String key) {
        return String.valueOf(((Map<?, ?>) u.request().get("requestObject")).get(key));
    }

    @Test
    public void photoPickerAndNCarPhotoAnswerThePictureVisitUrl() {
        assertTrue(page.appView.getPluginManager().getPlugin("PhotoPicker") instanceof PhotoPicker);
        String id = exec("PhotoPicker", "pick", "[]");
        pickInAlbum(true, 1);
        String reply = answer(id);
        assertEquals("S11 " + id + " shttps://api.example/upload/1/" + Exx.uploads().get(0).fileName(), reply);
        assertEquals("C9", Exx.uploads().get(0).request().get("customerId"));
        assertEquals("photo", requestObject(Exx.uploads().get(0), "businessDataType"));
        id = exec("UploadNCarPhoto", "uploadImage", "[\"05\",\"O1\",\"front\"]");
        pickInAlbum(true, 1);
        assertTrue(answer(id).startsWith("S11 " + id + " shttps://api.example/upload/2/"));
        assertEquals("O1", requestObject(Exx.uploads().get(1), "orderNo"));
    }

    @Test
    public void aFailedUploadIsToldAndNotAnswered() {
        Backend.fail(Exx.UPLOAD, 500);
        exec("PhotoPicker", "pick", "[]");
        pickInAlbum(true, 1);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, queue.popAndEncode(false));
    }

    @Test
    public void carPhotoTbPhotoAndMovieUploadWhatWasPicked() {
        String id = "";
        for (String slot : new String[]{"01", "03"}) {
            id = exec("UploadCarPhoto", "pick", "[\"\",\"\",\"\",\"" + slot + "\"]");
            pickInAlbum(true, 1);
            assertEquals("S01 " + id + " sok", answer(id));
        }
        id = exec("UploadCarPhoto", "upload", "[\"06\",\"O2\",\"x\"]");
        assertEquals("S01 " + id + " sok", answer(id));
        assertEquals("06", requestObject(Exx.uploads().get(0), "businessDataType"));
        waitFor(() -> Exx.uploads().size() == 2);
        assertNotEquals(Exx.uploads().get(0).fileName(), Exx.uploads().get(1).fileName());
        id = exec("UploadTBPhoto", "pick", "[]");
        pickInAlbum(true, 2);
        answer(id);
        id = exec("UploadTBPhoto", "upload", "[\"07\",\"O3\",\"y\"]");
        assertEquals("S01 " + id + " sok", answer(id));
        assertEquals(4, Exx.uploads().size());
        assertEquals("O3", requestObject(Exx.uploads().get(3), "orderNo"));
        id = exec("UploadMovie", "pickLocal", "[]");
        assertEquals(Intent.ACTION_PICK, started().getAction());
        shadowOf(page).callOnActivityResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        assertEquals("S01 " + id + " sok", answer(id));
        id = exec("UploadMovie", "upload", "[\"08\",\"O4\",\"z\"]");
        assertEquals("S01 " + id + " sok", answer(id));
        assertEquals("a.jpg", Exx.uploads().get(4).fileName());
    }

    @Test
    public void ocrToolReturnsBothCardsFields() throws Exception {
        Map<String, String> more = Map.of("vehicle_license_main_register_date", "20200101", "vehicle_license_main_issue_date", "20200102");
        Map<String, String> all = new java.util.HashMap<>(Map.of("name", "张三", "id_number", "110101199001011234",
                "vehicle_license_main_plate_num", "京A12345", "vehicle_license_main_vehicle_type", "小型轿车",
                "vehicle_license_main_owner", "张三", "address", "北京", "vehicle_license_main_user_character", "非营运",
                "vehicle_license_main_model", "M1", "vehicle_license_main_vin", "VIN1", "vehicle_license_main_engine_no", "E1"));
        all.putAll(more);
        Exx.readCards(all);
        String id = exec("UploadOCRTool", "isCard", "[]");
        pickInAlbum(false, 1);
        assertEquals("S11 " + id + " sok", answer(id));
        id = exec("UploadOCRTool", "vlCard", "[]");
        pickInAlbum(false, 1);
        answer(id);
        id = exec("UploadOCRTool", "suerCard", "[\"O5\"]");
        String reply = answer(id);
        JSONObject cards = new JSONObject(reply.substring(reply.indexOf(" {") + 1));
        assertEquals("110101199001011234", cards.getJSONObject("idcard").getString("idno"));
        assertEquals("京A12345", cards.getJSONObject("vlcard").getString("PlateNo"));
        assertEquals("20200102", cards.getJSONObject("vlcard").getString("IssueDate"));
        assertEquals("03", requestObject(Exx.uploads().get(1), "businessDataType"));
    }

    @Test
    public void userTitleSmsAndShare() throws Exception {
        String user = "{\"resultCode\":\"0\",\"responseObject\":{\"userInfo\":{\"realName\":\"李四\",\"customerId\":\"C5\","
                + "\"vipValue\":\"2\",\"cityName\":\"上海\"}}}";
        exec("RegesiterData", "getUserInfo", "[" + JSONObject.quote(user) + "]");
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("C5", PreferencesManagerUtil.getInstance(page).getCustomID());
        assertEquals(user, ShPUtil.getParam(page, "userinfo", ""));
        assertTrue(page.isFinishing());
        String id = exec("Signin", "doSignin", "[]");
        assertTrue(answer(id).contains("\"customerId\":\"C5\""));
        exec("TitleCordova", "doTitle", "[\"订单列表\"]");
        waitFor(() -> "订单列表".equals(((TextView) page.findViewById(R.id.title_tv)).getText().toString()));
        exec("SmsPhone", "smphone", "[\"13800000000\",\"你好\"]");
        Intent sms = started();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("13800000000", sms.getStringExtra("address"));
        assertEquals("你好", sms.getStringExtra("sms_body"));
        exec("ShareTool", "shareContent", "[\"1\",\"好保险\",\"https://h5.example/p\"]");
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好保险 https://h5.example/p", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
    }
}
