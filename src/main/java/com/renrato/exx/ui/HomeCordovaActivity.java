package com.renrato.exx.ui;

import org.apache.cordova.CordovaWebView;

/** The 4-tab shell's base: two Cordova web views, the 发现 one (review) and the main one (initwebView). */
public class HomeCordovaActivity extends BaseCordovaActivity {

    private CordovaWebView discoverView;

    @Override
    protected void createWebViews() {
    }

    public CordovaWebView review() {
        return discoverView = newWebView();
    }

    public CordovaWebView initwebView() {
        return newWebView();
    }

    public void addloadUrl(String url) {
        discoverView.loadUrl(url);
    }
}
