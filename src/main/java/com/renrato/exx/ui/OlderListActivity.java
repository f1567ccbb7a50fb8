/*
 * Hosts the order-list web page in LinkCordovaActivity and lets the last page title decide what a
 * back action does. onMessage stores each title in strdatas, shows the part before an & as the
 * native title, sets isBackHome from a home marker, shows or hides the vehicle-info controls, and
 * turns isback off for payment and underwriting titles. The back button and the Back key then
 * branch on strdatas. Some pages get their own JavaScript close call, the vehicle-info page
 * reloads the order list and clears history, and the order list closes the screen. Any other page
 * steps back in history or finishes.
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

public class OlderListActivity extends LinkCordovaActivity{
	private boolean isback = true;
	/**
	 * Full last title including any & suffix; the back handlers compare it with exact titles, so a
	 * title containing & never matches them.
	 */
	private String strdatas = "";
	/**
	 * Changed only by titles that contain &: false when such a title also contains home, true
	 * otherwise; titles without & leave it as it was.
	 */
	private boolean isBackHome = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		discover("insure/new/order-list");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						strdatas = strData;
						if(strData.contains("&")){
							if(strData.contains("home")){
								isBackHome = false;
							}else{
								isBackHome = true;
							}
							// Shows only the text before the first &, e.g. the title "A&home"
							// displays "A".
							String titlestr = strData.substring(0, strData.indexOf("&"));
							setText(titlestr);
						}else{
							setText(strData);
						}
						
						if(strData.equals("支付")){
							isback = false;
						}else if(strData.equals("核保结果")){
							isback = false;
						}else if(strData.equals("核保失败")){
							isback = false;
						}else if(strData.equals("车辆信息")){	
							qwr_tv.setVisibility(View.VISIBLE);
							qrd_tv_down.setVisibility(View.VISIBLE);
						}else{
							// Any title not matched above closes the popup and hides the two
							// vehicle-info controls after stopping their animation.
							addPopWindow.dismiss();
							qrd_tv_down.clearAnimation();
							qwr_tv.setVisibility(View.GONE);
							qrd_tv_down.setVisibility(View.GONE);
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
					if(strdatas.equals("订单列表")){
						finish();
					}else if(strdatas.equals("扫一扫")||strdatas.equals("上传照片")||strdatas.equals("影像上传")){
						// For these pages, the page's own close function runs instead of a history
						// step.
						appView.loadUrl("javascript:closeReadOrUpload();");
					}else if(strdatas.equals("验车照片")){
						appView.loadUrl("javascript:closeCheckVehicle();");
					}else if(strdatas.equals("车辆信息")){
						// Reloads the order-list route and clears the web history.
						discover("insure/new/order-list");
						appView.clearHistory();
					}else if(isBackHome){
						appView.backHistory();
					}else{
						finish();
					}	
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
				// The return values differ by branch: true consumes the key for the JavaScript
				// close calls and the history steps, and false is returned after finishing or
				// reloading the order list.
				if(strdatas.equals("订单列表")){
					finish();
					return false;
				}else if(strdatas.equals("扫一扫")||strdatas.equals("上传照片")||strdatas.equals("影像上传")){
					appView.loadUrl("javascript:closeReadOrUpload();");
					return true;
				}else if(strdatas.equals("验车照片")){
					appView.loadUrl("javascript:closeCheckVehicle();");
					return true;
				}else if(strdatas.equals("车辆信息")){
					discover("insure/new/order-list");
					appView.clearHistory();
					return false;
				}else if(isBackHome){
					appView.backHistory();
				}else{
					finish();
				}
				return true;
			}else{
				finish() ;
			}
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
		// Uses the same route selection as NoCheActivity: the files-directory copy when
		// versionPage is set, otherwise the bundled asset, with apendUrl as the hash route.
		if((Boolean) ShPUtil
				.getParam(this, "versionPage",false)){
			loadUrl("file:///"+getFilesDir()+"/app/index.html#/"+apendUrl);
		}else{
			loadUrl("file:///android_asset/app/index.html#/"+apendUrl);
		}
	}
}
