/*
 * Runs the app's screens under Robolectric against a local test backend. Backend gives raw HTTP
 * control and recorded requests, and Exx seeds and reads the service's users, codes, banners and
 * rankings. Each test acts through views, then waits with await, which advances the main looper's
 * fake clock and sleeps real time so network threads can reply. Screens are chained by taking the
 * Intent one activity started and building the next activity from it, since Robolectric records
 * starts instead of performing them. Toasts, dialogs, stored settings and the database are checked
 * along the way.
 */
package com.renrato.exx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.EditText;

import com.lidroid.xutils.DbUtils;
import com.renrato.exx.application.RenraToApplication;
import com.renrato.exx.dialog.ConfirmDialog;
import com.renrato.exx.javabean.User;
import com.renrato.exx.server.DownloadService;
import com.renrato.exx.ui.CityActivity;
import com.renrato.exx.ui.CommonActivity;
import com.renrato.exx.ui.CompleteDataActivity;
import com.renrato.exx.ui.LinkCordovaActivity;
import com.renrato.exx.ui.NoCheActivity;
import com.renrato.exx.ui.OlderListActivity;
import com.renrato.exx.ui.WelcomPageActivity;
import com.renrato.exx.util.ShPUtil;
import com.renrato.exx.view.ScrollBanner;
import com.renrato.exx.ui.GetBackPwdActivity;
import com.renrato.exx.ui.RegisterActivity;
import com.renrato.exx.ui.ResetPwdActivity;
import com.renrato.exx.fragment.ShareFragment;
import com.renrato.exx.ui.HomeActivity;
import com.renrato.exx.ui.IndexActivity;
import com.renrato.exx.ui.LoginActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.Exx;

/** The older version's screens against the backend stand-in's mobileshop.action services. */
@RunWith(RobolectricTestRunner.class)
public class ExxScreensTest {

