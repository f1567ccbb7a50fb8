/*
 * Opens a bundled page under android_asset/exx, chosen by the intent's type extra and by whether
 * stored user info is present. Type 1 needs user info; without it the activity shows a toast and
 * finishes. Type 2 opens the home route when user info is present and the register route when it
 * is not. Any other or missing type loads nothing.
 */
package com.renrato.newapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renrato.newapp.R;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.StatusBarUtil;
import com.renrato.newapp.utils.ToastUtils;

import org.apache.cordova.CordovaActivity;

public class WebPluginActivity extends CordovaActivity {

    private RxPermissions rxPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the shared RxPermissions instance up front so later getRxPermissions calls return
        // the same one.
        getRxPermissions();
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            String userInfo = PreferenceUtils.getEXXUserinfo();
            if (!TextUtils.isEmpty(type)) {

                if ("1".equals(type)) {
                    if (!TextUtils.isEmpty(userInfo)) {
                        loadUrl("file:///android_asset/exx/app/index.html#/insure/new/carownerinput");
                    } else {
                        ToastUtils.showShortToast("用户没有易行销权限");
                        finish();
                    }
                } else if ("2".equals(type)) {
                    if (!TextUtils.isEmpty(userInfo)) {
                        loadUrl("file:///android_asset/exx/app/index.html#/aIndex");
                    } else {
                        loadUrl("file:///android_asset/exx/app/index.html#/person/register");
                    }
                }

            }
        }
        StatusBarUtil.setSimpleStatusBarColor(this, getResources().getColor(R.color.font_content), 112);
    }

    /**
     * Creates one RxPermissions bound to this activity on first call and returns that instance
     * until onDestroy clears the field.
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
}
