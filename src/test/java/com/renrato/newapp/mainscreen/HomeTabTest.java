/*
 * Checks the home tab of PrimaryActivity against products, sales activities and salesman codes
 * registered on the stub server before start. setUp logs a user in through Screens.login and adds
 * two hot products, with P2 outselling P1. Each test then starts the activity and waits for the
 * answers with Screens.until or Screens.run. It then clicks views and reads back the HomeActivity
 * URL or the pager page that the click leads to.
 */
package com.renrato.newapp.mainscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.activity.RexiaoMoreActivity;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Backend;
import stubserver.MainScreen;

/** The home tab: hot products, sales activities and entry buttons from the stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void setUp() throws Exception {
        Screens.login();
        // P1 sells 120 and has its own page path. P2 sells 300 and has none, so clicking it opens
        // the productDetail page instead.
        MainScreen.product("P1", "驾乘意外险", "一年保障", "99", 120, "/projectE/pages/ride/index");
        MainScreen.product("P2", "家财险", "全家安心", "199", 300, null);
    }

    @Test
    public void hotProductsBestSellerFirstOpenTheirPages() {
        PrimaryActivity a = Screens.start();
        // With only two products, slot rs2 becomes visible and rs3 stays GONE. Because 300 beats
        // 120, slot 1 holds P2 and slot 2 shows P1's count of 120.
        Screens.until(() -> a.findViewById(R.id.rs2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rs3).getVisibility());
        assertEquals("家财险", ((TextView) a.findViewById(R.id.rs_title1)).getText().toString());
        assertEquals("120", ((TextView) a.findViewById(R.id.rs_shuliang2)).getText().toString());
        Screens.click(a, R.id.rs_chanpin_item1);
        assertEquals("https://exx.example/projectE/pages/productDetail/index?productId=P2&fromNative=3&userInfo=" + Screens.ID_NO,
                Screens.page(a));
        Screens.click(a, R.id.rs_chanpin_item2);
        assertEquals("https://exx.example/projectE/pages/ride/index?productId=P1&fromNative=3&userInfo=" + Screens.ID_NO,
                Screens.page(a));

        // The more button passes the names, in the same sales order, to RexiaoMoreActivity, which
        // is built from that intent and fills its own list.
        Screens.click(a, R.id.rs_more);
        Intent more = shadowOf(a).getNextStartedActivity();
        assertArrayEquals(new String[]{"家财险", "驾乘意外险"}, more.getStringArrayExtra("productName"));
        RexiaoMoreActivity list = Robolectric.buildActivity(RexiaoMoreActivity.class, more).setup().get();
        RecyclerView rows = list.findViewById(R.id.rs_recycler);
        // Running the looper for 100 ms lets the list lay out its rows before the count and the
        // holder at position 1 are read. Without laid-out rows, findViewHolderForAdapterPosition
        // gives null.
        Screens.run(100);
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The same P1 page opened from this list uses a different host than when it is opened from
        // the home tab.
        assertEquals("https://h5.app.example/projectE/pages/ride/index?productId=P1&fromNative=3&userInfo=" + Screens.ID_NO,
                Screens.page(list));
    }

    @Test
    public void queriesWaitForTheSalesmansCodes() {
        // All four codes are set to OLD first. The later asserts then show that the requests
        // carried the salesman codes C01 and S01 from Screens.login, not the values left in
        // preferences.
        PreferenceUtils.setChannelCode("OLD");
        PreferenceUtils.setBusinessDepartmentCode("OLD");
        PreferenceUtils.setBusinessTeamCode("OLD");
        PreferenceUtils.setBusinessServiceCode("OLD");
        Screens.start();
        // Only the sales activity request is waited for. The hot product query is read right after
        // it, so it must have arrived by then, or get(0) fails.
        Screens.until(() -> !Backend.received("/app/url1/api/exxSalesActivity/list.do").isEmpty());
        assertEquals("C01", Backend.received("/app/api/product/getHotProduct").get(0).query("channelCode"));
        assertEquals("S01", Backend.received("/app/url1/api/exxSalesActivity/list.do").get(0).query("userId"));
    }

    @Test
    public void salesActivitiesAndEntryButtons() {
        MainScreen.activity("A7", "春季大促", "保费九折", 1767225600000L, 1775001600000L);
        PrimaryActivity a = Screens.start();
        BGABanner activities = a.findViewById(R.id.banner_yingxiao);
        Screens.until(() -> activities.getItemCount() == 1);
        activities.getItemImageView(0).performClick();
        assertEquals("https://exx.example/projectA/pages/market/MarketingDetail/index?id=A7&fromNative=3&userInfo=" + Screens.ID_NO,
                Screens.page(a));

        // The two entries open different URL forms. home_xiaoxi opens a plain page with fromNative
        // and userInfo. chexian opens Const.URL_2 with a hash route and a yxxChangeInfo value that
        // is not checked.
        Screens.click(a, R.id.home_xiaoxi);
        assertEquals("https://exx.example/projectB/pages/Notification/index?fromNative=3&userInfo=" + Screens.ID_NO, Screens.page(a));
        Screens.click(a, R.id.chexian);
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/car-insure/car-owner-input?yxxChangeInfo="));

        ViewPager pager = a.findViewById(R.id.viewpager);
        // quanbu and yx_more open no page; they switch the ViewPager to pages 1 and 2.
        Screens.click(a, R.id.quanbu);
        assertEquals(1, pager.getCurrentItem());
        Screens.click(a, R.id.yx_more);
        assertEquals(2, pager.getCurrentItem());
    }
}
