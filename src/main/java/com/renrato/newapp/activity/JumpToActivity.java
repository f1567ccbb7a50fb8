/*
 * Shows the web page from the "surl" extra below a title bar whose text comes from the "title"
 * extra. A share strip is visible only when the "type" extra is "1". Each of its three icons
 * captures the screen without the title bar on a new background thread, then either saves the
 * image or passes it to one of two BitmapUtil share helpers. Saving first asks for storage
 * permissions through the RxPermissions that initdata creates. The back button and the back key
 * both step back in web history before closing.
 */
package com.renrato.newapp.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renrato.newapp.R;
import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.StatusBarUtil;
import com.renrato.newapp.utils.ToastUtils;

import io.reactivex.functions.Consumer;

public class JumpToActivity extends ChildCordovaActivity implements View.OnClickListener {


    private TextView title_tv;
    private String url;
    private ImageButton backBtn;
    private FrameLayout webContainer;
    private FrameLayout spareContainer;
    private RelativeLayout base_title_bar;
    private ImageView friendcrown;
    private ImageView friend;
    private ImageView download;
    private LinearLayout share;
    /**
     * Stays null until initdata runs in onCreate, and the download branch of onClick depends on it
     * being set.
     */
    private RxPermissions rxPermissions = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jump_view_new);
        StatusBarUtil.setSimpleStatusBarColor(this,getResources().getColor(R.color.font_content),112);
        webContainer = (FrameLayout) findViewById(R.id.frameLayout);
        base_title_bar=(RelativeLayout)findViewById(R.id.base_title_bar);
        share=(LinearLayout)findViewById(R.id.share);
        backBtn=(ImageButton)findViewById(R.id.btn_back);
        friend=(ImageView)findViewById(R.id.friend);
        friendcrown=(ImageView)findViewById(R.id.friendcrown);
        download=(ImageView)findViewById(R.id.download);
        friend.setOnClickListener(this);
        friendcrown.setOnClickListener(this);
        download.setOnClickListener(this);

        title_tv=(TextView)findViewById(R.id.title_tv);
        title_tv.setText(getIntent().getStringExtra("title"));
        backBtn.setOnClickListener(this);
        // The web view is attached to the container before loadUrl, so the page renders inside
        // this layout.
        webContainer.addView(appView.getView());
        url = getIntent().getStringExtra("surl");
        // initdata needs the "type" extra, because it calls equals on that value directly.
        initdata();
        loadUrl(url);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // One listener serves the back button and the three share icons, and it tells them apart
        // by view id.
        switch (v.getId()){
            case R.id.btn_back:
                if (appView.canGoBack()){
                    appView.backHistory();
                }else {
                    finish();
                }
                break;
            case R.id.download:

                // RxPermissions emits true only when both storage permissions are granted. Only
                // then is the screenshot taken and saved.
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    // Capture and saving run off the UI thread. The title bar
                                    // height is passed so the bar is cut from the image.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap= BitmapUtil.screenShotNotTitle(JumpToActivity.this,base_title_bar.getHeight());
                                            BitmapUtil.saveBitmap(bitmap,JumpToActivity.this);
                                        }
                                    }).start();
                                } else {
                                    ToastUtils.showShortToast("请授予拍照和写外部存储SD卡的权限");
                                }
                            }
                        });
              break;
            case R.id.friend:
                // The friend icon passes the capture to testShareImage2friend, and the friendcrown
                // icon below passes it to testShareImage2friends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap= BitmapUtil.screenShotNotTitle(JumpToActivity.this,base_title_bar.getHeight());
                        BitmapUtil.testShareImage2friend(JumpToActivity.this,bitmap);
                    }
                }).start();
                break;
            case R.id.friendcrown:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap= BitmapUtil.screenShotNotTitle(JumpToActivity.this,base_title_bar.getHeight());
                        BitmapUtil.testShareImage2friends(JumpToActivity.this,bitmap);
                    }
                }).start();
                break;
        }
    }
//当按下按钮的时候，是上一页面，而不是退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // A back press goes back in web history when possible, and otherwise closes the activity
        // with no exit confirmation.
        if (appView.canGoBack()){
            return appView.backHistory();
        }
        finish();
        return true;
    }

    private void initdata() {
        rxPermissions=new RxPermissions(this);
        // Only "type" equal to "1" shows the share strip, and every other value hides it.
        if (getIntent().getStringExtra("type").equals("1")){
            share.setVisibility(View.VISIBLE);
        }else {
            share.setVisibility(View.GONE);
        }
    }
}
