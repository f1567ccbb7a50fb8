/*
 * Answers the "getAppVersion" action with the version name that AppUtils reads through the
 * activity captured in initialize.
 */
package com.renrato.newapp.plugin;

import android.app.Activity;

import com.renrato.newapp.utils.AppUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class LocalAppVersion extends CordovaPlugin {

	private CallbackContext callback = null;

	private Activity cordovaActivity = null;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Cordova calls initialize before any execute, so the activity is set by the time a
		// version is requested.
		cordovaActivity = cordova.getActivity();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callback) throws JSONException {
		if (action.equals("getAppVersion")) {

			this.callback = callback;

			String version = AppUtils.getVersionName(cordovaActivity);

			this.callback.success(version);

			return true;
		}
		// Any other action returns false, which Cordova reports as invalid.
		return false;
	}
}
