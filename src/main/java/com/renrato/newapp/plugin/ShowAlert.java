/*
 * Answers "showAlert" once for each time the flag is raised. When getTrue returns "true", that
 * string is sent back and the flag is reset to "false". Later calls get no reply until something
 * sets it again.
 */
package com.renrato.newapp.plugin;

import android.app.Activity;

import com.renrato.newapp.utils.PreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ShowAlert extends CordovaPlugin {
	
	private Activity mActivity;
	private CallbackContext mCallbackContext;
	
	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		if (action.equals("showAlert")) {
			mActivity = cordova.getActivity();
			mCallbackContext = callbackContext;
			
			// 比对标识
			if(PreferenceUtils.getTrue().equals("true")){
				mCallbackContext.success(PreferenceUtils.getTrue());
				// 重置标识
				PreferenceUtils.setTrue("false");
			}
			return true;
		} 
		return false;
	}
}
