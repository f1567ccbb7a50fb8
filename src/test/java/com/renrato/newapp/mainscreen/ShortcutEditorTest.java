package com.renrato.newapp.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.activity.ShortcutActivity;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.ui.shortcut.adapter.ApplyHeadAdapter;
import com.renrato.newapp.ui.shortcut.util.ACache;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;
import stubserver.MainScreen;

/** The shortcut editor, opened from the Apply tab: what it saves reaches the stand-in and the home grid. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutEditorTest {

    /**
     * Path of the editor's applications request; Backend delays or fails it by path alone, on any
     * host.
     */
    private static final String APPLICATIONS = "/url1/api/application/findApplication.do";
    /**
     * Set by each test before edit or badge is called; both helpers look up their sections in it.
     */
    private ShortcutActivity editor;

    @Before
    public void setUp() throws Exception {
        Screens.login();
    }

    /**
     * Clicks the apply_edit badge of the named tile inside the given section's list, which adds
     * that entry to the head row or, in the head row itself, removes it. It then calls
     * Screens.run(100) before the caller reads the lists again.
     */
    private void edit(int section, String name) {
        Screens.tile(editor.findViewById(section), name).findViewById(R.id.apply_edit).performClick();
        Screens.run(100);
    }

    /**
     * In these asserts VISIBLE means the entry can still be added, and GONE means it is already in
     * the head row.
     */
    private int badge(int section, String name) {
        return Screens.tile(editor.findViewById(section), name).findViewById(R.id.apply_edit).getVisibility();
    }

    @Test
    public void addsRemovesReordersNineAtMostAndSavesWhatTheHomeGridShows() {
        PrimaryActivity a = Screens.start();
        ViewGroup grid = a.findViewById(R.id.mRv);
        // Five names: the four saved shortcuts plus the trailing 全部 tile.
        Screens.until(() -> Screens.names(grid).size() == 5);
        assertEquals(List.of("报价器", "我的订单", "车险续保", "营销活动", "全部"), Screens.names(grid));
        Screens.click(a, R.id.shortcut);
        // Robolectric records the started intent instead of launching the activity, so the editor
        // is built from that intent below.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ShortcutActivity.class.getName(), open.getComponent().getClassName());
        editor = Robolectric.buildActivity(ShortcutActivity.class, open).setup().get();
        Screens.answered("/url1/api/application/findApplication.do", 3);
        RecyclerView head = editor.findViewById(R.id.mRv_head);
        Screens.until(() -> head.getAdapter() != null && head.getAdapter().getItemCount() == 4);
        Screens.run(100);
        assertEquals(List.of("报价器", "我的订单", "车险续保", "营销活动"), Screens.shown(head));
        assertEquals(View.VISIBLE, badge(R.id.mRv_baodan_guanli, "影像管理"));
        assertEquals(View.GONE, badge(R.id.mRv_baodan_guanli, "报价器"));

        // Trace of the head row: adding 影像管理 gives five entries with it last. Removing 我的订单 leaves
        // [报价器, 车险续保, 营销活动, 影像管理], and moving index 3 to 0 yields the order asserted below.
        edit(R.id.mRv_baodan_guanli, "影像管理");
        assertEquals(View.GONE, badge(R.id.mRv_baodan_guanli, "影像管理"));
        edit(R.id.mRv_head, "我的订单");
        assertEquals(View.VISIBLE, badge(R.id.mRv_baodan_guanli, "我的订单"));
        ((ApplyHeadAdapter) head.getAdapter()).onItemMove(3, 0);
        Screens.run(100);
        assertEquals(List.of("影像管理", "报价器", "车险续保", "营销活动"), Screens.shown(head));

        // Four more adds take the head row from 4 to 8 and 诚信承诺书 makes 9, so 我的团车 is then refused
        // with the toast while the count stays 9.
        for (String name : new String[]{"增值服务", "我的邀请", "我的微店", "客户管理"}) {
            edit(R.id.mRv_yingxiao_guanli, name);
        }
        edit(R.id.mRv_tuandui_guanli, "诚信承诺书");
        edit(R.id.mRv_yingxiao_guanli, "我的团车");
        assertEquals("最多只能添加9个", ShadowToast.getTextOfLatestToast());
        assertEquals(9, head.getAdapter().getItemCount());

        // Saving finishes the editor and sends one update request; the nine saved ids for S01
        // follow the head row's order.
        Screens.click(editor, R.id.mTv_edit);
        assertTrue(editor.isFinishing());
        Screens.until(() -> Backend.received("/url1/api/application/updataFastApplication.do").size() == 1);
        assertEquals(List.of("1000047", "1000140", "1000067", "1000049", "1000052", "1000051", "1000050", "1000048", "1000220"),
                MainScreen.shortcuts("S01"));

        Screens.run(100);
        // Nine shortcuts plus 全部 make ten tiles.
        assertEquals(List.of("影像管理", "报价器", "车险续保", "营销活动", "增值服务", "我的邀请", "我的微店", "客户管理", "诚信承诺书", "全部"),
                Screens.names(grid));
        View all = Screens.tile(grid, "全部");
        // Maps the 全部 tile's bounds into grid coordinates, to check that it is laid out with some
        // height and ends inside the grid rather than below it.
        Rect shown = new Rect(0, 0, all.getWidth(), all.getHeight());
        grid.offsetDescendantRectToMyCoords(all, shown);
        assertTrue(shown.height() > 0 && shown.bottom <= grid.getHeight());
        Screens.tile(grid, "影像管理").performClick();
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/yingXiang/yingXiang"));
        Screens.tile(grid, "诚信承诺书").performClick();
        Screens.run(100);
        assertTrue(Screens.page(a).startsWith(Const.URL_2 + "#/my-approval/contractIndex/tubepage?yxxChangeInfo="));
        Screens.tile(grid, "全部").performClick();
        // 全部 switches the pager to page 1 instead of opening a page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void slowRepliesFillTheEditorAndFailedOnesLeaveTheCacheAlone() {
        PrimaryActivity a = Screens.start();
        // A 1.5 s delay on the applications request; the editor still has to reach its four head
        // entries once the reply arrives.
        Backend.delay(APPLICATIONS, 1500);
        Screens.click(a, R.id.shortcut);
        editor = Robolectric.buildActivity(ShortcutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Screens.run(600);
        RecyclerView head = editor.findViewById(R.id.mRv_head);
        Screens.until(() -> head.getAdapter() != null && head.getAdapter().getItemCount() == 4);
        Screens.run(100);
        assertEquals(View.VISIBLE, badge(R.id.mRv_baodan_guanli, "影像管理"));

        // A 500 on the same request makes the new editor finish; the cached APPLY_MINE list must
        // still hold the four entries from before.
        Backend.fail(APPLICATIONS, 500);
        Screens.click(a, R.id.shortcut);
        ShortcutActivity failed = Robolectric.buildActivity(ShortcutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Screens.until(failed::isFinishing);
        Screens.run(600);
        assertEquals(4, ((List<?>) ACache.get(a).getAsObject("APPLY_MINE")).size());
    }
}
