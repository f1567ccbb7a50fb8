/*
 * Hosts the inherited Cordova appView inside a frame under a custom title bar, tinted according to
 * the stored VIP state. Every instance adds itself to the static activityList when created. A QR
 * text toggles a QrwPopWindow open and closed, and the back button walks the web view's history
 * before closing the screen.
 */
package com.renrato.exx.ui;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrato.exx.R;
import com.renrato.exx.util.CommonUtils;
import com.renrato.exx.view.QrwPopWindow;

import java.util.ArrayList;
import java.util.List;

public class LinkCordovaActivity extends BaseCordovaActivity implements View.OnClickListener{
    public static List<LinkCordovaActivity> activityList = new ArrayList<>();

    private Animation anima;

    private ImageButton backBtn;
    private TextView title_tv;
    public Button backHome;
    private FrameLayout fl;

    public TextView qwr_tv,qrd_tv_down;
    public QrwPopWindow addPopWindow;
    public RelativeLayout title_barlink;

    /**
     * Static, so the popup's open or closed state is shared by every instance of this screen
     * rather than kept per screen.
     */
    public static boolean isshow = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(this);
        setContentView(R.layout.base_view_new);
        titleBar.setVisibility(View.GONE);
        title_barlink = (RelativeLayout) findViewById(R.id.title_barlink);
        qwr_tv = (TextView) findViewById(R.id.qrd_tv);
        qrd_tv_down = (TextView) findViewById(R.id.qrd_tv_down);

        // The title bar colour follows the VIP state stored in the preferences.
        CommonUtils.titleChangeColor(this,tintManager, mPreferencesManager.getVipState(),title_barlink,null,null);
        fl = (FrameLayout) findViewById(R.id.frameLayout);
        backHome = (Button) findViewById(R.id.btn_home);
        backBtn = (ImageButton) findViewById(R.id.btn_back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        backHome.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        addPopWindow = new QrwPopWindow(this, appView, qrd_tv_down);
        qwr_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the shared flag: the first tap shows the popup anchored to
                // qwr_tv, and the next tap closes it.
                if (isshow) {
                    addPopWindow.showPopupWindow(LinkCordovaActivity.this, qwr_tv);
                    isshow = false;
                } else {
                    addPopWindow.closeWindow();
                    isshow = true;
                }
            }
        });

        // The web view is attached to the frame only after the title bar and popup are set up.
        fl.addView(appView.getView());
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Lets other code set the title shown in the custom title bar.
     */
    public void setText(String title) {
        title_tv.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back goes to the previous web page while history remains, and closes the screen
                // only when there is none.
                if(appView.canGoBack()){
                    appView.backHistory();
                }else{
                    finish();
                }
                break;
        }
    }
}
