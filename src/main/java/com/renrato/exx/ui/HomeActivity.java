/*
 * Hosts a four-tab home screen where two tabs ("创盈", "分享") swap native fragments inside one
 * container and two tabs ("发现", "我的") show web containers whose pages come from a local index.html
 * with a hash route. Tab clicks and both back paths (the hardware key and the title-bar button)
 * all go through showFragment, discover and a shared set of flags. The web pages report titles
 * through onMessage, and those titles decide what back does next and which header controls are
 * visible. A media ContentObserver forwards new external-image URIs to AlbumHelper for as long as
 * the activity is alive.
 */
package com.renrato.exx.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrato.exx.R;
import com.renrato.exx.fragment.HomeFragment;
import com.renrato.exx.fragment.ShareFragment;
import com.renrato.exx.util.AlbumHelper;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.CommonUtils;
import com.renrato.exx.util.L;
import com.renrato.exx.util.NetWorkUtils;
import com.renrato.exx.util.ShPUtil;
import com.renrato.exx.view.QrwPopWindow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;

@SuppressLint("NewApi")
public class HomeActivity extends HomeCordovaActivity {
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * is always more than 2000 ms after it.
     */
    private long exitTime = 0;

    private ImageView imtab1, imtab2, imtab3, imtab4;
    private RelativeLayout tab1, tab2, tab3, tab4, bg_titles;
    private TextView tvtab1, tvtab2, tvtab3, tvtab4, home_tv, title_tv, mCity;
    private HomeFragment home;
    private ShareFragment share;
    private FragmentManager fragmentManager;
    private LinearLayout home_fm, web_fm, my_fm, menu_linear;
    private ImageButton backBtn;
    /**
     * isback is false while the web page reports a payment or underwriting-result title; back then
     * reloads the personal page instead of using history. ishow and ismehow are cleared after the
     * first load of each web tab, so switching to the tab again does not reload it.
     */
    private boolean isback = true, ishow = true, ismehow = true;
    /**
     * strdatas holds the full last title string sent by the page, including any "&" suffix, and
     * drives back routing. title_menu is "易行销" only while the first tab is selected.
     */
    private String strdatas = "", title_menu = "";
    /**
     * Set to false when a page title contains both "&" and "home". Back then returns to
     * person/detail instead of stepping back through history.
     */
    private boolean isBackHome = true;
    private CordovaWebView webview;
    // animation动画
    private Animation anima;
    private TextView qwr_tv;
    public TextView qrd_tv_down;
    private QrwPopWindow addPopWindow;
    private Context mContext;
    private String viptype = "", cityName = "";
    private boolean isshow = true;
    private WXpagCallBack receiver;
    private Pattern mPattern = Pattern.compile("^content://media/external/images/media/\\d+$");
    private String tyAppKey = "YOUR_TY_APP_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);

        // Logs seconds since AppConfigs.START_TIME, e.g. a difference of 1500 ms logs 1.5.
        long endTime = System.currentTimeMillis(); // 获取结束时间
        float seconds = (endTime - AppConfigs.START_TIME) / 1000f; // 获取程序运行的时间
        L.e("========" + seconds + "秒");

        this.mContext = this;
        viptype = mPreferencesManager.getVipState();
        cityName = mPreferencesManager.getCity();

        initFragmet();

