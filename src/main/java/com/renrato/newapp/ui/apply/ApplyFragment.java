/*
 * Shows a panel of entry tiles, each of which opens a web page inside HomeActivity, plus an
 * in-layout overlay for the chengxin_chengnuoshu tile. Each launch uses the same two Intent
 * extras: "url_H5" carries the target address and "content" is always "4". Addresses come in two
 * forms. Some are fixed portal pages whose userInfo query value is the plain
 * PreferenceUtils.getIdNo() value. Others are hash routes appended to Const.URL_2 whose
 * yxxChangeInfo value is Des.encrypt2 applied to PreferenceUtils.getEXXUserinfo().
 * onActivityCreated looks up every view from the host activity before wiring the click listeners,
 * and half a second later it shows or hides two tiles based on stored preferences.
 */
package com.renrato.newapp.ui.apply;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.activity.ShortcutActivity;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;

/**
 * Holds no state beyond view references; every field is assigned in initView and then read by the
 * listeners that initButton installs.
 */
public class ApplyFragment extends Fragment {
    /**
     * Opens ShortcutActivity after storing the shortcut preference; it is found by id
     * R.id.shortcut in the host activity's views.
     */
    private TextView shortcut;  // 快捷方式入口

    /**
     * One clickable tile per entry; the comments below list them in the same order as the fields.
     * Each one is looked up by an id of the same name in initView.
     */
    private LinearLayout baojiaqi, yingxiang_guanli, baodan_pigai, feiche_xianxubao, chexian_xubao, wode_dingdan,
            zengzhi_fuwu, wode_yaoqing, wode_weidian, yingxiao_huodong, kehu_guanli, wode_tuanche,
            jigou_yeji, paihangbang, wode_jifen, feiyong_jiesuan, wode_jixiao, wode_yeji, caozuo_zhinan,
            zaixian_bangzhu, zaixian_kaoshi, wode_tuandui, tuandui_yeji, chengxin_chengnuoshu, xiaoguan_shenhe,
            tuanche_xiangmu, renling_hexiao, xiaoxi_zhongxin;  // 报价系统、影像管理、保单批改、非车险续保、车险续保、我的订单、增值服务、
    // 我的邀请、我的微店、营销活动、客户管理、我的团车、机构业绩、排行榜、我的积分、费用结算、我的绩效、我的业绩、操作指南、在线帮助
    // 在线考试、我的团队、团队业绩、承诺书、效管审核、团车项目、认领核销、消息中心

