/*
 * Replaces the guide page's exit step: it records that the guide was seen, opens HomeActivity with
 * two extras, and closes itself.
 */
package com.renrato.newapp.activity;

import android.content.Intent;

import com.renrato.exx.ui.WelcomPageActivity;
import com.renrato.newapp.utils.PreferenceUtils;

/**
 * 引导页（Const.SWITCH 为 "3" 时首次启动显示）：即旧版的引导页 WelcomPageActivity，
 * 看完后记下已看过，进入 H5 首页
 */
public class YingdaoActivity extends WelcomPageActivity {

    @Override
    public void GoToNextPage() {
        PreferenceUtils.setFirst(true);
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("content", "3");
        intent.putExtra("url_H5", "https://h5.vendor.example/projectA/pages/index/index");
        startActivity(intent);
        // finish() takes the guide off the back stack, so pressing back in HomeActivity does not
        // return here.
        finish();
    }
}
