/*
 * Shows a web page in a plain WebView, taking its address and header title from the url and title
 * extras, which default to empty strings. A cancelable loading dialog is shown before loading and
 * closed when progress reaches 100, and cancelling it ends the activity. Every link opens in the
 * same WebView, and the back key walks its history before the default action runs. onDestroy
 * releases the view.
 */
package com.renrato.newapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrato.newapp.R;
import com.renrato.newapp.dialog.LoadingDialog;
import com.renrato.newapp.utils.StatusBarUtil;

public class WebViewActivity extends Activity {

	private WebView mWebView = null;
	private LoadingDialog loadingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);
		StatusBarUtil.setSimpleStatusBarColor(this, getResources().getColor(R.color.font_content), 112);
		loadingDialog = new LoadingDialog(this, "数据加载中...");
		loadingDialog.mLoadingDialog.setCancelable(true);
		// Cancelling the dialog, for example with back while the page loads, closes it and
		// finishes the activity.
		loadingDialog.mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loadingDialog.close();
				finish();
			}
		});
		loadingDialog.show();

		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url", "");
		String title = bundle.getString("title", "");
		LinearLayout linearBack = (LinearLayout) findViewById(R.id.title_back);
		linearBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_center)).setText(title);

		initContentView(url);
	}

	@SuppressWarnings("deprecation")
	private void initContentView(String url) {
		// mWebView stays null until this runs, which is why onKeyDown and onDestroy check it.
		mWebView = initWebView();
		mWebView.loadUrl(url);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private WebView initWebView() {
		WebView webView = (WebView) this.findViewById(R.id.webview);
		// Removes these JavaScript interfaces by name so page scripts cannot reach them if the
		// WebView has registered them.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("accessibility");
		WebSettings webSettings = webView.getSettings();
		//设置WebView属性,运行执行js脚本 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false); // 设置隐藏缩放控件
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Caps the app cache at 1024 * 1024 * 10 bytes, that is 10 MiB.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		webSettings.setAppCacheEnabled(true);
		// Mode 0 is Context.MODE_PRIVATE, so the cache directory is private to the app.
		webSettings.setAppCachePath(this.getDir("cache", 0).getPath());
		webSettings.setAllowFileAccess(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDomStorageEnabled(true);
		// Appends to the default agent rather than replacing it, so a default ending in Mobile
		// Safari/537.36 becomes one ending in Mobile Safari/537.36:Android.
		String userAgent = webSettings.getUserAgentString();
		userAgent += ":Android";
		webSettings.setUserAgentString(userAgent);
		//设置定位的数据库路径 
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		// Web databases and geolocation data share this one private directory.
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setGeolocationDatabasePath(dir);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default handling cancels the load on certificate errors
				super.onReceivedSslError(view, handler, error);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Closes the dialog only at full progress, so a load that stays below 100 leaves
				// the dialog open until the user cancels it.
				if(progress == 100) {
					loadingDialog.close();
        		}
			}
		});

		return webView;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView once and clears the field so it is not used or destroyed again.
		if(mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; otherwise the default key handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