    private TextView chengxin_text, chengxin_cancel, chengxin_confirm, chengxin_check;
    /**
     * Together with chengxin_cancel, it only hides the overlay and launches nothing.
     */
    private ImageView chengxin_close;
    /**
     * Root of the commitment overlay; its visibility is the only state the overlay has, and
     * VISIBLE means the prompt is showing.
     */
    private LinearLayout apply_chengxin_context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_apply, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the inflated layout already sits in the activity's view
        // tree, which initView's activity-level lookups depend on.
        super.onActivityCreated(savedInstanceState);
        // Must come before initButton, because initButton calls setOnClickListener on the fields
        // that initView assigns.
        initView();
        initButton();
    }

    private void initButton() {
        // The shortcut entry is the only tile that opens ShortcutActivity instead of HomeActivity.
        shortcut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShortcutActivity.class);
                // Writes "1" to the shortcut preference before the activity starts, so
                // ShortcutActivity can read that value when it opens.
                PreferenceUtils.setShortcut("1");  // 默认快捷方式
                startActivity(intent);
            }
        });

        // Portal-style launch: the ID number goes into the query string unencrypted after
        // userInfo=, and fromNative is set to 3 in the same URL.
        baojiaqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectF/pages/quotePrice/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                // Every launch in this class sends the same content value "4", so HomeActivity
                // cannot tell one tile from another by this extra; only url_H5 differs.
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        yingxiang_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Route-style launches are wrapped in try/catch because the encryption call is
                // inside it. Any exception there, or from startActivity, is printed and swallowed,
                // and the click then has no visible effect.
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    // Builds Const.URL_2 plus the hash route, then yxxChangeInfo set to the
                    // encrypted user info. The encryption runs on every click, so it always uses
                    // the current stored value.
                    intent.putExtra("url_H5", Const.URL_2 + "#/yingXiang/yingXiang?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same encrypted-route pattern as yingxiang_guanli; only the hash path differs.
        baodan_pigai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/policy/correction?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Portal-style launch with no try/catch, because nothing in it is expected to throw a
        // checked exception.
        feiche_xianxubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/NcarInsurance/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Encrypted-route launch; the pattern is identical to the ones above.
        chexian_xubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/car/initRenewal?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Encrypted-route launch to the order list path.
        wode_dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/order/list?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Portal-style launch; the ID number is added unencoded at the end of the URL.
        zengzhi_fuwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/valueAddedServices/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Encrypted-route launch; the route has no sub-path after its first segment.
        wode_yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/Stars?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The portal URL embeds a backPage value that itself contains a '?' and a page parameter,
        // and it is not URL-encoded. The fromNative and userInfo parameters follow after '&', so
        // they are parsed at the outer level of the query.
        wode_weidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/Shop/salesShop/index?backPage=/projectA/pages/application/index?page=/projectA/pages/application/index&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Unlike the other tiles, this one switches the host activity's ViewPager instead of
        // starting a new activity.
        yingxiao_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be a PrimaryActivity; any other host would throw
                // ClassCastException on click.
                PrimaryActivity activity = (PrimaryActivity) getActivity();

                // Registers a callback that moves the pager to page index 2 (the third page).
                // PrimaryActivity decides when to run it.
                activity.setFragment2Fragment(new PrimaryActivity.Fragment2Fragment() {
                    @Override
                    public void gotoFragment(ViewPager viewPager) {
                        viewPager.setCurrentItem(2);
                    }
                });
                // Called after the callback is registered, so forSkip can reach the callback that
                // was just set.
                activity.forSkip();
            }
        });

        // Portal-style launch to the customer management page.
        kehu_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/customerManage/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Encrypted-route launch. tuanche_xiangmu uses the same mass-car list path but adds
        // manange=1.
        wode_tuanche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/mass-car/mass-car-list/0?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Portal-style launch to the organisation performance page.
        jigou_yeji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/TeamAchievement/OrgPerformance/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Portal-style launch.
        paihangbang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/list/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });
        // Portal-style launch to a page under projectD rather than projectB.
        wode_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectD/pages/MyPoints/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Encrypted-route launch with the path segment 0 before the query.
        feiyong_jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/performance/0?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Portal-style launch under projectD.
        wode_jixiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectD/pages/MyCommission/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Portal-style launch.
        wode_yeji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/myPerformance/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Encrypted-route launch. It shares the onlineZone prefix with zaixian_bangzhu; only the
        // last path segment differs.
        caozuo_zhinan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/onlineZone/operational?yxxChangeInfo="
                            + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Encrypted-route launch to the help page of onlineZone.
        zaixian_bangzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/onlineZone/help?yxxChangeInfo=" +
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Encrypted-route launch.
        zaixian_kaoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/online-test/testInfo?yxxChangeInfo="+
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Encrypted-route launch to the team page.
        wode_tuandui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/myTeam?yxxChangeInfo="+
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Portal-style launch to the parent TeamAchievement page; jigou_yeji opens its
        // OrgPerformance subpage.
        tuandui_yeji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/TeamAchievement/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

        // Picks one of two paths from the stored signing time. With a stored time, the overlay
        // asks before going on. With null, the contract page opens directly.
        chengxin_chengnuoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null value, even an empty string, shows the overlay. Only null skips it.
                if (PreferenceUtils.getChengXinTime() != null) {
                    apply_chengxin_context.setVisibility(View.VISIBLE);
                    // getChengXinTime is read a second time here, so the message shows whatever is
                    // stored at that moment.
                    chengxin_text.setText("您上次承诺书签订时间为"
                            + PreferenceUtils.getChengXinTime()
                            + "，是否继续前往签订承诺书？");
                    // Adds 5 pixels of extra space to each line and scales line height by 1.5.
                    chengxin_text.setLineSpacing(5f, 1.5f);
                } else {
                    try {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5", Const.URL_2 + "#/my-approval/contractIndex/tubepage?yxxChangeInfo="+
                                Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content","4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Encrypted-route launch to the audit page.
        xiaoguan_shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/my-approval/tubeAuditIndex?yxxChangeInfo="+
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Its visibility is not fixed by the layout alone; the delayed task in initView hides it
        // when the stored error code is "3008".
        tuanche_xiangmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    // The manange=1 parameter is the only difference from the wode_tuanche
                    // address.
                    intent.putExtra("url_H5", Const.URL_2 + "#/mass-car/mass-car-list/0?manange=1&yxxChangeInfo="+
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Shown only when the bank-flow flag is "1"; see the delayed task in initView.
        renling_hexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/blank-claim/blank-claim-lsit?yxxChangeInfo="+
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Portal-style launch; the closing parenthesis sits on its own line, but the URL is the
        // same shape as the other portal tiles.
        xiaoxi_zhongxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://h5-portal.example/projectB/pages/Notification/index?fromNative=3&userInfo="
                        + PreferenceUtils.getIdNo()
                );
                intent.putExtra("content","4");
                startActivity(intent);
            }
        });

