/*
 * Hosts a Cordova web view in a layout that also has a welcome image and a back icon, and picks
 * the first page from the launch extras. A main-thread Handler carries out three numbered actions:
 * 1 hides the welcome image and shows the web container, 5 steps back in web history or closes,
 * and 7 closes. Both initContentView and onMessage send to this handler, so launch extras and page
 * messages share one navigation path. onCreate must call initView before initContentView, because
 * initView attaches the web view and sets the fields that message 1 uses.
 */
package com.renrato.newapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renrato.newapp.R;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.StatusBarUtil;

public class HomeActivity extends ChildCordovaActivity {
    public static String TAG="HomeActivity";
    private FrameLayout webContainer;
    private ImageView back;
    private ImageView welcom;
    private long exitTime = 0;
    private RxPermissions rxPermissions;
    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread,
     * where views may be changed.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                welcom.setVisibility(View.GONE);
                webContainer.setVisibility(View.VISIBLE);
            }else if (msg.what==5){
                // Message 5 follows the same rule as the back icon: go back in web history while
                // there is any, otherwise close.
                if (appView.canGoBack()){
                    appView.backHistory();
                }else {
                    finish();
                }
            }else if (msg.what==7){
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById calls return null.
        setContentView(R.layout.base_home_new);
        StatusBarUtil.setSimpleStatusBarColor(this,getResources().getColor(R.color.font_content),112);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled (false);
        }
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
        getRxPermissions();
        initView();
        initButton();
        Intent intent=getIntent();
        String url=intent.getStringExtra("url_H5");
        String content = intent.getStringExtra("content");
        // The "content" extra selects the loading branch, and "url_H5" gives the page for the
        // branches that use it.
        initContentView(url,content);
        Log.e(TAG, "onCreate: "+url);
    }

    private void initButton() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appView.canGoBack()){
                    appView.backHistory();
                }else {
                    finish();
                }
            }
        });
    }

    private void initView() {
        webContainer=(FrameLayout)findViewById(R.id.myframeLayout);
        welcom=(ImageView)findViewById(R.id.welcom);
        // The web view stays hidden behind the welcome image until message 1 makes this container
        // visible.
        webContainer.addView(appView.getView());
        back=(ImageView)findViewById(R.id.back);
    }

    private void initContentView(String url,String content) {
        // A missing "content" loads Const.URL_2 and reveals the page at once. "3" loads url but
        // keeps the welcome image for 2000 ms. "5" loads nothing and sends 5, so with no history
        // the activity closes. Any other value, such as the "4" that RexiaoMoreActivity sends,
        // loads url and reveals it at once.
        if (content==null){
            loadUrl(Const.URL_2);
            handler.sendEmptyMessage(1);
            Log.e(TAG, "initContentView: 2");
        }
        else if (content.equals("3")){
            loadUrl(url);
            handler.sendEmptyMessageDelayed(1,2000);
            Log.e(TAG, "initContentView: 3");
        }else if (content.equals("5")){
            handler.sendEmptyMessage(5);
        }
        else {
            loadUrl(url);
            handler.sendEmptyMessage(1);
            Log.e(TAG, "initContentView: 4");
        }
    }

    /**
     * Lazily creates one RxPermissions bound to this activity and returns that same instance on
     * later calls.
     */
    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        return rxPermissions;
    }


    @Override
    public void onDestroy() {
        if (rxPermissions != null) {
            rxPermissions = null;
        }
        finish();
        super.onDestroy();
    }

    //点击返回上一页面而不是退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // The back key steps back in web history first and returns the result of backHistory.
            if (appView.canGoBack()){
                return appView.backHistory();
            }
            // exitTime keeps its initial value of 0 in this class, so the difference is far above
            // 2000 ms and this branch finishes the activity.
            if ((System.currentTimeMillis() - exitTime) > 2000){
                finish();
                return true;
            }
            else {
                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                return true;
            }
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Ids "4", "5" and "7" are handled here and return null. Every other id goes to the Cordova
     * superclass.
     */
    @Override
    public Object onMessage(String id, Object data) {
        //修改用户
        if(id.equals("4")){
           try {
               // Reloads the local index.html with data appended straight after it, followed by
               // encrypted user info as the yxxChangeInfo query. For example, data "#/user" yields
               // index.html#/user?yxxChangeInfo=…; any encryption exception is printed, and the
               // page stays as it is.
               this.loadUrl("file:///" + Const.h5FileDir + "index.html"+data+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
               Log.e(TAG, "onMessage4: "+"file:///" + Const.h5FileDir + "index.html"+data+"?yxxChangeInfo="+Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }else if(id.equals("5")){
            // Ids 5 and 7 are posted to the handler, so the navigation or finish runs on the main
            // looper.
            handler.sendEmptyMessage(5);
            return null;
        }else if(id.equals("7")){
            handler.sendEmptyMessage(7);
            return null;
        }else{
            return super.onMessage(id, data);
        }
    }
}
