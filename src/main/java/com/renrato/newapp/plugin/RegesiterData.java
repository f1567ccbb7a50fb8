/*
 * Takes the logged-in user's JSON from the web layer, saves it and opens the plugin web page. A
 * getUserInfo call stores the raw string and its customerId in preferences, where SetUserInfo and
 * PhotoPicker read them. It then starts WebPluginActivity with type "2" as a new task and finishes
 * the current activity.
 */
package com.renrato.newapp.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.renrato.newapp.activity.WebPluginActivity;
import com.renrato.newapp.utils.PreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegesiterData extends CordovaPlugin {

	private Activity cordovaActivity = null;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		cordovaActivity = cordova.getActivity();
	}

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals("getUserInfo")) {
			// A missing first argument throws JSONException, which is passed out to Cordova.
			String userInfo = data.getString(0);
			// An empty string skips every step but still returns true.
			if (!TextUtils.isEmpty(userInfo)) {
				PreferenceUtils.setEXXUserinfo(userInfo);
			    JSONObject jsonobject = new JSONObject(userInfo);
			    // An absent customerId becomes "", and that empty id is stored.
			    String customerId = jsonobject.optString("customerId");
			    PreferenceUtils.setEXXCustomerId(customerId);
			    // 跳转到易行销插件的页面
			    Intent intent = new Intent(cordovaActivity, WebPluginActivity.class);
			    intent.putExtra("type", "2");
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    cordovaActivity.startActivity(intent);
			    cordovaActivity.finish();
			}
			return true;
		} 
		return false;
	}
}
