/*
 * Covers the Apply, Marketing and Mine tabs of PrimaryActivity for a user logged in by
 * Screens.login. Each test registers answers on the stub server through Portal or MainScreen and
 * starts the activity. It then clicks views and checks the URL passed to HomeActivity, the
 * ViewPager page, or the preferences left after logout.
 */
package com.renrato.newapp.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MainScreen;
import stubserver.Portal;

/** The Apply, Marketing and Mine tabs. */
@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {

    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    @Test
    public void applyTilesOpenTheirPagesAndTheMarketingTab() {
        // The group car error answer is set to 3008 before start. With it set, the test expects
        // both tuanche_xiangmu and renling_hexiao to stay GONE.
        Portal.groupCarError("3008");
        PrimaryActivity a = Screens.start();
        Screens.click(a, R.id.baojiaqi);
        assertEquals("https://h5-portal.example/projectF/pages/quotePrice/index?fromNative=3&userInfo=" + Screens.ID_NO, Screens.page(a));
        Screens.click(a, R.id.wode_dingdan);
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/order/list?yxxChangeInfo="));
        assertEquals(View.GONE, a.findViewById(R.id.tuanche_xiangmu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.renling_hexiao).getVisibility());
        // yingxiao_huodong opens no page; it moves the pager to page 2.
        Screens.click(a, R.id.yingxiao_huodong);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void marketingListOpensAnActivity() {
        // Two activities are registered, so the wait below is for an adapter with exactly two
        // items, and A2 sits at position 1.
        MainScreen.activity("A1", "春季大促", "保费九折", 1767225600000L, 1775001600000L);
        MainScreen.activity("A2", "夏日有礼", "送体检", 1775001600000L, 1782864000000L);
        PrimaryActivity a = Screens.start();
        RecyclerView list = a.findViewById(R.id.yx_recycler);
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The extra clock time lets the list lay out the holder for position 1. Without it, the
        // lookup below can return null.
        Screens.run(100);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("夏日有礼", ((TextView) second.findViewById(R.id.yx_title)).getText().toString());
        second.findViewById(R.id.yx_click).performClick();
        assertEquals("https://app.insurer.example/projectA/pages/market/MarketingDetail/index?id=A2&fromNative=3&userInfo="
                + Screens.ID_NO, Screens.page(a));
    }

    @Test
    public void mineShowsTheProfileAndLogoutClearsTheUser() {
        // The invitation answer is set to 2 before start, and with it my_shangji is expected to
        // show the bind text checked below.
        Portal.invitation("2");
        PrimaryActivity a = Screens.start();
        assertEquals("张三", ((TextView) a.findViewById(R.id.real_name)).getText().toString());
        // The phone number 13912345678 from Screens.login is shown with only its first three and
        // last four digits.
        assertEquals("139****5678", ((TextView) a.findViewById(R.id.mobile)).getText().toString());
        assertEquals("绑定上级", ((TextView) a.findViewById(R.id.my_shangji)).getText().toString());
        Screens.click(a, R.id.my_yaoqing);
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/myTop?yxxChangeInfo="));
        Screens.click(a, R.id.my_jifen);
        assertEquals("https://app.insurer.example/projectD/pages/MyPoints/index?fromNative=3&userInfo=" + Screens.ID_NO, Screens.page(a));

        // denglu only reveals the mine_tuichu confirmation. Confirming with tuichu_notarize logs
        // out: the flag becomes false, the customer id 0 and the token empty, then the login page
        // opens and PrimaryActivity finishes.
        Screens.click(a, R.id.denglu);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mine_tuichu).getVisibility());
        Screens.click(a, R.id.tuichu_notarize);
        assertEquals("false", PreferenceUtils.getDenglu());
        assertEquals("0", PreferenceUtils.getEXXCustomerId());
        assertEquals("", PreferenceUtils.getToken());
        assertEquals("https://app.insurer.example/apptianan2/index.html#/login", Screens.page(a));
        assertTrue(a.isFinishing());
    }
}
