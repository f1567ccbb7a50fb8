/*
 * Drives the plugins a page reaches through Page.exec that need no upload: user data, alerts and
 * app version, screens opened by intent, WeChat and SMS sharing, and saving or picking pictures.
 * Each test gets a fresh Page in the @Before method, which also installs a fake WeChat package so
 * the SDK sends its requests. A plugin's effect is read in one of three ways: from its callback
 * answer via Page.answer, from the activity it started via Page.started, or from preferences,
 * toasts and the Media provider. toWeChat turns a started intent back into the SendMessageToWX.Req
 * that WeChat would read.
 */
package com.renrato.newapp.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.renrato.newapp.activity.JumpToActivity;
import com.renrato.newapp.activity.ScreenShotActivity;
import com.renrato.newapp.activity.SingleRiskActivity;
import com.renrato.newapp.activity.WebPluginActivity;
import com.renrato.newapp.utils.PreferenceUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import stubserver.Backend;

/** The plugins a page calls for the user, its screens, sharing and pictures, without uploads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagePluginsTest {

    private Page page;

    @Before
    public void start() throws Exception {
        // The Page constructor clears FileProvider's cached roots and switches the message queue
        // to a bridge mode that keeps answers for popAndEncode. Page.answer depends on that mode.
        page = new Page();
        // the WeChat app, a host that isn't here, installed with the signature the SDK trusts
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void userInfoIsHandedOverReadAndClearedAtLogout() {
        // The single argument is a string that itself holds JSON, so its quotes are escaped twice:
        // once for the JSON array and once for Java.
        page.exec("RegesiterData", "getUserInfo", "[\"{\\\"customerId\\\":\\\"42\\\",\\\"name\\\":\\\"Li\\\"}\"]");
        Intent web = page.started();
        assertEquals(WebPluginActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("2", web.getStringExtra("type"));
        assertEquals("42", PreferenceUtils.getEXXCustomerId());
        String id = page.exec("SetUserInfo", "setUserInfo", "[]");
        // The answer is the stored user info, passed back unchanged; the s after the id marks it
        // as a string answer.
        assertEquals("S01 " + id + " s{\"customerId\":\"42\",\"name\":\"Li\"}", page.answer(id));
        PreferenceUtils.setDenglu("true");
        page.exec("LoginOut", "loginOut", "[]");
        assertEquals("false", PreferenceUtils.getDenglu());
        assertEquals("", PreferenceUtils.getEXXUserinfo());
        assertEquals("", PreferenceUtils.getEXXCustomerId());
        PreferenceUtils.setDenglu("true");
        // This checks that logging out a second time, with the customer id already cleared, still
        // sets the flag to false instead of failing.
        page.exec("LoginOut", "loginOut", "[]"); // a second logout, with no customer id left
        assertEquals("false", PreferenceUtils.getDenglu());
    }

    @Test
    public void alertFlagIsAnsweredOnceAndVersionAlways() {
        PreferenceUtils.setTrue("true");
        // With the flag set to true, the first call answers true and sets the flag to false. The
        // second call's answer is not read; the test only checks, at the end, that the flag is
        // still false.
        String first = page.exec("ShowAlert", "showAlert", "[]");
        assertEquals("S01 " + first + " strue", page.answer(first));
        page.exec("ShowAlert", "showAlert", "[]");
        String version = page.exec("LocalAppVersion", "getAppVersion", "[]");
        assertEquals("S01 " + version + " s1.0.0", page.answer(version));
        assertEquals("false", PreferenceUtils.getTrue());
    }

    @Test
    public void jumpSingleRiskAndScreenShotOpenTheirScreens() {
        // The second argument becomes the title extra of the JumpToActivity intent.
        page.exec("JumpToApp", "toApp", "[\"1\",\"车险\",\"https://esale.example/a\"]");
        Intent jump = page.started();
        assertEquals(JumpToActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("车险", jump.getStringExtra("title"));
        page.exec("SingleRisk", "openWebView", "[\"https://esale.example/b\"]");
        Intent risk = page.started();
        assertEquals(SingleRiskActivity.class.getName(), risk.getComponent().getClassName());
        assertEquals("https://esale.example/b", risk.getStringExtra("surl"));
        // The storage permissions are granted before saveShot, so the next started activity the
        // test reads is the ScreenShotActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.exec("ScreenShot", "saveShot", "[]");
        assertEquals(ScreenShotActivity.class.getName(), page.started().getComponent().getClassName());
    }

    @Test
    public void linksProductsAndImagesGoToWeChatAndSmsToTheComposer() {
        String img = dataUri();
        // The leading argument chooses the target: "1" shares to the timeline, "0" to a chat, and
        // "5" opens the SMS composer with the text as sms_body.
        SendMessageToWX.Req link = toWeChat("ShareTool", "shareContent", "[\"1\",\"看看\",\"https://esale.example/p\",\"标题\"]");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, link.scene);
        assertEquals("标题", link.message.title);
        assertEquals("https://esale.example/p", ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        SendMessageToWX.Req product = toWeChat("ShareProduct", "shareProduct", "[\"0\",\"产品\",\"介绍\",\"\",\"https://esale.example/q\",\"" + img + "\"]");
        assertEquals(SendMessageToWX.Req.WXSceneSession, product.scene);
        assertEquals("介绍", product.message.description);
        assertTrue(product.message.thumbData.length > 0);
        SendMessageToWX.Req image = toWeChat("ImageTool", "compoundImage", "[\"0\",\"" + img + "\"]");
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        // The thumbnail is at most 32768 bytes, 32 KB, even though the source image is 300 by 200.
        assertTrue(image.message.thumbData.length <= 32768);
        page.exec("ShareTool", "shareContent", "[\"5\",\"看看\",\"u\",\"t\"]");
        Intent sms = page.started();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("看看", sms.getStringExtra("sms_body"));
        // Every picture argument is empty here, yet the SMS composer still opens with the
        // description as its body.
        page.exec("ShareProduct", "shareProduct", "[\"5\",\"安心意外险\",\"出行意外全年保障，39元起\",\"\",\"\",\"\"]"); // no picture at all
        assertEquals("出行意外全年保障，39元起", page.started().getStringExtra("sms_body"));
    }

    @Test
    public void savedPictureGoesToTheGallery() throws Exception {
        // With no names, device empties the list of pictures and the record of inserts, then
        // registers the Media provider, so the single insert counted below must come from
        // savePhoto.
        Page.device();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.exec("ImageTool", "savePhoto", "[\"" + dataUri() + "\"]");
        Page.waitFor(() -> "图片保存相册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Page.Media.saved.size());
    }

    @Test
    public void picturesComeBackAsBase64AndACancelledDialogAsNone() throws Exception {
        Page.device("a.jpg", "b.jpg");
        // pickInAlbum(2) ticks the first two cells of the album grid, taps the count button and
        // passes the album's result back to the host.
        String id = page.exec("ImageUpload", "img", "[\"2\",\"2\"]");
        page.pickInAlbum(2);
        String answer = page.answer(id);
        // Each element must be a JPEG in base64, which begins with /9j; the slash is escaped in
        // the JSON, so the regex has four backslashes.
        assertTrue(answer, answer.matches("S01 " + id + " \\[\"\\\\/9j[^\"]+\",\"\\\\/9j[^\"]+\"]"));
        String cancelled = page.exec("ImageUpload", "img", "[\"3\",\"1\"]");
        // Cancelling the picture dialog still answers the call, with an empty array.
        page.tap(com.fenvofen.selectpicdialog.R.id.btn_cancel);
        assertEquals("S01 " + cancelled + " []", page.answer(cancelled));
    }

    @Test
    public void aProductWithNoBaseImageSharesItsLargeImage() throws Exception {
        Backend.start();
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Backend.route("esale.example", "/share/big.png", r -> new Backend.Reply(200, "image/png", png.toByteArray()));
        // The first share does have a base image. If state from it were left over, the next three
        // thumbnails would not be red.
        toWeChat("ShareProduct", "shareProduct", "[\"0\",\"产品\",\"介绍\",\"\",\"https://esale.example/q\",\"" + dataUri() + "\"]");
        String big = "[\"0\",\"产品\",\"介绍\",\"https://esale.example/share/big.png\",\"https://esale.example/r\"";
        for (String args : new String[]{big + "]", big + ",\"\"]", big + ",null]"}) { // after a share with one; empty; null
            byte[] thumb = toWeChat("ShareProduct", "shareProduct", args).message.thumbData;
            // Point (75, 75) lies inside the thumbnail of the large image. Pure red has a red
            // channel of 255 and a green channel of 0, which passes both bounds.
            int p = BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(75, 75);
            assertTrue(Color.red(p) > 200 && Color.green(p) < 50); // the large red image, not the base one
        }
    }

    /** The request as WeChat reads it from what the plugin started. */
    private SendMessageToWX.Req toWeChat(String service, String action, String args) {
        // Page.started waits for the next activity started for a result, so each toWeChat call
        // reads the intent from its own exec.
        page.exec(service, action, args);
        Intent sent = page.started();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // fromBundle rebuilds the request from the intent's extras in the same way the receiving
        // app would.
        req.fromBundle(sent.getExtras());
        ShadowPendingIntent.reset(); // the SDK's next PendingIntent is a new one, as on a device
        return req;
    }

    private static String dataUri() {
        // The bitmap is blank and 300 by 200. NO_WRAP keeps the base64 on one line, so it fits
        // inside a single JSON string argument.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