    /**
     * Runs before every test, so each test begins from the backend's reset state.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.reset();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds. Each round advances looper time by 100 ms to run due posts and
        // sleeps 25 ms so worker threads progress. That allows 20 s of looper time and about 5 s
        // of real sleep before the wait fails with timed out.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent next(Activity a) {
        // Peeks without consuming, so a later getNextStartedActivity still returns the same
        // Intent.
        return shadowOf(a).peekNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so it is ready for
        // clicks.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent startedAfter(Activity a) throws InterruptedException {
        // Waits for a start, then consumes it, so successive calls see successive starts.
        await(() -> next(a) != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static LoginActivity typeLogin(String user, String password) {
        // Builds a fresh LoginActivity each time; the click sends at once, so callers must await
        // any reply.
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void indexChecksTheVersionAndGoesToLogin() throws Exception {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup();
        IndexActivity index = controller.get();
        // The default version reply leads to LoginActivity, and IndexActivity finishes itself.
        assertEquals(LoginActivity.class.getName(), startedAfter(index).getComponent().getClassName());
        assertTrue(index.isFinishing());
        controller.pause().stop().destroy();

        // A status-200 reply the app can't use must end in the network toast.
        Backend.fail(Exx.PATH, 200);
        controller = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup();
        await(() -> "请检查你的网络".equals(ShadowToast.getTextOfLatestToast()));
        controller.pause().stop().destroy();
    }

    @Test
    public void indexDownloadsNewWebPagesThenGoesOn() throws Exception {
        Exx.offerH5("2.0.0");
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup();
        IndexActivity index = controller.get();
        // offerH5 makes the version reply announce 2.0.0, so IndexActivity starts DownloadService
        // and waits.
        await(() -> shadowOf(index).peekNextStartedService() != null);
        Intent download = shadowOf(index).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // captured Intent and sends it one start command.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        File page = new File(index.getFilesDir(), "app/index.html");
        // On success the pages are unpacked under files/app, the versionPage flag turns true,
        // 2.0.0 is stored and login follows.
        await(() -> page.exists() && Boolean.TRUE.equals(ShPUtil.getParam(index, "versionPage", false)));
        assertEquals("2.0.0", ShPUtil.getParam(index, "versionCode", ""));
        assertEquals(LoginActivity.class.getName(), startedAfter(index).getComponent().getClassName());
        controller.pause().stop().destroy();

        // an error page instead of the zip: fetched once more, then given up
        Backend.fail("/app.zip", 200);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The same Intent is replayed against the failing zip: one fetch from the first run plus
        // two now make 3.
        await(() -> Backend.received("/app.zip").size() >= 3);
        // Two more seconds of looper time and one second of real time pass, so any extra retry
        // would show in the count.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(3, Backend.received("/app.zip").size());
        // A failed download leaves the earlier pages in place.
        assertTrue(page.exists());
    }

    @Test
    public void loginRefusesBadInputAndLogsInAStoredUser() throws Exception {
        typeLogin("", "secret1");
        // Both checks happen on the device before any request, so the toast is read without
        // waiting.
        assertEquals("用户名格式不正确！", ShadowToast.getTextOfLatestToast());
        typeLogin("13800000000", "abcde");
        assertEquals("密码格式不正确！", ShadowToast.getTextOfLatestToast());

        Exx.addUser("13800000000", "secret1", "张三");
        LoginActivity login = typeLogin("13800000000", "secret1");
        assertEquals(HomeActivity.class.getName(), startedAfter(login).getComponent().getClassName());
        // The logged-in user is saved in the application's DbUtils database with the backend's
        // customerId.
        DbUtils db = ((RenraToApplication) RuntimeEnvironment.getApplication()).mDbUtils;
        assertEquals(Exx.user("13800000000").get("customerId"), db.findFirst(User.class).getCustomId());
    }

    @Test
    public void loginWithoutRealNameCompletesTheProfile() throws Exception {
        String id = Exx.addUser("13900000000", "secret1", null);
        // With no real name stored, login goes to CompleteDataActivity carrying the user's
        // customerId.
        Intent complete = startedAfter(typeLogin("13900000000", "secret1"));
        assertEquals(CompleteDataActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(id, complete.getStringExtra("customerId"));

        CompleteDataActivity data = start(CompleteDataActivity.class, complete);
        ((EditText) data.findViewById(R.id.et_nickname)).setText("小张");
        ((EditText) data.findViewById(R.id.et_realname)).setText("张三");
        data.findViewById(R.id.btn_commit).performClick();
        // Submitting finishes the screen, and the backend then holds the real name.
        await(data::isFinishing);
        assertEquals("张三", Exx.user("13900000000").get("realName"));
    }

    @Test
    public void wrongPasswordIsRefusedByTheStandIn() throws Exception {
        Exx.addUser("13800000001", "secret1", "李四");
        LoginActivity login = typeLogin("13800000001", "secret2");
        await(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal nothing is started, and the password field is cleared.
        assertNull(next(login));
        assertEquals("", ((EditText) login.findViewById(R.id.et_user_password)).getText().toString());

        LoginActivity unknown = typeLogin("13800000002", "secret1");
        // An unknown number gets a ConfirmDialog; confirming opens the register route in
        // CommonActivity.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ConfirmDialog);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comfirm_dialog_comfirm).performClick();
        Intent register = startedAfter(unknown);
        assertEquals(CommonActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("person/register", register.getStringExtra("comUrl"));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void awaitCode(Activity a) throws InterruptedException {
        a.findViewById(R.id.qCodeBt).performClick();
        // A label starting with a digit means the countdown has begun after the code request.
        await(() -> ((Button) a.findViewById(R.id.qCodeBt)).getText().toString().matches("\\d+.*"));
    }

    @Test
    public void registerGetsACodeAndRegistersAUserWhoCanLogIn() throws Exception {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.mobile, "13700000000");
        awaitCode(register);
        type(register, R.id.qCode, "000000");
        type(register, R.id.pwd_et, "abc123");
        type(register, R.id.srue_pwd_et, "abc123");
        type(register, R.id.et_useridcard, "110101199001011234");
        type(register, R.id.inivtationCode, "13500000000");
        register.findViewById(R.id.btn_next).performClick();
        // the code is checked by the stand-in, not on the device
        await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // Exx.code gives the code the backend issued to this number.
        type(register, R.id.qCode, Exx.code("1", "13700000000"));
        register.findViewById(R.id.btn_next).performClick();
        // an unknown referee: the stand-in asks, and OK registers without one
        await(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ConfirmDialog);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.comfirm_dialog_comfirm).performClick();
        Intent complete = startedAfter(register);
        assertEquals(CompleteDataActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(Exx.user("13700000000").get("customerId"), complete.getStringExtra("customerId"));
        // No real name was given at registration, so logging in also leads to
        // CompleteDataActivity.
        assertEquals(CompleteDataActivity.class.getName(),
                startedAfter(typeLogin("13700000000", "abc123")).getComponent().getClassName());
    }

    @Test
    public void getBackAndResetChangeThePassword() throws Exception {
        Exx.addUser("13600000000", "old123", "王五");
        GetBackPwdActivity getBack = start(GetBackPwdActivity.class, new Intent());
        type(getBack, R.id.phonetext, "13600000000");
        awaitCode(getBack);
        // the code is checked by the stand-in with the reset, not on the device
        type(getBack, R.id.qCode, "000000");
        getBack.findViewById(R.id.btn_next).performClick();
        ResetPwdActivity reset = start(ResetPwdActivity.class, startedAfter(getBack));
        type(reset, R.id.newPwd1, "new456");
        type(reset, R.id.newPwd2, "new456");
        reset.findViewById(R.id.btn_reset).performClick();
        // The wrong code fails only at the reset: the toast appears and nothing starts.
        await(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(reset));
        // With the issued code the same flow succeeds, and the new password logs in to
        // HomeActivity.
        type(getBack, R.id.qCode, Exx.code("2", "13600000000"));
        getBack.findViewById(R.id.btn_next).performClick();
        reset = start(ResetPwdActivity.class, startedAfter(getBack));
        type(reset, R.id.newPwd1, "new456");
        type(reset, R.id.newPwd2, "new456");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals(LoginActivity.class.getName(), startedAfter(reset).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(),
                startedAfter(typeLogin("13600000000", "new456")).getComponent().getClassName());
    }

    static void awaitLoadingClosed() throws InterruptedException {
        // The latest dialog must be the loading dialog, showing right after the click; the wait
        // then needs it closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> !loading.isShowing());
    }

    @Test
    public void failedOrOddRepliesCloseTheLoadingDialog() throws Exception {
        // Every service request now gets a 500, and each screen must still close its loading
        // dialog.
        Backend.fail(Exx.PATH, 500);
        GetBackPwdActivity getBack = start(GetBackPwdActivity.class, new Intent());
        type(getBack, R.id.phonetext, "13600000000");
        getBack.findViewById(R.id.qCodeBt).performClick();
        awaitLoadingClosed();
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        type(register, R.id.mobile, "13700000000");
        register.findViewById(R.id.qCodeBt).performClick();
        awaitLoadingClosed();
        ResetPwdActivity reset = start(ResetPwdActivity.class, new Intent().putExtra("mobile", "13600000000"));
        type(reset, R.id.newPwd1, "new456");
        type(reset, R.id.newPwd2, "new456");
        reset.findViewById(R.id.btn_reset).performClick();
        awaitLoadingClosed();
        // The screen is tried with a 500 and with a status-200 error reply. The toast count taken
        // before the click ensures the awaited toast is a new one.
        for (int status : new int[]{500, 200}) {
            Backend.fail(Exx.PATH, status);
            CompleteDataActivity data = start(CompleteDataActivity.class, new Intent().putExtra("customerId", "C1"));
            type(data, R.id.et_nickname, "小张");
            type(data, R.id.et_realname, "张三");
            int toasts = ShadowToast.shownToastCount();
            data.findViewById(R.id.btn_commit).performClick();
            awaitLoadingClosed();
            await(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("请检查你的网络状况！", ShadowToast.getTextOfLatestToast());
        }
        int toasts = ShadowToast.shownToastCount();
        // Login runs while the status-200 failure is still set.
        typeLogin("13800000000", "secret1");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("请检查你的网络状况！", ShadowToast.getTextOfLatestToast());
    }

    static long requests(String service) {
        // Counts recorded service requests whose text contains the service name, e.g. getRankList.
        return Backend.received(Exx.PATH).stream().filter(r -> r.text().contains(service)).count();
    }

    @Test
    public void homeShowsItsTabsAndTheBannerAndRankingFromTheStandIn() throws Exception {
        Exx.addBanner("https://api.example/b1.png", "https://api.example/p1");
        Exx.addBanner("https://api.example/b2.png", "https://api.example/p2");
        Exx.addRank("赵六", "上海", "1200");
        // These are stored before the activity is built, so it reads them at start.
        ShPUtil.setParam(RuntimeEnvironment.getApplication(), "rankListFlag", "1");
        ShPUtil.setParam(RuntimeEnvironment.getApplication(), "minutes", "5");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        HomeActivity home = controller.get();
        ScrollBanner banner = home.findViewById(R.id.top_scrollbanner);
        await(() -> banner.adapter != null);
        // The adapter exists once the banner reply arrives, and it holds the two banners added.
        assertEquals(2, banner.adapter.getCount());
        TextView date = home.findViewById(R.id.date_tv);
        await(() -> date.getText().toString().endsWith("签单排行榜"));
        assertTrue(((TextView) home.findViewById(R.id.sort_tv)).getText().toString().contains("赵六"));

        // Each pair is a tab and the container it must make visible; tab 3 must also show
        // ShareFragment, and the order ends back on tab 1.
        int[][] tabs = {{R.id.re_tab2, R.id.web_fragmentContainer}, {R.id.re_tab4, R.id.my_fragmentContainer},
                {R.id.re_tab3, R.id.home_fragmentContainer}, {R.id.re_tab1, R.id.home_fragmentContainer}};
        for (int[] tab : tabs) {
            home.findViewById(tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, home.findViewById(tab[1]).getVisibility());
            if (tab[0] == R.id.re_tab3) {
                assertTrue(home.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareFragment && f.isVisible()));
            }
        }
        assertEquals("我的", ((TextView) home.findViewById(R.id.tvtab4)).getText().toString());
        // Clears earlier starts so startedAfter sees only the start from this click.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.mainpage_fragment_case1).performClick();
        // The target is compared by class name as text.
        assertEquals("com.renrato.newapp.activity.MainActivity", startedAfter(home).getComponent().getClassName());

        // A key other than back must not bring up the exit prompt.
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertNotEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // once gone, the home screen neither watches the pictures nor refreshes the ranking
        controller.pause().stop().destroy();
        // After destroy, no content observer is left on external images.
        assertTrue(shadowOf(home.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        long ranks = requests("getRankList");
        // Six minutes of looper time, more than the 5 stored under minutes, then real time and
        // another idle give any refresh a chance to run; the getRankList count must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ranks, requests("getRankList"));
    }

    @Test
    public void webScreensLoadTheirRoutes() throws Exception {
        Object[][] screens = {{CommonActivity.class, "renewal"}, {CityActivity.class, "person/citySearch"},
                {NoCheActivity.class, "nonAuto/product"}, {OlderListActivity.class, "insure/new/order-list"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            LinkCordovaActivity web = start((Class<LinkCordovaActivity>) screen[0], new Intent().putExtra("comUrl", "renewal"));
            await(() -> ("file:///android_asset/app/index.html#/" + screen[1]).equals(web.appView.getUrl()));
            web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            // A volume key must not finish the screen.
            assertFalse(web.isFinishing());
        }
    }

    @Test
    public void welcomePagesGoToLogin() throws Exception {
        WelcomPageActivity welcome = start(WelcomPageActivity.class, new Intent());
        ViewPager pager = welcome.findViewById(R.id.viewpager);
        // Four pages: on the last, every child with a click listener is clicked, and LoginActivity
        // must start.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(LoginActivity.class.getName(), startedAfter(welcome).getComponent().getClassName());
    }
}
