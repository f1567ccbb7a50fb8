/*
 * Starts ActivityLoading as the launcher would and follows where it goes: the consent dialog, the
 * risky-device warning, the guide build, and the version check against the backend's version
 * endpoint. After that check it may offer an APK update with its install permission result, unpack
 * a new H5 package, or fail when the backend is down. State is shared through PreferenceUtils
 * (consent, stored H5 version, login) and through Const's static fields, which setUp points at
 * this test's storage. LauncherStart.launch builds the activity, and LauncherStart.until runs the
 * main looper until a condition holds.
 */
package com.renrato.newapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.dialog.ProtocolDialog;
import com.renrato.newapp.utils.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.Versions;

/** The launcher, started as the home screen starts it, against the backend stand-in's version settings. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLoadingTest {

    /**
     * Tests count the requests to this path and read the customerId query parameter from them.
     */
    private static final String VERSION = "/yxx_customer/api/user/get/project/version";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
        // Const took the external storage of the first test's sandbox; each test has its own
        Const.apkFile = new File(Environment.getExternalStorageDirectory(), "NewExingxiao.apk").getPath();
        // Creates the parent of the H5 directory so unpacking a package has somewhere to write.
        new File(Const.h5FileDir).getParentFile().mkdirs();
    }

    /** Waits for the next started activity (running the main looper meanwhile) and returns its intent. */
    private static Intent started(ActivityLoading a) {
        // peek leaves the intent queued; get then removes it, so the next call waits for the
        // following start.
        LauncherStart.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertStarted(Class<?> target, Intent intent) {
        // Only the target class name is compared, not the intent's extras.
        assertEquals(target.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void firstStartAsksConsentThenChecksTheVersion() {
        // With no stored consent, the launcher first shows ProtocolDialog.
        ActivityLoading a = LauncherStart.launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ProtocolDialog && consent.isShowing());
        // The agreement link opens WebViewActivity on the bundled xieyi.html asset.
        consent.findViewById(R.id.protocol_tv).performClick();
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertStarted(WebViewActivity.class, agreement);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, agreement).setup().get();
        assertEquals("file:////android_asset/xieyi.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Agreeing stores consent and moves on to one version request, then HomeActivity.
        consent.findViewById(R.id.protocol_tv_yes).performClick();
        assertTrue(PreferenceUtils.getXieyi());
        assertStarted(HomeActivity.class, started(a));
        assertEquals(1, Backend.received(VERSION).size());

        // Clearing consent makes the next launch ask again, and declining finishes the launcher.
        PreferenceUtils.setXieyi(false);
        ActivityLoading b = LauncherStart.launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_tv_no).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void riskyDeviceIsWarnedThenGoesOn() {
        // With this fingerprint the launcher shows the risk warning before anything else.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
        LauncherStart.launch();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统检测到您当前运行的环境存在风险！", shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the queued work after the dismissal so the consent dialog appears.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
    }

    @Test
    public void guideBuildShowsTheGuideOnceThenTheH5Home() {
        // Guide mode; the finally block sets it back to "1" whatever the outcome.
        Const.SWITCH = "3";
        try {
            ActivityLoading a = LauncherStart.launch();
            ShadowDialog.getLatestDialog().findViewById(R.id.protocol_tv_yes).performClick();
            assertStarted(YingdaoActivity.class, started(a));
            // In guide mode the version check is skipped.
            assertTrue(Backend.received(VERSION).isEmpty());
            YingdaoActivity guide = Robolectric.buildActivity(YingdaoActivity.class).setup().get();
            ViewPager pages = guide.findViewById(R.id.viewpager);
            assertEquals(4, pages.getAdapter().getCount());
            // Jumps to the last of the four pages without animation, and idle() lays it out.
            pages.setCurrentItem(3, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i).hasOnClickListeners()) {
                    pages.getChildAt(i).performClick(); // only the last page goes on
                }
            }
            Intent home = shadowOf(guide).getNextStartedActivity();
            assertStarted(HomeActivity.class, home);
            // HomeActivity gets the mode and the H5 index URL, and the guide is marked as seen.
            assertEquals("3", home.getStringExtra("content"));
            assertEquals("https://h5.vendor.example/projectA/pages/index/index", home.getStringExtra("url_H5"));
            assertTrue(PreferenceUtils.getFirst());
        } finally {
            Const.SWITCH = "1";
        }
    }

    @Test
    public void sameVersionWithoutUserOpensTheLoginPage() {
        PreferenceUtils.setXieyi(true);
        // A stored H5 version of "1" matches what the backend offers, so no package download
        // happens.
        PreferenceUtils.setH5NewVersion("1");
        ActivityLoading a = LauncherStart.launch();
        Intent login = started(a);
        assertStarted(HomeActivity.class, login);
        // The login page gets no extras at all.
        assertNull(login.getExtras());
        assertTrue(a.isFinishing());
        // Without a logged-in user the version request sends customerId 0.
        assertEquals("0", Backend.received(VERSION).get(0).query("customerId"));
        assertTrue(Backend.received("/download/yxx_h5.zip").isEmpty());
    }

    @Test
    public void loggedInUserGoesToTheMainScreen() {
        PreferenceUtils.setXieyi(true);
        PreferenceUtils.setH5NewVersion("1");
        // Login flag, user info and customer ID 7 together send the launcher to PrimaryActivity
        // instead of HomeActivity.
        PreferenceUtils.setDenglu("true");
        PreferenceUtils.setEXXUserinfo("{\"customerId\":\"7\"}");
        PreferenceUtils.setEXXCustomerId("7");
        ActivityLoading a = LauncherStart.launch();
        Intent main = started(a);
        assertStarted(PrimaryActivity.class, main);
        assertEquals("1", main.getStringExtra("goSoftware"));
        assertEquals("7", Backend.received(VERSION).get(0).query("customerId"));
    }

    @Test
    public void newerApkIsOfferedDownloadedAndInstalled() throws Exception {
        // 1.0.1 is newer than the installed 1.0.0 shown in the offer text, so an update dialog
        // appears.
        Versions.offerApk("1.0.1");
        PreferenceUtils.setXieyi(true);
        ActivityLoading a = LauncherStart.launch();
        LauncherStart.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为易行销1.0.0，可更新至易行销1.0.1，是否同意更新？", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting downloads the APK and then requests the install permission with code 10010.
        LauncherStart.until(() -> shadowOf(a).getLastRequestedPermission() != null);
        assertEquals(10010, shadowOf(a).getLastRequestedPermission().requestCode);
        // The downloaded file at Const.apkFile is a real zip whose assets/version.txt holds the
        // offered version.
        try (ZipFile apk = new ZipFile(Const.apkFile)) {
            assertEquals("1.0.1\n", new String(apk.getInputStream(apk.getEntry("assets/version.txt")).readAllBytes()));
        }

        String[] install = {android.Manifest.permission.REQUEST_INSTALL_PACKAGES};
        // Granted: an ACTION_VIEW intent opens the APK through the app's content provider URI.
        a.onRequestPermissionsResult(10010, install, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals("content://com.renrato.exx.provider/external/" + new File(Const.apkFile).getName(), view.getData().toString());

        // Denied: the unknown-sources settings screen opens for this package.
        a.onRequestPermissionsResult(10010, install, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.renrato.exx", settings.getDataString());
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        PreferenceUtils.setXieyi(true);
        PreferenceUtils.setH5NewVersion("1");
        // An offered 1.0 against the installed 1.0.0 is not newer, so no offer appears.
        Versions.offerApk("1.0");
        assertStarted(HomeActivity.class, started(LauncherStart.launch()));

        Context app = RuntimeEnvironment.getApplication();
        // Compared part by part, 1.10.0 beats 1.9.0 because 10 > 9, though a text comparison would
        // rank "1.9" higher; so again no dialog appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
        Versions.offerApk("1.9.0");
        assertStarted(HomeActivity.class, started(LauncherStart.launch()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newH5PackageIsUnpackedAndItsVersionStored() throws Exception {
        // A newer H5 version makes the launcher download the zip, unpack index.html into h5FileDir
        // and store version 2.
        Versions.offerH5("2");
        PreferenceUtils.setXieyi(true);
        ActivityLoading a = LauncherStart.launch();
        assertStarted(HomeActivity.class, started(a));
        assertEquals("2", PreferenceUtils.getH5NewVersion());
        String page = new String(Files.readAllBytes(new File(Const.h5FileDir, "index.html").toPath()), "UTF-8");
        assertTrue(page, page.contains("<h1>H5 2</h1>"));
    }

    @Test
    public void leavingDuringTheH5DownloadStillStoresItAndOpensNothing() {
        Versions.offerH5("2");
        // The 1.5 s delay keeps the download running while the activity is finished and destroyed.
        Backend.delay("/download/yxx_h5.zip", 1500);
        PreferenceUtils.setXieyi(true);
        ActivityController<ActivityLoading> loading = Robolectric.buildActivity(ActivityLoading.class).setup();
        LauncherStart.until(() -> !Backend.received("/download/yxx_h5.zip").isEmpty());
        loading.get().finish();
        loading.pause().stop().destroy();
        // The version is still stored after the activity is gone.
        LauncherStart.until(() -> "2".equals(PreferenceUtils.getH5NewVersion()));
        shadowOf(Looper.getMainLooper()).idle();
        // Once pending tasks have run, the destroyed activity has started nothing.
        assertNull(shadowOf(loading.get()).getNextStartedActivity());
    }

    @Test
    public void backendDownShowsTheFailureAndCloses() {
        // With the backend stopped, the version request fails; a non-empty toast shows and the
        // launcher finishes.
        Backend.stop();
        PreferenceUtils.setXieyi(true);
        ActivityLoading a = LauncherStart.launch();
        LauncherStart.until(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertTrue(a.isFinishing());
    }
}
