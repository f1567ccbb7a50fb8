package com.renrato.newapp.activity;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

/**
 * Cordova base of HomeActivity, JumpToActivity, MainActivity and SingleRiskActivity: appView is
 * made and shown in onCreate, so that subclasses can move its view into their own layout, and
 * review() makes a second web view, webview, with the same plugins.
 */
public class ChildCordovaActivity extends CordovaActivity {

    protected CordovaWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public CordovaWebView review() {
        webview = makeWebView();
        webview.init(cordovaInterface, pluginEntries, preferences);
        return webview;
    }

    public void addloadUrl(String url) {
        webview.loadUrlIntoView(url, true);
    }

    @Override
    public void onDestroy() {
        if (webview != null) {
            webview.handleDestroy();
        }
        super.onDestroy();
    }
}
