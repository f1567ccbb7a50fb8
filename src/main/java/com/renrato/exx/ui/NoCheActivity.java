/*
 * Hosts the nonAuto/product web page in LinkCordovaActivity and copies page titles into the native
 * title bar. Title messages from the page arrive through onMessage and are applied on the UI
 * thread, and the payment and underwriting titles switch isback off. While isback is true, the
 * back button and the Back key step through web history and close the screen when no history is
 * left. Once it is false, both close the activity, the key doing so through mHandler.
 */
package com.renrato.exx.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.renrato.exx.R;
import com.renrato.exx.util.L;
import com.renrato.exx.util.ShPUtil;

public class NoCheActivity extends LinkCordovaActivity {
	/**
	 * Only ever cleared in this class, so after one of those titles is seen, every later back
	 * press closes the screen.
	 */
	private boolean isback = true;
	private long temptime = 0 ;
	private String tempTitle = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		discover("nonAuto/product");
	}
	
	@Override
	public Object onMessage(String id, final Object data) {
		if(data != null) {
			final String strData = data.toString();
			L.e(strData);	
			if ("onPageFinished".equals(id)) {
				if(strData.equals("about:blank")){
				}
			}else if(id.equals("title")){
				// Title and flag updates are posted to the UI thread because setText changes
				// views.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tempTitle = strData;
						setText(strData);
						if(strData.equals("支付")){
							isback = false;
						}else if(strData.equals("核保结果")){
							isback = false;
						}else if(strData.equals("核保失败")){
							isback = false;
						}
					} 
				});
			}
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			//close退出时的动作
			if(isback){
				if(appView.canGoBack()){
					appView.backHistory();
				}else{
					finish() ;
				}
			}else{
				bankLoadUrl();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode != KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		if(isback){
			if(appView.canGoBack()){
				appView.backHistory();
			}else{
				finish() ;
			}
			// Returns false after handling, so the key is reported as not consumed.
			return false ;
		}else{
			// Message 11 reaches handleMessage, which calls bankLoadUrl to finish the screen after
			// this key event returns.
			mHandler.sendEmptyMessage(11);
			return true;
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			case 11:
				bankLoadUrl();
				break;
			default:
				break;
			}
		}
	};

	private void bankLoadUrl(){
		finish();
	}

	/**
	 * 进入界面
	 */
	private void discover(String apendUrl) {
		// The versionPage flag, read with a default of false, picks the web app copy in the files
		// directory over the bundled asset; apendUrl becomes the hash route, e.g.
		// index.html#/nonAuto/product.
		if((Boolean) ShPUtil
				.getParam(this, "versionPage",false)){
			loadUrl("file:///"+getFilesDir()+"/app/index.html#/"+apendUrl);
		}else{
			loadUrl("file:///android_asset/app/index.html#/"+apendUrl);
		}
	}

}
