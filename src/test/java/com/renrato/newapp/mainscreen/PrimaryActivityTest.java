/*
 * Tests PrimaryActivity's tab and pager sync and its start-up popups: a poster banner, then one
 * win_context popup reused for an update notice, pending review reminders, a warning letter and a
 * promise reminder. Each popup is expected to appear once the one before it is dismissed. Portal
 * answers are registered before Screens.start, and the two text helpers read a TextView under the
 * whole window or under a given view.
 */
package com.renrato.newapp.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.base.Const;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Portal;

/** The main screen: its tabs, the poster and the chain of reminder popups from the stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class PrimaryActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    /**
     * Searching from the decor view means the first view with the id anywhere in the window is
     * used.
     */
    private static String text(PrimaryActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAndPagesFollowEachOther() {
        PrimaryActivity a = Screens.start();
        ViewPager pager = a.findViewById(R.id.viewpager);
        BottomNavigationBar bar = a.findViewById(R.id.nav_bottom);
        // Selecting a bottom tab moves the pager, and moving the pager selects the tab, so the two
        // stay in step in both directions.
        bar.selectTab(3);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, bar.getCurrentSelectedPosition());
    }

    @Test
    public void posterThenUpdateNoticeThenOnlyThePendingReviews() {
        Portal.addPoster("https://portal.example/poster1.png", "https://h5.app.example/projectA/pages/activity/index");
        Portal.publish("版本更新;修复问题");
        // T has 3 pending with 1 overdue, and X01 has 1 with 0 overdue. The reminder lists them as
        // item 2 for team reviews and item 5 for agreement reviews.
        Portal.pending("T", 3, 1);
        Portal.pending("X01", 1, 0);
        PrimaryActivity a = Screens.start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.poster_context).getVisibility());
        ((BGABanner) a.findViewById(R.id.poster_banner)).getItemImageView(0).performClick();
        assertEquals("https://h5.app.example/projectA/pages/activity/index", Screens.page(a));

        // Closing the poster and running 400 ms brings up the update notice. The published text
        // has its semicolon turned into a blank line, so 版本更新;修复问题 is shown on two paragraphs.
        Screens.click(a, R.id.poster_close);
        Screens.run(400);
        assertEquals(View.GONE, a.findViewById(R.id.poster_context).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.win_context).getVisibility());
        assertEquals("更新完成啦~", text(a, R.id.win_title));
        assertEquals("版本更新\n\n修复问题", text(a, R.id.win_text));

        // win_ok on the notice moves the same popup on to the review reminder. win_ok there opens
        // the approval list with the popup still up, and only win_close hides it.
        Screens.click(a, R.id.win_ok);
        assertEquals("销管提醒", text(a, R.id.win_title));
        assertEquals("当前您尚有：\n\n2、3条团队审核尚未处理，其中超过2小时的有1条。\n\n"
                + "5、1条协议审核尚未处理，其中超过2小时的有0条。\n\n", text(a, R.id.win_text));
        Screens.click(a, R.id.win_ok);
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/my-approval/tubeAuditList/2?yxxChangeInfo="));
        Screens.click(a, R.id.win_close);
        assertEquals(View.GONE, a.findViewById(R.id.win_context).getVisibility());
    }

    @Test
    public void warningLetterThenPromiseLetterAskingAboutTheLastSigning() {
        // The signing time is the base value plus twelve hours in milliseconds. The expected text
        // formats that same instant with SimpleDateFormat in the default zone, so the check
        // matches whatever zone the test runs in.
        long signed = 1767225600000L + 12 * 3600_000L;
        // These are the name, month, amount, rate and gap, in the order they appear in the
        // expected sentence.
        Portal.warn("张三", "6", "12000", "60%", "8000");
        Portal.promiseDue(true);
        Portal.signed(signed);
        PrimaryActivity a = Screens.start();
        assertEquals("《业绩考核预警书》", text(a, R.id.win_title));
        assertTrue(text(a, R.id.win_text).contains("张三，截止6月，您的销售业绩为累计实收标保12000元，累计标保达成率60%，业务缺口8000元"));
        Screens.click(a, R.id.win_ok);
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/my-approval/contractIndex/warn?yxxChangeInfo="));

        // Closing the warning letter shows the promise reminder in the same popup. Its win_ok
        // hides the popup and leaves chengxin_context showing.
        Screens.click(a, R.id.win_close);
        assertEquals("温馨提示~", text(a, R.id.win_title));
        Screens.click(a, R.id.win_ok);
        assertEquals(View.GONE, a.findViewById(R.id.win_context).getVisibility());
        // the home tab's dialog has the same ids and comes first in the tree
        View dialog = a.findViewById(R.id.chengxin_context);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("您上次承诺书签订时间为" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(signed))
                + "，是否继续前往签订承诺书？", text(dialog, R.id.chengxin_text));
        // chengxin_check opens the promise preview page and hides the dialog.
        dialog.findViewById(R.id.chengxin_check).performClick();
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/preview/img-native?title=cxcns&yxxChangeInfo="));
        assertEquals(View.GONE, a.findViewById(R.id.chengxin_context).getVisibility());
    }
}
