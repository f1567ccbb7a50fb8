/*
 * Handles "saveShot" by asking for external-storage read and write permissions and, once both are
 * granted, opening ScreenShotActivity. The RxPermissions object comes from HomeActivity or
 * WebPluginActivity when one of them is the host. Otherwise a new one is made for the host
 * activity. Any other action returns false.
 */
package com.renrato.newapp.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.activity.ScreenShotActivity;
import com.renrato.newapp.activity.WebPluginActivity;
import com.renrato.newapp.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class ScreenShot extends CordovaPlugin {

	private static final int THUMB_SIZE = 150;
	private Activity cordovaActivity = null;
	private CallbackContext callback = null;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		cordovaActivity = cordova.getActivity();
	}

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callback) {
		this.callback = callback;
		if (action.equals("saveShot")) {
			// 获取截屏
			RxPermissions rxPermissions;
			if(cordova.getActivity() instanceof HomeActivity) {
				rxPermissions = ((HomeActivity)cordova.getActivity()).getRxPermissions();
			} else if(cordova.getActivity() instanceof WebPluginActivity) {
				rxPermissions = ((WebPluginActivity)cordova.getActivity()).getRxPermissions();
			} else {
				rxPermissions = new RxPermissions(cordova.getActivity());
			}
			// The request emits one Boolean, true only when every listed permission is granted.
			rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
				@Override
				public void accept(Boolean granted) {
					if (granted) {
						// The activity is started from the thread pool once the permission answer
						// arrives.
						cordova.getThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(cordovaActivity,
										ScreenShotActivity.class);
								cordovaActivity.startActivity(intent);

							}
						});
					} else {
						ToastUtils.showShortToast("请授予拍照和写外部存储SD卡的权限");
					}
				}
			});
			// Returns true right away, before the user has answered the permission prompt.
			return true;
		}
		return false;
	}
}
