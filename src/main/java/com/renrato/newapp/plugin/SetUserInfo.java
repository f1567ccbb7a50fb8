/*
 * For "setUserInfo", returns the user-info string that RegesiterData saved in preferences; other
 * actions return false.
 */
package com.renrato.newapp.plugin;

import com.renrato.newapp.utils.PreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SetUserInfo extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if (action.equals("setUserInfo")) {
		    String userInfo = PreferenceUtils.getEXXUserinfo();
		    callbackContext.success(userInfo);
			return true;
		} 
		return false;
	}
}