        AlbumHelper.init(this);
        // notifyForDescendants is true, so changes to individual image URIs under the collection
        // reach photoObserver. It is unregistered in onDestroy.
        this.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                photoObserver);
    }

    private void initFragmet() {
        AppConfigs.CSID = mPreferencesManager.getCustomID();
        // Both fragments must exist before InitRelativeLayout runs, because its chain ends in
        // showFragment(share, home, ...).
        home = new HomeFragment();
        share = new ShareFragment();
        InitRelativeLayout();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void InitRelativeLayout() {
        bg_titles = findViewById(R.id.title_bars);
        backBtn = findViewById(R.id.btn_back);
        title_tv = findViewById(R.id.title_tv);
        home_tv = findViewById(R.id.home_tv);
        mCity = findViewById(R.id.mCity);
        qwr_tv = findViewById(R.id.qrd_tv);
        qrd_tv_down = findViewById(R.id.qrd_tv_down);

        CommonUtils.titleChangeColor(mContext, tintManager, viptype, bg_titles, home_tv, mCity);
        backBtn.setOnClickListener(new MyOnClickListener());
        qwr_tv.setOnClickListener(new MyOnClickListener());

        titleBar.setVisibility(View.GONE);

        mCity.setText(cityName);
        home_fm = findViewById(R.id.home_fragmentContainer);
        web_fm = findViewById(R.id.web_fragmentContainer);
        my_fm = findViewById(R.id.my_fragmentContainer);
        menu_linear = findViewById(R.id.linearLayout1);
        // 发现
        webview = review();
        appView = initwebView();
        web_fm.addView(webview.getView());
        my_fm.addView(appView.getView());

        // Both web tabs are loaded up front. The lazy-load flags are then cleared, so
        // showFragment's own discover calls for these tabs never fire afterwards.
        discover("discovery", "发现");
        discover("person/detail", "我的");
        ismehow = false;
        ishow = false;

        tab1 = findViewById(R.id.re_tab1);
        tab2 = findViewById(R.id.re_tab2);
        tab3 = findViewById(R.id.re_tab3);
        tab4 = findViewById(R.id.re_tab4);

        imtab1 = findViewById(R.id.imtab1);
        imtab2 = findViewById(R.id.imtab2);
        imtab3 = findViewById(R.id.imtab3);
        imtab4 = findViewById(R.id.imtab4);

        tvtab1 = findViewById(R.id.tvtab1);
        tvtab2 = findViewById(R.id.tvtab2);
        tvtab3 = findViewById(R.id.tvtab3);
        tvtab4 = findViewById(R.id.tvtab4);

        tab1.setOnClickListener(new MyOnClickListener());
        tab2.setOnClickListener(new MyOnClickListener());
        tab3.setOnClickListener(new MyOnClickListener());
        tab4.setOnClickListener(new MyOnClickListener());
        // Built only after appView and qrd_tv_down are assigned, since it receives both.
        addPopWindow = new QrwPopWindow(this, appView, qrd_tv_down);
        initView();
    }

    /** 初始化要用到的View */
    private void initView() {

        // fragmentManager must be set before the first showFragment call. That call hides share
        // (not yet added) and adds home as the initial screen.
        this.fragmentManager = this.getFragmentManager();
        showFragment(share, home, tab1, "创盈");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showFragment(Fragment from, Fragment to, RelativeLayout mLayout, String title) {
        CommonUtils.menuChangeColor(mContext, viptype, menu_linear, mLayout.getId(), imtab1, imtab2, imtab3, imtab4,
                tvtab1, tvtab2, tvtab3, tvtab4);

        if (title.equals("创盈")) {
            title_menu = "易行销";
            home_tv.setVisibility(View.VISIBLE);
            title_tv.setVisibility(View.GONE);
            home_tv.setText("易行销");
            mCity.setVisibility(View.VISIBLE);

            // Selecting the first tab also broadcasts ACTION_FLASH with extra fresult =
            // "ACTION_FALSH".
            Intent intent = new Intent(AppConfigs.ACTION_FLASH);
            intent.putExtra("fresult", "ACTION_FALSH");
            sendBroadcast(intent);
        } else if (title.equals("分享")) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText("分享");
            mCity.setVisibility(View.GONE);
            home_tv.setVisibility(View.GONE);
            title_menu = "";
        } else if (title.equals("发现")) {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText("发现");
            mCity.setVisibility(View.GONE);
            home_tv.setVisibility(View.GONE);
            title_menu = "";
        } else {
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText("我的");
            mCity.setVisibility(View.GONE);
            home_tv.setVisibility(View.GONE);
            title_menu = "";
        }
        if (from == null && to == null) {
            if (title.equals("发现")) {
                if (!NetWorkUtils.isConnected(this))
                    showToast("请检查你的网络状况！");
                web_fm.setVisibility(View.VISIBLE);
                my_fm.setVisibility(View.GONE);
                home_fm.setVisibility(View.GONE);
                if (ishow) {
                    discover("discovery", "发现");
                    ishow = false;
                }
            } else {
                if (!NetWorkUtils.isConnected(this))
                    showToast("请检查你的网络状况！");
                web_fm.setVisibility(View.GONE);
                my_fm.setVisibility(View.VISIBLE);
                home_fm.setVisibility(View.GONE);
                if (ismehow) {
                    discover("person/detail", "我的");
                    ismehow = false;
                }
            }
        } else {
            web_fm.setVisibility(View.GONE);
            my_fm.setVisibility(View.GONE);
            home_fm.setVisibility(View.VISIBLE);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // 判断是否有添加
            if (!to.isAdded()) {
                // 先隐藏掉当前显示的Fragment再添加一个新的Fragment
                fragmentTransaction.hide(from).add(R.id.home_fragmentContainer, to).show(to).commitAllowingStateLoss();
            } else {
                // 先隐藏掉当前显示的Fragment再显示的Fragment
                fragmentTransaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every handled press returns true, so super never sees
        // back.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (isback) {
            if (appView.canGoBack()) {
                // These comparisons use the whole title string. A title such as "车辆信息&home"
                // matches none of them and falls through to the isBackHome branch.
                if (strdatas.equals("订单列表")) {
                    discover("person/detail", "我的");
                    appView.clearHistory();
                    strdatas = "";
                } else if (strdatas.equals("扫一扫") || strdatas.equals("上传照片") || strdatas.equals("影像上传")) {
                    appView.loadUrl("javascript:closeReadOrUpload();");
                } else if (strdatas.equals("验车照片")) {
                    appView.loadUrl("javascript:closeCheckVehicle();");
                } else if (strdatas.equals("车辆信息")) {
                    discover("insure/new/order-list", "我的");
                    appView.clearHistory();
                } else {
                    if (isBackHome) {
                        appView.backHistory();
                    } else {
                        discover("person/detail", "我的");
                        appView.clearHistory();
                        isBackHome = true;
                    }
                }
            } else {
                // Double-press exit: a press more than 2000 ms after the last toast shows a new
                // toast and resets the timer. For example, a second press 1500 ms later kills the
                // process.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        } else {
            // When isback is false, the reload goes through mHandler message 11 rather than
            // straight to bankLoadUrl.
            mHandler.sendEmptyMessage(11);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // home is created in onCreate, so it already exists by the first onResume.
        home.getTwoTime();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(photoObserver);
        super.onDestroy();
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Null data skips all handling and goes straight to super.onMessage.
        if (data != null) {
            final String strData = data.toString();
            L.e(strData);
            if ("onPageFinished".equals(id)) {
                L.e(id);
            } else if (id.equals("title")) {
                // All view and flag updates for a title are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        String titlestr = "";
                        // Only the text before the first "&" is displayed, e.g. "订单详情&home" shows
                        // "订单详情" and sets isBackHome to false.
                        if (strData.contains("&")) {
                            if (strData.contains("home")) {
                                isBackHome = false;
                            } else {
                                isBackHome = true;
                            }
                            titlestr = strData.substring(0, strData.indexOf("&"));
                            title_tv.setText(titlestr);
                        } else {
                            title_tv.setText(strData);
                        }
                        if (title_menu.equals("易行销")) {
                            home_tv.setVisibility(View.VISIBLE);
                        } else {
                            home_tv.setVisibility(View.GONE);
                        }
                        strdatas = strData;
                        if (strData.equals("支付") || strData.equals("核保结果") || strData.equals("核保失败")) {
                            // These pages disable history-based back until bankLoadUrl restores
                            // isback.
                            isback = false;
                        } else if (strData.equals("我的") || strData.equals("发现")) {
                            // Reaching a tab's root page empties history, so canGoBack becomes
                            // false there and the bottom tab bar reappears.
                            appView.clearHistory();// 清楚浏览历史堆栈
                            backBtn.setVisibility(View.GONE);
                            menu_linear.setVisibility(View.VISIBLE);
                        } else if (strData.equals("车辆信息")) {
                            qwr_tv.setVisibility(View.VISIBLE);
                            qrd_tv_down.setVisibility(View.VISIBLE);
                        } else {
                            // Any other page hides the popup and its toggles and shows the back
                            // button in place of the tab bar.
                            addPopWindow.dismiss();
                            qrd_tv_down.clearAnimation();
                            qwr_tv.setVisibility(View.GONE);
                            qrd_tv_down.setVisibility(View.GONE);
                            backBtn.setVisibility(View.VISIBLE);
                            menu_linear.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        return super.onMessage(id, data);
    }

    /**
     * Message 11 is the only code handled; it is sent both by the back key while isback is false
     * and by a payment broadcast.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    bankLoadUrl();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns to the personal page with empty history and re-enables normal back handling.
     */
    private void bankLoadUrl() {
        discover("person/detail", "我的");
        appView.clearHistory();// 清楚浏览历史堆栈
        isback = true;
    }

    /**
     * Routes the title-bar back button, the popup toggle and the four tab buttons by view id.
     */
    public class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Same routing as the hardware back key, with one difference: when there is no
                    // history, it reloads the personal page instead of starting the exit sequence.
                    if (isback) {
                        if (appView.canGoBack()) {
                            if (strdatas.equals("订单列表")) {
                                discover("person/detail", "我的");
                                appView.clearHistory();
                                strdatas = "";
                            } else if (strdatas.equals("扫一扫") || strdatas.equals("上传照片") || strdatas.equals("影像上传")) {
                                appView.loadUrl("javascript:closeReadOrUpload();");
                            } else if (strdatas.equals("验车照片")) {
                                appView.loadUrl("javascript:closeCheckVehicle();");
                            } else if (strdatas.equals("车辆信息")) {
                                discover("insure/new/order-list", "我的");
                                appView.clearHistory();
                            } else {
                                if (isBackHome) {
                                    appView.backHistory();
                                } else {
                                    discover("person/detail", "我的");
                                    appView.clearHistory();
                                    isBackHome = true;

                                }
                            }
                        } else {
                            discover("person/detail", "我的");
                            appView.clearHistory();
                        }
                    } else {
                        bankLoadUrl();
                    }
                    break;
                case R.id.qrd_tv:
                    // The popup's open/closed state lives in LinkCordovaActivity's static isshow
                    // field, so it is shared with that class rather than kept per activity.
                    if (LinkCordovaActivity.isshow) {
                        addPopWindow.showPopupWindow(HomeActivity.this, qwr_tv);
                        LinkCordovaActivity.isshow = false;
                    } else {
                        addPopWindow.closeWindow();
                        LinkCordovaActivity.isshow = true;
                    }
                    break;
                case R.id.re_tab1:
                    showFragment(share, home, tab1, "创盈");
                    break;
                case R.id.re_tab2:
                    // Web tabs pass null fragments, so the native fragments stay as they are while
                    // the web container is shown.
                    showFragment(null, null, tab2, "发现");
                    break;
                case R.id.re_tab3:
                    showFragment(home, share, tab3, "分享");
                    break;
                case R.id.re_tab4:
                    showFragment(null, null, tab4, "我的");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The Handler is created when the activity is constructed on the main thread, so onChange runs
     * there. Exceptions from matching or updating are printed rather than propagated.
     */
    private ContentObserver photoObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            try {
                Matcher m = mPattern.matcher(uri.toString());
                if (m.matches()) {
                    AlbumHelper.getInstance().update(HomeActivity.this, uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public class WXpagCallBack extends BroadcastReceiver {

        /**
         * A payresult extra of "payok" posts message 11, which reloads the personal page and
         * restores isback.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("payresult").equals("payok")) {
                mHandler.sendEmptyMessage(11);
            }
        }
    }

    private void discover(String apendUrl, String tag) {
        if (tag.equals("发现")) {
            if ((Boolean) ShPUtil.getParam(this, "versionPage", false))
                addloadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
            else
                addloadUrl("file:///android_asset/app/index.html#/" + apendUrl);
        } else {
            if ((Boolean) ShPUtil.getParam(this, "versionPage", false))
                loadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
            else
                loadUrl("file:///android_asset/app/index.html#/" + apendUrl);
        }
    }

    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 22;
}
