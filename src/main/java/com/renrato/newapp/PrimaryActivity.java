/*
 * Main screen: four tab fragments sit in a ViewPager kept in step with a bottom navigation bar,
 * and overlay views act as a chain of popups on top. onCreate first calls portJson, which sends
 * several POST requests whose callbacks fill this activity's fields (pending review counts,
 * warning and promise flags, announcement text, poster list) and cache some values through
 * PreferenceUtils. initView then binds every view. When the launch intent carries goSoftware "1",
 * it schedules a check one second later that shows the poster overlay or starts windows(). The
 * field win_number records which popup win_context holds (4 update notice, 3 pending review
 * reminder, 2 warning letter, 1 promise letter), and the close and OK handlers branch on it to
 * move down that chain.
 */
package com.renrato.newapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.bumptech.glide.Glide;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.adapter.SectionsPagerAdapter;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.ui.apply.ApplyFragment;
import com.renrato.newapp.ui.home.HomeFragment;
import com.renrato.newapp.ui.marketing.MarketingFragment;
import com.renrato.newapp.ui.mine.MineFragment;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//主页面
public class PrimaryActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Poster list parsed from the poster response; its length sizes posterUrl, posterJumpUrl and
     * text, so the three arrays share indices.
     */
    private JSONArray poster_array;

    private static final String TAG="PrimaryActivity";
    //全局变量
    private ViewPager viewPager;
    /**
     * Pages in tab order: index 0 to 3 here must match the order of items added to navBottom,
     * because each listener passes its position straight to the other widget.
     */
    private List<Fragment> fragments;
    private BottomNavigationBar navBottom;
    /**
     * Text values copied out of network responses. Each NUMSCOUNT_x and TIMEOUTCOUT_x pair is
     * parsed as decimal and summed into pendingCountx. The warning-letter fields fill the warning
     * popup text. Update holds the raw announcement used for the once-only check in windows(), and
     * day holds the day of the month.
     */
    private String NUMSCOUNT_R,NUMSCOUNT_T,NUMSCOUNT_W,NUMSCOUNT_Z,NUMSCOUNT_X01,
            TIMEOUTCOUT_R,TIMEOUTCOUT_T,TIMEOUTCOUT_W,TIMEOUTCOUT_Z,TIMEOUTCOUT_X01,
            USERNAME=null,showWarnFlag,saleName,endMonth,totalPremium,premiumAchievementRate,
            premiumLess,showPromiseFlag,showPosterFlag,Update,day;
    private String gx_1,gx_2,gx_3,gx_4,gx_5,gx_6;
    /**
     * Per-category totals of pending plus overdue reviews. They start at 0, so until the count
     * response has been parsed, every "all five are zero" test in this class treats nothing as
     * pending and skips the review reminder.
     */
    private int pendingCountR=0,pendingCountT=0,pendingCountW=0,pendingCountZ=0,pendingCountX01=0;
    /**
     * A single popup (win_context with its title, text, OK and close views) is reused for every
     * kind of message; each branch rewrites the title, text and button label before showing it.
     */
    private LinearLayout win_context,win_background;
    private TextView win_title,win_text,win_ok;
    private ImageView win_close;
    /**
     * Second dialog, shown from the promise popup's OK button only when a previous signing time is
     * cached; it offers to sign again, cancel, or open the key-points page.
     */
    private LinearLayout chengxin_context;
    private TextView chengxin_text,chengxin_cancel,chengxin_confirm,chengxin_check;
    private ImageView chengxin_close;
    /**
     * Poster overlay shown before the popup chain; tapping or closing it hides it and starts
     * windows() after a short delay.
     */
    private BGABanner poster_banner;
    private ImageView poster_close;
    private LinearLayout poster_context;
    private BottomNavigationView navView;
    /**
     * Which popup win_context currently holds: 0 none yet, 1 promise letter, 2 warning letter, 3
     * pending review reminder, 4 update notice. Hiding the popup does not reset it, so later
     * clicks branch on the last value set.
     */
    private int win_number=0;
    /**
     * Last promise signing date from the getCns response, already formatted by getDate and also
     * cached through PreferenceUtils.setChengXinTime.
     */
    private String PERMITFILENAMEDATE;
    /**
     * Announcement text with each ';' replaced by a blank line. It stays null when the response
     * body is null or empty, and windows() shows the update notice only when it is non-null.
     */
    private String gx_new_context=null;
    private Fragment2Fragment fragment2Fragment;//fragment跳转回调

    private String [] posterUrl;//banner图片地址
    private String [] posterJumpUrl;//banner图片点击后跳转地址
    /**
     * One empty caption per poster, because the banner's setData takes image models and captions
     * as two parallel lists.
     */
    private String [] text;

    /**
     * Numbered lines of the review reminder, rebuilt on every xiaoguan() call; any category whose
     * total is zero is blanked so it is left out of the text.
     */
    private String cont1;
    private String cont2;
    private String cont3;
    private String cont4;
    private String cont5;

    /**
     * Order matters: initView binds the views and reads the launch extra before initViewPager,
     * initBottomNavigationBar and initButton use those views. portJson runs first so its requests
     * are already in flight when the delayed popup check reads the fields they fill.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary);
        // permitAll turns off every StrictMode thread-policy check for the calling thread (the
        // main thread here), so disk or network work on it is not flagged.
        StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        portJson();
        initView();
        initViewPager();
        initBottomNavigationBar();
        initButton();
    }
    //底部导航栏
    private void initBottomNavigationBar() {
        // The listener set here is this activity's onTabSelected, which moves the ViewPager;
        // clearAll then resets any items before they are added again below.
        navBottom.setTabSelectedListener(this);//给BottomNavigationBar设置底部tab切换监听
        navBottom.clearAll();//清除之前的配置
        navBottom.setMode(BottomNavigationBar.MODE_FIXED);//设置模式
        //设置背景风格
        navBottom.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_DEFAULT);
        navBottom.setBarBackgroundColor(R.color.white)
                //设置选中颜色，会应用到icon和文字
                .setActiveColor(R.color.font_content)
                //设置未选中的颜色，只应用到icon
                .setInActiveColor(R.color.commom_background);
        //添加tab
        navBottom.addItem(new BottomNavigationItem(R.drawable.index_active, "首页")
                .setInactiveIconResource(R.drawable.index))
                .addItem(new BottomNavigationItem(R.drawable.application_active, "应用")
                        .setInactiveIconResource(R.drawable.application))
                .addItem(new BottomNavigationItem(R.drawable.market_active, "营销")
                        .setInactiveIconResource(R.drawable.market))
                .addItem(new BottomNavigationItem(R.drawable.mine_active, "我的")
                        .setInactiveIconResource(R.drawable.mine))
                .setFirstSelectedPosition(0)//设置默认选择的按钮
                .initialise();//所有的设置需在调用该方法前完成
    }
    //依附到Viewpager
    private void initViewPager() {
        // With four pages, a limit of 4 covers all three neighbours of any page, so no fragment is
        // torn down when switching tabs.
        viewPager.setOffscreenPageLimit(4);
        fragments = new ArrayList<Fragment>();
        fragments.add(new HomeFragment());
        fragments.add(new ApplyFragment());
        fragments.add(new MarketingFragment());
        fragments.add(new MineFragment());
        //初始化适配器
        SectionsPagerAdapter mAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // This activity's onPageSelected moves the bottom bar, so swipes and tab taps stay in sync
        // both ways.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }
    //点击事件
    private void initButton(){
//轮播图点击事件
        poster_banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, @Nullable Object model, int position) {
                // Both a real null and the text "null" (what a JSON null becomes once read as a
                // string) mean this poster has no link, and the tap is only logged.
                if (posterJumpUrl[position] != null && !posterJumpUrl[position].equals("null")) {
                    try {
                        Log.e(TAG, "onBannerItemClick:posterJumpUrl= "+posterJumpUrl[0]);
                        // Each web page in this class opens the same way: HomeActivity with the
                        // target URL in "url_H5" and "content" set to "4".
                        Intent intent = new Intent(PrimaryActivity.this, HomeActivity.class);
                        intent.putExtra("url_H5", posterJumpUrl[position]);
                        intent.putExtra("content", "4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    Log.e(TAG, "onBannerItemClick: posterJumpUrl="+posterJumpUrl[position] );
                }
            }
        });
//海报点击事件
        poster_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the poster and then running windows() 300 ms later lets the popup chain
                // (update notice, reminder, warning, promise) continue after the poster.
                poster_context.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        windows();
                    }
                }, 300);//300毫秒后执行Runnable中的run方法
            }
        });
//海报关闭点击事件
        poster_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the poster does the same as tapping it: hide it, then start the popup
                // chain after 300 ms.
                poster_context.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        windows();
                    }
                }, 300);//300毫秒后执行Runnable中的run方法
            }
        });
//主窗口背景点击事件
        win_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the backdrop keeps the popup visible instead of passing through to the
                // screen behind.
                win_context.setVisibility(View.VISIBLE);
            }
        });
//主窗口关闭点击事件
        win_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close moves to the next popup in priority order. From the update notice (4): the
                // review reminder if any total is non-zero, otherwise the warning letter,
                // otherwise the promise letter, otherwise hide. From the reminder (3) the pending
                // counts are skipped. From the warning (2) only the promise letter remains. From
                // the promise (1) the popup just hides.
                if (win_number==4) {
                    if(pendingCountR==0&&pendingCountT==0&&pendingCountW==0&&pendingCountZ==0&&pendingCountX01==0){
                        if(showWarnFlag!=null&&showWarnFlag.equals("1")){//判断是有预警弹窗跳到预警协议
                            win_context.setVisibility(View.VISIBLE);
                            win_title.setText("《业绩考核预警书》");
                            // The same warning text is built in four places; it concatenates the
                            // response fields as they are, so a missing field prints as "null".
                            win_text.setText("　　"+saleName+"，截止"+endMonth+"月，" +
                                    "您的销售业绩为累计实收标保"+totalPremium+"元，累计标保达成率"+premiumAchievementRate+"，" +
                                    "业务缺口"+premiumLess+"元，现对您的业绩进行预警，请签字确认。");
                            win_text.setLineSpacing(5f,1.2f);
                            win_ok.setText("前往确认");
                            win_number=2;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                        }else if (showPromiseFlag!=null&&showPromiseFlag.equals("1")){//判断是否有待签订的承诺书
                            win_context.setVisibility(View.VISIBLE);
                            win_title.setText("温馨提示~");
                            win_text.setText("您有一份待签订的《销售人员诚信承诺书》请前往确认。");
                            win_text.setLineSpacing(5f,1.2f);
                            win_ok.setText("前往确认");
                            win_number=1;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                        }else{
                            win_context.setVisibility(View.GONE);
                        }
                    }else{//如果有未完成的考核，就显示考核提示窗
                        xiaoguan();
                    }
                }else if (win_number==3){
                    if(showWarnFlag!=null&&showWarnFlag.equals("1")) {//判断是有预警弹窗跳到预警协议
                        win_context.setVisibility(View.VISIBLE);
                        win_title.setText("《业绩考核预警书》");
                        win_text.setText("　　" + saleName + "，截止" + endMonth + "月，" +
                                "您的销售业绩为累计实收标保" + totalPremium + "元，累计标保达成率" + premiumAchievementRate + "，" +
                                "业务缺口" + premiumLess + "元，现对您的业绩进行预警，请签字确认。");
                        win_text.setLineSpacing(5f, 1.2f);
                        win_ok.setText("前往确认");
                        win_number=2;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                    }else if (showPromiseFlag!=null&&showPromiseFlag.equals("1")){//判断是否有待签订的承诺书
                        win_context.setVisibility(View.VISIBLE);
                        win_title.setText("温馨提示~");
                        win_text.setText("您有一份待签订的《销售人员诚信承诺书》请前往确认。");
                        win_text.setLineSpacing(5f,1.2f);
                        win_ok.setText("前往确认");
                        win_number=1;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                    }else{
                        win_context.setVisibility(View.GONE);
                    }
                }else if (win_number==2){
                    if (showPromiseFlag!=null&&showPromiseFlag.equals("1")){//判断是否有待签订的承诺书
                        win_context.setVisibility(View.VISIBLE);
                        win_title.setText("温馨提示~");
                        win_text.setText("您有一份待签订的《销售人员诚信承诺书》请前往确认。");
                        win_text.setLineSpacing(5f,1.2f);
                        win_ok.setText("前往确认");
                        win_number=1;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                    }else{
                        win_context.setVisibility(View.GONE);
                    }
                }else if (win_number==1){
                    win_context.setVisibility(View.GONE);
                }
            }
        });
//主窗口点击事件，点击后隐藏
        win_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                win_context.setVisibility(View.GONE);
            }
        });
//主窗口确定和取消点击事件
        win_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK on the update notice (4) advances exactly like close. On the reminder (3) and
                // the warning (2) it opens the matching web page. On the promise (1) it first
                // checks for a cached signing time and, if one exists, asks through the chengxin
                // dialog before opening the signing page.
                if (win_number==4){
                    if(pendingCountR==0&&pendingCountT==0&&pendingCountW==0&&pendingCountZ==0&&pendingCountX01==0){
                        if (showWarnFlag != null && showWarnFlag.equals("1")) {//判断是有预警弹窗跳到预警协议
                            win_context.setVisibility(View.VISIBLE);
                            win_title.setText("《业绩考核预警书》");
                            win_text.setText("　　" + saleName + "，截止" + endMonth + "月，" +
                                    "您的销售业绩为累计实收标保" + totalPremium + "元，累计标保达成率" + premiumAchievementRate + "，" +
                                    "业务缺口" + premiumLess + "元，现对您的业绩进行预警，请签字确认。");
                            win_text.setLineSpacing(5f, 1.2f);
                            win_ok.setText("前往确认");
                            win_number = 2;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                        } else if (showPromiseFlag != null && showPromiseFlag.equals("1")) {//判断是否有待签订的承诺书
                            win_context.setVisibility(View.VISIBLE);
                            win_title.setText("温馨提示~");
                            win_text.setText("您有一份待签订的《销售人员诚信承诺书》请前往确认。");
                            win_text.setLineSpacing(5f,1.2f);
                            win_ok.setText("前往确认");
                            win_number=1;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                        } else {
                            win_context.setVisibility(View.GONE);
                        }
                    }else{//如果有未完成的考核，就显示考核提示窗
                        xiaoguan();
                    }
                }else if (win_number==3){
                    try {
                        Intent intent = new Intent(PrimaryActivity.this, HomeActivity.class);
                        // Target is Const.URL_2 plus a hash route, with the user info from
                        // PreferenceUtils encrypted by Des.encrypt2 as a query value. Any
                        // exception in building the URL or starting the activity is caught and
                        // printed, and the popup stays as it is.
                        intent.putExtra("url_H5", Const.URL_2+"#/my-approval/tubeAuditList/2?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content", "4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (win_number==2){
                    try {
                        Intent intent = new Intent(PrimaryActivity.this, HomeActivity.class);
                        intent.putExtra("url_H5", Const.URL_2+"#/my-approval/contractIndex/warn?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content", "4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (win_number==1){
                    // The cached time is written by the getCns callback in portJson. Without it
                    // the signing page opens directly, with no confirmation step.
                    if(PreferenceUtils.getChengXinTime()!=null){//判断有无签订过承诺书的时间缓存
                        chengxin_context.setVisibility(View.VISIBLE);
                        win_context.setVisibility(View.GONE);
                        // The date is read from the cache again here, so it shows whatever getDate
                        // produced.
                        chengxin_text.setText("您上次承诺书签订时间为"+PreferenceUtils.getChengXinTime()+"，是否继续前往签订承诺书？");
                        chengxin_text.setLineSpacing(5f,1.5f);
                    }else{
                        try {
                            Intent intent = new Intent(PrimaryActivity.this, HomeActivity.class);
                            intent.putExtra("url_H5", Const.URL_2+"#/my-approval/contractIndex/tubepage?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                            intent.putExtra("content", "4");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
//再次签订承诺书弹窗空点击事件
        chengxin_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
//再次签订承诺书弹窗关闭点击事件
        chengxin_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and cancel only hide the dialog; win_context was already hidden when this
                // dialog opened, so the chain ends here.
                chengxin_context.setVisibility(View.GONE);
            }
        });
//再次签订承诺书取消点击事件
        chengxin_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chengxin_context.setVisibility(View.GONE);
            }
        });
//再次签订承诺书确定点击事件
        chengxin_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden before launching, so it is already gone when the user comes
                // back from the signing page.
                chengxin_context.setVisibility(View.GONE);
                try {
                    Intent intent = new Intent(PrimaryActivity.this, HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/my-approval/contractIndex/tubepage?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
//再次签订承诺书查询要点点击事件
        chengxin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the key-points preview page with the same encrypted user info used by the
                // other routes.
                chengxin_context.setVisibility(View.GONE);
                try {
                    Intent intent = new Intent(PrimaryActivity.this, HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2+"#/preview/img-native?title=cxcns&yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
//访问网络
    private void portJson(){
        //获取邀请标记
        NetUtils.requestPostOne("https://portal.example/yxx_customer/api/customer/get/myInvitationFlag", new AsyncHttpCallBack() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess成功上级=:"+s);
                String result = SPUtils.get_key_string("responseBody", s);
                PreferenceUtils.setResponseBody(result);
            }

            @Override
            public void onFail(String s) {
                Log.e(TAG, "onSuccess失败: "+s);
            }
        });
        //团车项目接口
        NetUtils.requestPostOne("https://portal.example/yxx_customer/api/xguangroupcar/list/newTuanChe?type=1", new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess团车项目=:"+s);
                // Caches the errorCode field of the response through PreferenceUtils.setErrorCode.
                String result = SPUtils.get_key_string("errorCode",s);//缓存错误码
                PreferenceUtils.setErrorCode(result);
            }

            @Override
            public void onFail(String s) {
                Log.e(TAG, "onSuccess团车项目失败: "+s);
            }
        });
        //认领核销菜单接口
        NetUtils.requestPostOne("https://portal.example/yxx_insurance/api/yecai/showMenuPublic", new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess认领核销=:"+s);
                // Two-level read: responseBody is taken from the reply first, then
                // showBankFlowFlag from inside it, and the result is cached.
                String responseBody = SPUtils.get_key_string("responseBody", s);
                String result = SPUtils.get_key_string("showBankFlowFlag", responseBody);
                Log.e(TAG, "onSuccess: showBankFlowFlag="+result);
                PreferenceUtils.setShowBankFlowFlag(result);
            }

            @Override
            public void onFail(String s) {
                Log.e(TAG, "onSuccess团车项目失败: "+s);
            }
        });
        //获取销管待办数量接口
        JSONObject pendingCountParams = new JSONObject();
        try {
            pendingCountParams.put("customerIdNo",PreferenceUtils.getEXXCustomerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.requestPosts("https://portal.example/yxx_customer/api/xguanfyou/list/popUpStatistics", pendingCountParams,new AsyncHttpCallBack() {

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess成功s3:"+s);
                try{
                    String responseBody = SPUtils.get_key_string("responseBody", s);
                    JSONArray jsonArray = new JSONArray(responseBody);
                    // Every array element overwrites the same fields, so only the last one counts.
                    // Each total is pending plus overdue: NUMSCOUNT_R "3" and TIMEOUTCOUT_R "1"
                    // give pendingCountR 4. A null or non-numeric value makes Integer.parseInt
                    // throw; the catch below logs it, and totals already assigned in that pass
                    // stay as they are.
                    for(int i = 0;i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NUMSCOUNT_R = jsonObject.optString("NUMSCOUNT_R", null);
                        NUMSCOUNT_T = jsonObject.optString("NUMSCOUNT_T", null);
                        NUMSCOUNT_W = jsonObject.optString("NUMSCOUNT_W", null);
                        NUMSCOUNT_Z = jsonObject.optString("NUMSCOUNT_Z", null);
                        NUMSCOUNT_X01 = jsonObject.optString("NUMSCOUNT_X01", null);
                        TIMEOUTCOUT_R = jsonObject.optString("TIMEOUTCOUT_R", null);
                        TIMEOUTCOUT_T = jsonObject.optString("TIMEOUTCOUT_T", null);
                        TIMEOUTCOUT_W = jsonObject.optString("TIMEOUTCOUT_W", null);
                        TIMEOUTCOUT_Z = jsonObject.optString("TIMEOUTCOUT_Z", null);
                        TIMEOUTCOUT_X01 = jsonObject.optString("TIMEOUTCOUT_X01", null);
                        USERNAME = jsonObject.optString("USERNAME", null);
                        pendingCountR=Integer.parseInt(NUMSCOUNT_R)+Integer.parseInt(TIMEOUTCOUT_R);
                        pendingCountT=Integer.parseInt(NUMSCOUNT_T)+Integer.parseInt(TIMEOUTCOUT_T);
                        pendingCountW=Integer.parseInt(NUMSCOUNT_W)+Integer.parseInt(TIMEOUTCOUT_W);
                        pendingCountZ=Integer.parseInt(NUMSCOUNT_Z)+Integer.parseInt(TIMEOUTCOUT_Z);
                        pendingCountX01=Integer.parseInt(NUMSCOUNT_X01)+Integer.parseInt(TIMEOUTCOUT_X01);
                        Log.e(TAG, "onSuccess: 销管="+pendingCountR+pendingCountT+pendingCountW+pendingCountZ+pendingCountX01);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "onSuccess: 读取数据失败");
                }
            }

            @Override
            public void onFail(String s) {
                Log.e(TAG, "onFail失败: "+s);
            }
        });

        //获取公告接口
        JSONObject remindParams = new JSONObject();
        try {
            remindParams.put("customerIdNo",PreferenceUtils.getEXXCustomerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.requestPosts("https://portal.example/yxx_customer/api/customer/get/publishRemind", remindParams,new AsyncHttpCallBack() {

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess成功p1:"+s);
                try{
                    // Update keeps the raw text for windows() to compare with the cached copy;
                    // only the display copy is reformatted, so "a;b" becomes "a", a blank line,
                    // then "b".
                    Update = SPUtils.get_key_string("responseBody", s);
                    if (Update!=null && !"".equals(Update)){
                        gx_new_context= Update.replace(";","\n\n");
                    }else{
                        gx_new_context=null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "onSuccess: 读取数据失败");
                }
            }

            @Override
            public void onFail(String s) {
                Log.e(TAG, "onSuccess失败: "+s);
            }
        });


        //查询弹窗信息
        JSONObject popupParams = new JSONObject();
        try {
            popupParams.put("customerId",PreferenceUtils.getEXXCustomerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.requestPosts("https://portal.example/yxx_customer/api/customer/showPromiseAndWarnCheck", popupParams,new AsyncHttpCallBack() {

            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess成功p2:"+s);
                try{
                    String responseBody = SPUtils.get_key_string("responseBody", s);
                    Log.e(TAG, "onSuccess: responseBody="+responseBody);
                    // Each field is read from the same inner responseBody; a flag counts as set
                    // only when it equals "1", which the popup code checks.
                    showWarnFlag=SPUtils.get_key_string("showWarnFlag",responseBody);
                    saleName=SPUtils.get_key_string("saleName",responseBody);
                    endMonth=SPUtils.get_key_string("endMonth",responseBody);
                    totalPremium=SPUtils.get_key_string("totalPremium",responseBody);
                    premiumAchievementRate=SPUtils.get_key_string("premiumAchievementRate",responseBody);
                    premiumLess=SPUtils.get_key_string("premiumLess",responseBody);
                    showPromiseFlag=SPUtils.get_key_string("showPromiseFlag",responseBody);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "onSuccess: 读取数据失败");
                }
            }

            @Override
            public void onFail(String s) {
                Log.e(TAG, "onSuccess失败: "+s);
            }
        });

        //获取承诺书签订时间
        JSONObject promiseDateParams = new JSONObject();
        try {
            promiseDateParams.put("customerIdNo",PreferenceUtils.getEXXCustomerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.requestPosts("https://portal.example/yxx_customer/api/xguanfyou/list/getCns", promiseDateParams,new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess成功p4:"+s);
                try{
                    String responseBody = SPUtils.get_key_string("responseBody", s);
                    Log.e(TAG, "onSuccess: responseBody4="+responseBody);
                    // Only the last element's PERMITFILENAMEDATE is used; optLong gives 0 when the
                    // field is missing or not a number, and that value is still formatted and
                    // cached.
                    JSONArray jsonArray = new JSONArray(responseBody);
                    for(int i = 0;i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (i==jsonArray.length()-1){
                            PERMITFILENAMEDATE=getDate(jsonObject.optLong("PERMITFILENAMEDATE"));
                            Log.e(TAG, "onSuccess: PERMITFILENAMEDATE="+PERMITFILENAMEDATE);
                            PreferenceUtils.setChengXinTime(PERMITFILENAMEDATE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "onSuccess: 读取数据失败p4");
                }
            }

            @Override
            public void onFail(String s) {
                Log.e(TAG, "onSuccess失败p4: "+s);
            }
        });
        //获取海报接口
        NetUtils.requestPostOne("https://portal.example/yxx_customer/api/poster/get/poster", new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "onSuccess成功poster1=:"+s);
                try {
                    // The poster response is unwrapped in layers: responseBody, then
                    // showPosterFlag and the postList array inside it.
                    String responseBody = SPUtils.get_key_string("responseBody", s);//一层一层解
                    showPosterFlag = SPUtils.get_key_string("showPosterFlag", responseBody);
                    Log.e(TAG, "onSuccess: showPosterFlag="+showPosterFlag);
                    String postList = SPUtils.get_key_string("postList", responseBody);
                    // A JSONException from postList leaves the arrays as they were before (null on
                    // the first load) and the banner without new data.
                    poster_array = new JSONArray(postList);//转成数组
                    posterUrl=new String[poster_array.length()];//申明图片地址数组
                    posterJumpUrl=new String[poster_array.length()];//申明跳转地址数组
                    text = new String[poster_array.length()];//申明文字数组
                    //依次读取里面的数据
                    for (int i=0;i<poster_array.length();i++){
                        JSONObject jsonObject = poster_array.getJSONObject(i);//拿到第i项
                        posterUrl[i]=jsonObject.optString("posterUrl",null);//读取里面图片链接
                        // A missing link is stored as null and handled by the tap check in
                        // initButton.
                        posterJumpUrl[i]=jsonObject.optString("posterJumpUrl",null);//读取里面跳转链接
                        Log.e(TAG, "initView:链接 "+posterUrl[i]);
                        text[i]="";
                    }
                    // The adapter receives each element of posterUrl as the model for its page and
                    // has Glide load that address into the item's ImageView.
                    poster_banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                        @Override
                        public void fillBannerItem(BGABanner banner,ImageView itemView, @Nullable String model, int position) {
                            //加载网络图片
                            Glide.with(PrimaryActivity.this).load(model).into(itemView);
                        }
                    });
                    // Both lists have the length of poster_array, so banner positions line up with
                    // posterJumpUrl indices in the tap handler.
                    poster_banner.setData(Arrays.asList(posterUrl), Arrays.asList(text));//直接用网络图片
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(String s) {

            }
        });
    }
//考核时的提示窗内容
    private void xiaoguan(){
        // Recomputes the five totals from the stored strings rather than trusting the counts
        // parsed earlier. Then either the all-zero branch picks the warning or promise popup, as
        // windows() does, or the reminder text is built.
        pendingCountR=Integer.parseInt(NUMSCOUNT_R)+Integer.parseInt(TIMEOUTCOUT_R);
        pendingCountT=Integer.parseInt(NUMSCOUNT_T)+Integer.parseInt(TIMEOUTCOUT_T);
        pendingCountW=Integer.parseInt(NUMSCOUNT_W)+Integer.parseInt(TIMEOUTCOUT_W);
        pendingCountZ=Integer.parseInt(NUMSCOUNT_Z)+Integer.parseInt(TIMEOUTCOUT_Z);
        pendingCountX01=Integer.parseInt(NUMSCOUNT_X01)+Integer.parseInt(TIMEOUTCOUT_X01);
        // Each line lists the pending count and the overdue count of one category. NUMSCOUNT_R "2"
        // with TIMEOUTCOUT_R "1" gives the line "1、2条…有1条" followed by a blank line.
        cont1="1、"+NUMSCOUNT_R+"条人员审核尚未处理，其中超过2小时的有"+TIMEOUTCOUT_R+"条。\n\n";
        cont2="2、"+NUMSCOUNT_T+"条团队审核尚未处理，其中超过2小时的有"+TIMEOUTCOUT_T+"条。\n\n";
        cont3="3、"+NUMSCOUNT_W+"条网点审核尚未处理，其中超过2小时的有"+TIMEOUTCOUT_W+"条。\n\n";
        cont4="4、"+NUMSCOUNT_Z+"条中介审核尚未处理，其中超过2小时的有"+TIMEOUTCOUT_Z+"条。\n\n";
        cont5="5、"+NUMSCOUNT_X01+"条协议审核尚未处理，其中超过2小时的有"+TIMEOUTCOUT_X01+"条。\n\n";
        // Unlike windows(), these two flag checks call equals directly, without a null test.
        if(pendingCountR==0&&pendingCountT==0&&pendingCountW==0&&pendingCountZ==0&&pendingCountX01==0){//判断考核待办是否全都为0
            if(showWarnFlag.equals("1")){//如果有预警信息且未完成就显示预警信息窗
                win_context.setVisibility(View.VISIBLE);
                win_title.setText("《业绩考核预警书》");
                win_text.setText("　　"+saleName+"，截止"+endMonth+"月，" +
                        "您的销售业绩为累计实收标保"+totalPremium+"元，累计标保达成率"+premiumAchievementRate+"，" +
                        "业务缺口"+premiumLess+"元，现对您的业绩进行预警，请签字确认。");
                win_text.setLineSpacing(5f,1.2f);
                win_ok.setText("前往确认");
                win_number=2;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
            }else if (showPromiseFlag.equals("1")){//如果有待签承诺书且未完成就显示
                win_context.setVisibility(View.VISIBLE);
                win_title.setText("温馨提示~");
                win_text.setText("您有一份待签订的《销售人员诚信承诺书》请前往确认。");
                win_text.setLineSpacing(5f,1.2f);
                win_ok.setText("前往确认");
                win_number=1;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
            }else{//若无预警信息和待签承诺书就不显示
                win_context.setVisibility(View.GONE);
            }
        }else{//考核事项有为未完成则显示考核提示窗
            // Lines for zero categories are blanked but keep their fixed numbers. With only T and
            // Z pending, the text shows lines "2、" and "4、".
            if(pendingCountR==0){//不要显示为0的内容
                cont1="";
            }
            if(pendingCountT==0){//不要显示为0的内容
                cont2="";
            }
            if(pendingCountW==0){//不要显示为0的内容
                cont3="";
            }
            if(pendingCountZ==0){//不要显示为0的内容
                cont4="";
            }
            if(pendingCountX01==0){//不要显示为0的内容
                cont5="";
            }
            win_context.setVisibility(View.VISIBLE);
            win_title.setText("销管提醒");
            win_ok.setText("确定并跳转");
            win_text.setText("当前您尚有："+"\n"+"\n"+cont1+cont2+cont3+cont4+cont5);
            // Sets 3 so OK opens the review list and close moves on to the warning or promise
            // popup.
            win_number=3;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
        }
    }
//依次弹出的提示窗口
    private void windows(){
        // The update notice appears only when the announcement text is non-empty and differs from
        // the copy cached through PreferenceUtils. The new text is cached before showing, so the
        // same announcement appears once.
        if (gx_new_context != null&&!PreferenceUtils.getUpdate().equals(Update)) {
            PreferenceUtils.setUpdate(Update);//更新版本信息缓存
            win_context.setVisibility(View.VISIBLE);
            win_title.setText("更新完成啦~");
            win_text.setText(gx_new_context);
            win_ok.setText("确定");
            win_number=4;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
        }else{
            // Priority after the update notice: the review reminder if any total is non-zero, then
            // the warning letter, then the promise letter. Flags count only when they equal "1".
            if(pendingCountR==0&&pendingCountT==0&&pendingCountW==0&&pendingCountZ==0&&pendingCountX01==0){//考核事项都为0时显示预警信息窗或承诺书窗
                if(showWarnFlag!=null&&showWarnFlag.equals("1")){
                    win_context.setVisibility(View.VISIBLE);
                    win_title.setText("《业绩考核预警书》");
                    win_text.setText("　　"+saleName+"，截止"+endMonth+"月，" +
                            "您的销售业绩为累计实收标保"+totalPremium+"元，累计标保达成率"+premiumAchievementRate+"，" +
                            "业务缺口"+premiumLess+"元，现对您的业绩进行预警，请签字确认。");
                    win_text.setLineSpacing(5f,1.2f);
                    win_ok.setText("前往确认");
                    win_number=2;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                }else if (showPromiseFlag!=null&&showPromiseFlag.equals("1")){
                    win_context.setVisibility(View.VISIBLE);
                    win_title.setText("温馨提示~");
                    win_text.setText("您有一份待签订的《销售人员诚信承诺书》请前往确认。");
                    win_text.setLineSpacing(5f,1.2f);
                    win_ok.setText("前往确认");
                    win_number=1;//这个是控制全局操作的标记，根据标记对该显示什么内容及操作什么进行判定，也可保证不会同时弹出多个弹窗
                }else{
                    win_context.setVisibility(View.GONE);
                }
            }else{//有考核事项未完成则显示考核提示窗
                xiaoguan();
            }
        }
    }
//初始化参数
    private void initView() {
        viewPager=findViewById(R.id.viewpager);
        navBottom =findViewById(R.id.nav_bottom);
        win_context=findViewById(R.id.win_context);
        win_background=findViewById(R.id.win_background);
        win_title=findViewById(R.id.win_title);
        win_text=findViewById(R.id.win_text);
        win_close=findViewById(R.id.win_close);
        win_ok=findViewById(R.id.win_ok);
        chengxin_context=findViewById(R.id.chengxin_context);
        chengxin_text=findViewById(R.id.chengxin_text);
        chengxin_cancel=findViewById(R.id.chengxin_cancel);
        chengxin_confirm=findViewById(R.id.chengxin_confirm);
        chengxin_check=findViewById(R.id.chengxin_check);

        chengxin_close=findViewById(R.id.chengxin_close);
        poster_banner=findViewById(R.id.poster_banner);
        poster_close=findViewById(R.id.poster_close);
        poster_context=findViewById(R.id.poster_context);

        // goSoftware decides whether the poster and popup chain start at all; day is the day of
        // the month in the GMT+8 zone, so 23:30 UTC already counts as the next day.
        String content = getIntent().getStringExtra("goSoftware");
        Calendar cale = Calendar.getInstance();
        cale.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        day = String.valueOf(cale.get(Calendar.DATE));
        if(content.equals("1")){
            // The flag is read when the task runs, one second later, not now, so a poster response
            // parsed within that second is taken into account. Showing the poster hides
            // chengxin_context and records the day; otherwise the popup chain starts at once.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (showPosterFlag != null && showPosterFlag.equals("1")) {//弹窗控制逻辑
                        poster_context.setVisibility(View.VISIBLE);
                        chengxin_context.setVisibility(View.GONE);
                        PreferenceUtils.setDay(day);//记录显示海报的日期
                    } else {
                        poster_context.setVisibility(View.GONE);
                        windows();
                    }
                }
            }, 1000);//1秒后执行Runnable中的run方法
        }
    }
//读取签订承诺书时间并转化为年月日的形式显示
    private String getDate(long time) {
        // Formats epoch milliseconds as year, month and day with the units 年, 月 and 日 written
        // after the numbers, using the device time zone.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        String date = DateFormat.format("yyyy年MM月dd日", cal).toString();
        return date;
    }
//销毁活动
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //外界通过调用setFragment2Fragment()方法将fragment2Fragment变量赋值给本类的fragment2Fragment
    public void setFragment2Fragment(Fragment2Fragment fragment2Fragment) {
        this.fragment2Fragment = fragment2Fragment;
    }
    //通知fragment2Fragment跳转
    public void forSkip() {
        // Does nothing until a listener is registered through setFragment2Fragment; the ViewPager
        // is passed so the listener can switch pages itself.
        if (fragment2Fragment != null) {
            fragment2Fragment.gotoFragment(viewPager);
        }
    }
    //定义接口
    public interface Fragment2Fragment {
        void gotoFragment(ViewPager viewPager);
    }
    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        navBottom.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
