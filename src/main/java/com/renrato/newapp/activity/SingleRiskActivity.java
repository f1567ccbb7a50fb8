/*
 * Shows two tabs, each holding its own web view in one frame of a shared layout: tab 1's frame
 * holds appView and tab 2's frame holds webview. A local risk-home page is loaded at start, and
 * the address from the surl extra is loaded each time tab 2 is tapped. Both views are attached to
 * their frames only after review() runs. For both the title bar's back button and the back key,
 * the visible frame decides whose history is popped before the activity finishes.
 */
package com.renrato.newapp.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.newapp.R;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.utils.StatusBarUtil;

public class SingleRiskActivity extends ChildCordovaActivity implements View.OnClickListener {

    /**
     * Tab containers, their labels and their underline views. The selected tab gets the
     * font_content underline and the font_blue label, and the other tab gets the bg_floder_press
     * underline and the black label.
     */
    private LinearLayout tab1, tab2;
    private TextView text1, text2;
    private View viewLine1, viewLine2;
    /**
     * appViewFrame holds appView and webViewFrame holds webview, and only one of the two is
     * visible after setup and after each tab tap.
     */
    private FrameLayout appViewFrame, webViewFrame;

    /**
     * Address from the surl extra, or null when the intent has no such extra; it is loaded only
     * when tab 2 is tapped.
     */
    private String url;

    private ImageButton backBtn;
    private TextView title_tv;
    public Button backHome;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_view_new);
        StatusBarUtil.setSimpleStatusBarColor(this, getResources().getColor(R.color.font_content), 112);
        appViewFrame = findViewById(R.id.frameLayout);
        webViewFrame = findViewById(R.id.myframeLayout);
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        text1 = findViewById(R.id.title_tv1);
        text2 = findViewById(R.id.title_tv2);
        viewLine1 = findViewById(R.id.tabline1);
        viewLine2 = findViewById(R.id.tabline2);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        backBtn = (ImageButton) findViewById(R.id.btn_back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("个险");
        backBtn.setOnClickListener(this);

        review();
        appViewFrame.addView(appView.getView());
        webViewFrame.addView(webview.getView());
        // Starts with only the tab 1 frame visible, before any tab has been tapped.
        webViewFrame.setVisibility(View.GONE);
        url = getIntent().getStringExtra("surl");
        // The page path is Const.h5FileDir followed by index.html, opened on the risk-home hash
        // route.
        loadUrl("file:///" + Const.h5FileDir + "index.html#/risk-home");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The visible frame decides which view's history is popped, and when that view cannot go
        // back the activity finishes.
        if (i == R.id.btn_back) {
            if (appViewFrame.getVisibility() == View.VISIBLE) {
                if (appView.canGoBack()) {
                    appView.backHistory();
                } else {
                    finish();
                }
            } else {
                if (webview.canGoBack()) {
                    webview.backHistory();
                } else {
                    finish();
                }
            }
        } else {
            // Tab taps swap the underline colours, the label colours and the visible frame, and
            // only tab 2 also triggers a load.
            switch (i) {
                case R.id.tab1:
                    viewLine2.setBackgroundColor(getResources().getColor(R.color.bg_floder_press));
                    viewLine1.setBackgroundColor(getResources().getColor(R.color.font_content));
                    text1.setTextColor(getResources().getColor(R.color.font_blue));
                    text2.setTextColor(getResources().getColor(R.color.black));
                    webViewFrame.setVisibility(View.GONE);
                    appViewFrame.setVisibility(View.VISIBLE);
                    break;
                case R.id.tab2:
                    viewLine2.setBackgroundColor(getResources().getColor(R.color.font_content));
                    viewLine1.setBackgroundColor(getResources().getColor(R.color.bg_floder_press));
                    text1.setTextColor(getResources().getColor(R.color.black));
                    text2.setTextColor(getResources().getColor(R.color.font_blue));
                    webViewFrame.setVisibility(View.VISIBLE);
                    appViewFrame.setVisibility(View.GONE);
                    // Runs on every tab 2 tap, so returning to tab 2 requests the surl page again
                    // even if it is already shown.
                    addloadUrl(url);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The back key follows the back button's rule: pop the visible view's history, otherwise
     * finish and consume the event. Other keys keep their own action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (appViewFrame.getVisibility() == View.VISIBLE) {
            if (appView.canGoBack()) {
                // The result of backHistory is returned as whether the key was consumed, while the
                // finish branch always reports true.
                return appView.backHistory();
            }else {
                finish();
                return true;
            }
        } else {
            if (webview.canGoBack()) {
                return webview.backHistory();
            }else {
                finish();
                return true;
            }
        }
    }
}
