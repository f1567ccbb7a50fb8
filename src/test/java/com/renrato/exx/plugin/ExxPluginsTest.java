/*
 * Drives the bridge plugins of a CommonActivity through Page, which calls a plugin action by name
 * and returns a callback id; answer(id) later yields the reply that was sent for that id. Before
 * each test, the backend's recorded requests and failure settings are cleared, the album gets two
 * device pictures and the customer ID is set. Picking goes through the picture dialog and the
 * album, and uploads reach the backend's upload endpoint, where the tests read the recorded
 * requests and make uploads fail or be refused. Replies are compared as exact strings made of a
 * status prefix, the callback id and the payload.
 */
package com.renrato.exx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.renrato.exx.R;
import com.renrato.exx.ui.CommonActivity;
import com.renrato.exx.ui.HomeActivity;
import com.renrato.exx.util.AlbumHelper;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.PreferencesManagerUtil;
import com.renrato.exx.util.ShPUtil;
import com.renrato.newapp.cordova.Page;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Backend;
import stubserver.Exx;

/** The older version's plugins, called from a started exx CommonActivity as its page's bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class ExxPluginsTest {

    /**
     * Built fresh for each test, so no plugin state carries over between tests.
     */
    private CommonActivity host;
    /**
     * Every exec, tap, album pick and answer in these tests goes through this wrapper around the
     * host and its web view.
     */
    private Page page;

    @Before
    public void start() throws Exception {
        Backend.start();
        // Clears recorded requests and the failures or refusals an earlier test set up.
        Backend.reset();
        // The album will list these two files, so pickInAlbum(2) can check both.
        Page.device("a.jpg", "b.jpg");
        AlbumHelper.init(RuntimeEnvironment.getApplication());
        // This ID comes back as the upload request's customerId.
        AppConfigs.CSID = "C9";
        host = Robolectric.buildActivity(CommonActivity.class, new Intent()).setup().get();
        page = new Page(host, host.appView);
    }

    /** Taps 相册 in the picture dialog, checks the first count pictures in the album and taps 完成. */
    private void pickInAlbum(int count) {
        page.tap(R.id.photo);
        page.pickInAlbum(count);
    }

    /**
     * Reads one key of the nested requestObject map of a recorded upload; String.valueOf turns a
     * missing key into the text "null" instead of throwing.
     */
    private static String requestObject(Exx.Upload u, String key) {
        return String.valueOf(((Map<?, ?>) u.request().get("requestObject")).get(key));
    }

    @Test
    public void photoPickerAndNCarPhotoAnswerThePictureVisitUrl() {
        // The name given to exec resolves to a PhotoPicker instance through the plugin manager.
        assertTrue(host.appView.getPluginManager().getPlugin("PhotoPicker") instanceof PhotoPicker);
        String id = page.exec("PhotoPicker", "pick", "[]");
        pickInAlbum(1);
        String reply = page.answer(id);
        // The reply carries the visit URL made from the upload's sequence number and the first
        // upload's file name, e.g. .../upload/1/<name>.
        assertEquals("S11 " + id + " shttps://api.example/upload/1/" + Exx.uploads().get(0).fileName(), reply);
        assertEquals("C9", Exx.uploads().get(0).request().get("customerId"));
        assertEquals("photo", requestObject(Exx.uploads().get(0), "businessDataType"));
        // The second argument, O1, goes into the request object as orderNo; this second upload
        // gets sequence number 2 in its URL.
        id = page.exec("UploadNCarPhoto", "uploadImage", "[\"05\",\"O1\",\"front\"]");
        pickInAlbum(1);
        assertTrue(page.answer(id).startsWith("S11 " + id + " shttps://api.example/upload/2/"));
        assertEquals("O1", requestObject(Exx.uploads().get(1), "orderNo"));
    }

    @Test
    public void aFailedUploadIsToldAndAnsweredAsAnError() {
        // Every upload now answers HTTP 500.
        Backend.fail(Exx.UPLOAD, 500);
        String id = page.exec("PhotoPicker", "pick", "[]");
        pickInAlbum(1);
        // Waits for the failure toast, which shows the upload ran and failed before the reply is
        // read.
        Page.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("F09 " + id + " s上传失败", page.answer(id));
        Backend.reset();
        // After the reset the backend accepts the request but refuses the file, and that is
        // answered with the same error reply as the 500.
        Exx.refuseUploads("文件不能接收");
        id = page.exec("PhotoPicker", "pick", "[]");
        pickInAlbum(1);
        assertEquals("F09 " + id + " s上传失败", page.answer(id));
    }

    @Test
    public void carPhotoTbPhotoAndMovieUploadWhatWasPicked() {
        String id = "";
        // The fourth argument is the photo slot; pick only stores the picture and answers ok, and
        // no upload happens yet.
        for (String slot : new String[]{"01", "03"}) {
            id = page.exec("UploadCarPhoto", "pick", "[\"\",\"\",\"\",\"" + slot + "\"]");
            pickInAlbum(1);
            assertEquals("S01 " + id + " sok", page.answer(id));
        }
        // upload sends the pictures of both slots; the first arrives by the time it answers, and
        // the second may come later, hence the wait.
        id = page.exec("UploadCarPhoto", "upload", "[\"06\",\"O2\",\"x\"]");
        assertEquals("S01 " + id + " sok", page.answer(id));
        assertEquals("06", requestObject(Exx.uploads().get(0), "businessDataType"));
        Page.waitFor(() -> Exx.uploads().size() == 2);
        // Each slot's picture is sent under its own file name.
        assertNotEquals(Exx.uploads().get(0).fileName(), Exx.uploads().get(1).fileName());
        id = page.exec("UploadTBPhoto", "pick", "[]");
        // Two album pictures are picked for the TB plugin; its answer is read only to consume it.
        pickInAlbum(2);
        page.answer(id);
        id = page.exec("UploadTBPhoto", "upload", "[\"07\",\"O3\",\"y\"]");
        assertEquals("S01 " + id + " sok", page.answer(id));
        // Four uploads in all: two car slots and two TB pictures.
        assertEquals(4, Exx.uploads().size());
        assertEquals("O3", requestObject(Exx.uploads().get(3), "orderNo"));
        // pickLocal starts a system ACTION_PICK, and the chosen video URI comes back through
        // page.result with the plugin's request code.
        id = page.exec("UploadMovie", "pickLocal", "[]");
        assertEquals(Intent.ACTION_PICK, page.started().getAction());
        page.result(UploadMovie.REQUEST_CODE_CAPTURE_ALBUM, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        assertEquals("S01 " + id + " sok", page.answer(id));
        id = page.exec("UploadMovie", "upload", "[\"08\",\"O4\",\"z\"]");
        assertEquals("S01 " + id + " sok", page.answer(id));
        // The fifth upload is the video, and its recorded file name is a.jpg.
        assertEquals("a.jpg", Exx.uploads().get(4).fileName());
    }

    @Test
    public void ocrToolReturnsBothCardsFields() throws Exception {
        // Map.of takes at most ten key-value pairs, so these two dates go into a second map that
        // is merged into the mutable copy below.
        Map<String, String> more = Map.of("vehicle_license_main_register_date", "20200101", "vehicle_license_main_issue_date", "20200102");
        Map<String, String> all = new java.util.HashMap<>(Map.of("name", "张三", "id_number", "110101199001011234",
                "vehicle_license_main_plate_num", "京A12345", "vehicle_license_main_vehicle_type", "小型轿车",
                "vehicle_license_main_owner", "张三", "address", "北京", "vehicle_license_main_user_character", "非营运",
                "vehicle_license_main_model", "M1", "vehicle_license_main_vin", "VIN1", "vehicle_license_main_engine_no", "E1"));
        all.putAll(more);
        // Card recognition on the backend will return these twelve fields.
        Exx.readCards(all);
        // isCard and vlCard each pick one picture; suerCard with order O5 then answers with the
        // fields of both cards as one JSON object.
        String id = page.exec("UploadOCRTool", "isCard", "[]");
        page.pickInAlbum(1);
        assertEquals("S11 " + id + " sok", page.answer(id));
        id = page.exec("UploadOCRTool", "vlCard", "[]");
        page.pickInAlbum(1);
        page.answer(id);
        id = page.exec("UploadOCRTool", "suerCard", "[\"O5\"]");
        String reply = page.answer(id);
        // indexOf(" {") + 1 skips the space, so the JSON parse starts at the brace.
        JSONObject cards = new JSONObject(reply.substring(reply.indexOf(" {") + 1));
        // Backend keys are renamed in the reply: id_number becomes idno, plate_num becomes PlateNo
        // and issue_date becomes IssueDate.
        assertEquals("110101199001011234", cards.getJSONObject("idcard").getString("idno"));
        assertEquals("京A12345", cards.getJSONObject("vlcard").getString("PlateNo"));
        assertEquals("20200102", cards.getJSONObject("vlcard").getString("IssueDate"));
        // The second upload, from vlCard, is sent with businessDataType 03.
        assertEquals("03", requestObject(Exx.uploads().get(1), "businessDataType"));
    }

    @Test
    public void ocrToolTriesTheSecondCardAndAnswersWhenTheFirstIsRefusedOrFails() {
        // Round 0 runs against refused uploads and round 1 against HTTP 500, which is set at the
        // end of round 0.
        Exx.refuseUploads("证件无法识别");
        for (int round = 0; round < 2; round++) {
            page.exec("UploadOCRTool", "isCard", "[]");
            page.pickInAlbum(1);
            page.exec("UploadOCRTool", "vlCard", "[]");
            page.pickInAlbum(1);
            String id = page.exec("UploadOCRTool", "suerCard", "[\"O5\"]");
            // Even when both cards fail, suerCard answers success with an empty object.
            assertEquals("S11 " + id + " {}", page.answer(id));
            // Both cards are still sent, so the first card's failure does not stop the second.
            assertEquals(2, Backend.received(Exx.UPLOAD).size());
            Backend.reset();
            Backend.fail(Exx.UPLOAD, 500); // the next round's uploads fail
        }
    }

    @Test
    public void carPhotosAndAVideoRefusedOrFailedAreAnsweredAsErrorsAndSentOnceAgain() {
        for (String slot : new String[]{"01", "03"}) {
            String id = page.exec("UploadCarPhoto", "pick", "[\"\",\"\",\"\",\"" + slot + "\"]");
            pickInAlbum(1);
            page.answer(id);
        }
        String id = page.exec("UploadMovie", "pickLocal", "[]");
        // Consumes the pick intent so later started() calls see only newer intents.
        page.started();
        page.result(UploadMovie.REQUEST_CODE_CAPTURE_ALBUM, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/1")));
        page.answer(id);
        String[] plugins = {"UploadCarPhoto", "UploadMovie"};
        for (int i = 0; i < 2; i++) {
            // Declared inside the loop so the wait lambda below can capture it; i = 0 is the car
            // plugin with two photos, i = 1 the movie plugin with one video.
            int files = 2 - i; // two photos, then one video
            for (int refused = 1; refused >= 0; refused--) { // refused, then failed
                Backend.reset();
                if (refused == 1) {
                    Exx.refuseUploads("文件不能接收");
                } else {
                    Backend.fail(Exx.UPLOAD, 500);
                }
                // A refusal and a 500 each get an error reply starting with F09.
                assertTrue(page.answer(page.exec(plugins[i], "upload", "[\"06\",\"O2\",\"x\"]")).startsWith("F09 "));
                // Waits for every file of the attempt to reach the backend before the next reset
                // clears the count.
                Page.waitFor(() -> Backend.received(Exx.UPLOAD).size() == files);
            }
            Backend.reset();
            // The pictures and the video are kept after failed attempts, so an upload with no
            // fresh pick sends the same number of files again.
            page.answer(page.exec(plugins[i], "upload", "[\"06\",\"O2\",\"x\"]"));
            assertEquals(files, Backend.received(Exx.UPLOAD).size());
        }
    }

    @Test
    public void userTitleSmsAndShare() throws Exception {
        String user = "{\"resultCode\":\"0\",\"responseObject\":{\"userInfo\":{\"realName\":\"李四\",\"customerId\":\"C5\","
                + "\"vipValue\":\"2\",\"cityName\":\"上海\"}}}";
        // The user JSON is passed as one quoted string argument inside the argument array.
        page.exec("RegesiterData", "getUserInfo", "[" + JSONObject.quote(user) + "]");
        // getUserInfo opens HomeActivity, stores the customer ID and the raw user text, and
        // finishes the host.
        assertEquals(HomeActivity.class.getName(), page.started().getComponent().getClassName());
        assertEquals("C5", PreferencesManagerUtil.getInstance(host).getCustomID());
        assertEquals(user, ShPUtil.getParam(host, "userinfo", ""));
        assertTrue(host.isFinishing());
        String id = page.exec("Signin", "doSignin", "[]");
        // doSignin answers with the stored user data, which includes customer ID C5.
        assertTrue(page.answer(id).contains("\"customerId\":\"C5\""));
        page.exec("TitleCordova", "doTitle", "[\"订单列表\"]");
        // The title is set asynchronously, so the check polls until the title view shows the
        // passed text.
        Page.waitFor(() -> "订单列表".equals(((TextView) host.findViewById(R.id.title_tv)).getText().toString()));
        page.exec("SmsPhone", "smphone", "[\"13800000000\",\"你好\"]");
        Intent sms = page.started();
        // The SMS intent carries the number as "address" and the text as "sms_body".
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("13800000000", sms.getStringExtra("address"));
        assertEquals("你好", sms.getStringExtra("sms_body"));
        page.exec("ShareTool", "shareContent", "[\"1\",\"好保险\",\"https://h5.example/p\"]");
        // The started intent wraps the share intent in EXTRA_INTENT, whose text is the title and
        // the URL joined by a space.
        Intent share = page.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好保险 https://h5.example/p", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
    }
}