/**
 * -------------------承诺书确定答复界面弹窗部分--------------------
 */
        // 拦截弹窗背景的点击，避免点击穿透到下层
        apply_chengxin_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Hides the overlay without launching anything; it behaves exactly like chengxin_cancel.
        chengxin_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_chengxin_context.setVisibility(View.GONE);
            }
        });
        // Same effect as the close icon: hide only.
        chengxin_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_chengxin_context.setVisibility(View.GONE);
            }
        });
        // Hides the overlay before launching, so the prompt is gone when the user comes back. The
        // route is the same contract page that the no-stored-time branch opens.
        chengxin_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden even if the launch below then fails and is swallowed.
                apply_chengxin_context.setVisibility(View.GONE);
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/my-approval/contractIndex/tubepage?yxxChangeInfo="+
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Also hides the overlay, then opens the preview route with title=cxcns instead of the
        // contract page.
        chengxin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_chengxin_context.setVisibility(View.GONE);
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/preview/img-native?title=cxcns&yxxChangeInfo="+
                            Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content","4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Looks up every view through getActivity(), not through the fragment's own root view. So
     * these ids must be unique in the activity's whole view tree, and this must run after the
     * fragment's layout is attached.
     */
    private void initView() {
        // If the id were missing from the attached tree, findViewById would return null, and
        // initButton would throw when setting the listener.
        shortcut = getActivity().findViewById(R.id.shortcut);

        baojiaqi = getActivity().findViewById(R.id.baojiaqi);
        yingxiang_guanli = getActivity().findViewById(R.id.yingxiang_guanli);
        baodan_pigai = getActivity().findViewById(R.id.baodan_pigai);
        feiche_xianxubao = getActivity().findViewById(R.id.feiche_xianxubao);
        chexian_xubao = getActivity().findViewById(R.id.chexian_xubao);
        wode_dingdan = getActivity().findViewById(R.id.wode_dingdan);
        zengzhi_fuwu = getActivity().findViewById(R.id.zengzhi_fuwu);
        wode_yaoqing = getActivity().findViewById(R.id.wode_yaoqing);
        wode_weidian = getActivity().findViewById(R.id.wode_weidian);
        yingxiao_huodong = getActivity().findViewById(R.id.yingxiao_huodong);
        kehu_guanli = getActivity().findViewById(R.id.kehu_guanli);
        wode_tuanche = getActivity().findViewById(R.id.wode_tuanche);
        jigou_yeji = getActivity().findViewById(R.id.jigou_yeji);
        paihangbang = getActivity().findViewById(R.id.paihangbang);
        wode_jifen = getActivity().findViewById(R.id.wode_jifen);
        feiyong_jiesuan = getActivity().findViewById(R.id.feiyong_jiesuan);
        wode_jixiao = getActivity().findViewById(R.id.wode_jixiao);
        wode_yeji = getActivity().findViewById(R.id.wode_yeji);
        caozuo_zhinan = getActivity().findViewById(R.id.caozuo_zhinan);
        zaixian_bangzhu = getActivity().findViewById(R.id.zaixian_bangzhu);
        zaixian_kaoshi = getActivity().findViewById(R.id.zaixian_kaoshi);
        wode_tuandui = getActivity().findViewById(R.id.wode_tuandui);
        tuandui_yeji = getActivity().findViewById(R.id.tuandui_yeji);
        chengxin_chengnuoshu = getActivity().findViewById(R.id.chengxin_chengnuoshu);
        xiaoguan_shenhe = getActivity().findViewById(R.id.xiaoguan_shenhe);
        tuanche_xiangmu = getActivity().findViewById(R.id.tuanche_xiangmu);
        renling_hexiao = getActivity().findViewById(R.id.renling_hexiao);
        xiaoxi_zhongxin = getActivity().findViewById(R.id.xiaoxi_zhongxin);

        // The overlay container and its controls are part of this fragment's layout; in the shown
        // code, only their visibility and text change at run time.
        apply_chengxin_context = getActivity().findViewById(R.id.apply_chengxin_context);
        chengxin_text = getActivity().findViewById(R.id.apply_chengxin_text);
        chengxin_close = getActivity().findViewById(R.id.apply_chengxin_close);
        chengxin_cancel = getActivity().findViewById(R.id.apply_chengxin_cancel);
        chengxin_confirm = getActivity().findViewById(R.id.apply_chengxin_confirm);
        chengxin_check = getActivity().findViewById(R.id.apply_chengxin_check);

        // The Handler is bound to the calling thread's Looper, so run() executes on the main
        // thread about 500 ms later. Until then, both tiles keep the visibility set in the layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, a stored error code of "3008" hides tuanche_xiangmu, and any other
                // value such as "0" shows it. equals is called on the returned value, so that
                // value must not be null.
                if (PreferenceUtils.getErrorCode().equals("3008")) {
                    tuanche_xiangmu.setVisibility(View.GONE);
                } else {
                    tuanche_xiangmu.setVisibility(View.VISIBLE);
                }
                // renling_hexiao appears only for the exact string "1". Values such as "0" or
                // "true" hide it, and a null value would throw here.
                if (PreferenceUtils.getShowBankFlowFlag().equals("1")) {
                    renling_hexiao.setVisibility(View.VISIBLE);
                } else {
                    renling_hexiao.setVisibility(View.GONE);
                }
            }
        }, 500);
    }

}
