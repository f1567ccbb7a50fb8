package com.renrato.exx.ui;

import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * An exx screen that hosts Cordova web views, embedded the way Cordova documents it: the activity
 * gives the plugins a CordovaInterface, whose messages (title, onPageFinished...) reach onMessage,
 * and hands its activity results and lifecycle on to the web views.
 */
public class BaseCordovaActivity extends SuperBaseActivity {

    /** The older version's plugins (com.renrato.exx.plugin), under the names its pages call. */
    private static final String[] EXX_PLUGINS = {"PhotoPicker", "RegesiterData", "ShareTool", "Signin", "SmsPhone",
            "TitleCordova", "UploadCarPhoto", "UploadMovie", "UploadNCarPhoto", "UploadOCRTool", "UploadTBPhoto"};

    public CordovaWebView appView;
    protected CordovaInterfaceImpl cordovaInterface;
    private final List<CordovaWebView> webViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cordovaInterface = new CordovaInterfaceImpl(this) {
            @Override
            public Object onMessage(String id, Object data) {
                return BaseCordovaActivity.this.onMessage(id, data);
            }
        };
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
        createWebViews();
    }

    /** Makes appView; HomeCordovaActivity makes its own views instead. */
    protected void createWebViews() {
        appView = newWebView();
    }

    protected CordovaWebView newWebView() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(this);
        CordovaWebView webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(this, parser.getPreferences()));
        // config.xml names the current version's plugins; the same names here lead to the older version's
        List<PluginEntry> plugins = parser.getPluginEntries();
        for (String name : EXX_PLUGINS) {
            plugins.add(new PluginEntry(name, "com.renrato.exx.plugin." + name, false));
        }
        webView.init(cordovaInterface, plugins, parser.getPreferences());
        cordovaInterface.onCordovaInit(webView.getPluginManager());
        webViews.add(webView);
        return webView;
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        cordovaInterface.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (CordovaWebView v : webViews) v.handleStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (CordovaWebView v : webViews) v.handleResume(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (CordovaWebView v : webViews) v.handlePause(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (CordovaWebView v : webViews) v.handleStop();
    }

    @Override
    protected void onDestroy() {
        for (CordovaWebView v : webViews) v.handleDestroy();
        super.onDestroy();
    }
}
