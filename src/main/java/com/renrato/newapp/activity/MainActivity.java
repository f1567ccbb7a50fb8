/*
 * Runs a Cordova web view with no layout of its own, starts JPush, and picks a start page from the
 * "content" extra. The back key walks web history first, then needs two presses within 2000 ms to
 * end the process.
 */
package com.renrato.newapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renrato.newapp.R;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.StatusBarUtil;

public class MainActivity extends ChildCordovaActivity {

    /**
     * Time of the last back press that showed the exit prompt; 0 means there has been none yet.
     */
    private long exitTime = 0;
    private RxPermissions rxPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled (false);
        }
        Log.d("XINGE", "推送手机号====="+ PreferenceUtils.getPhoneNum());
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
         String content=getIntent().getStringExtra("content");
          // A missing "content" loads Const.URL_2, "3" loads a fixed remote page, and any other
          // value loads a route inside the local index.html.
          if (content==null){
              loadUrl(Const.URL_2);
          }
          else if (content.equals("3")){
              loadUrl("https://h5.app.example/projectA/pages/index/index");
          }else {
              loadUrl("file:///" + Const.h5FileDir + "index.html#/car/renewal/module/0");
          }
      getRxPermissions();
        StatusBarUtil.setSimpleStatusBarColor(this,getResources().getColor(R.color.font_content),112);
    }

    /**
     * Lazily creates one RxPermissions bound to this activity and returns that same instance
     * afterwards.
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
        super.onDestroy();
    }

    //点击返回上一页面而不是退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Web history is used first, so the exit logic applies only on the first page.
        if (appView.canGoBack()){
            return appView.backHistory();
        }
        // The first press shows a prompt and stamps exitTime, and a second press within 2000 ms
        // kills the process. For example, a stamp at t=10000 followed by a press at 11500 (1500 ms
        // later) exits, while a press at 12500 only prompts and stamps again.
        if ((System.currentTimeMillis() - exitTime) > 2000){ //System.currentTimeMillis()无论何时调用，肯定大于2000
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        }
        else {
            android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
        }
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

}
