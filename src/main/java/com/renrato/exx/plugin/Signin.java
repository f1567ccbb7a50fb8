/*
 * Returns the saved "userinfo" string to JavaScript as a JSON object for "doSignin", using an
 * empty object when nothing is stored.
 */
package com.renrato.exx.plugin;

import com.renrato.exx.util.ShPUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Signin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (action.equals("doSignin")) {

			String c = String.valueOf(ShPUtil.getParam(cordova.getActivity(),
					"userinfo", ""));
			
			// This substitution keeps new JSONObject from throwing on an empty string. Stored text
			// that is not valid JSON still throws JSONException from execute.
			if(c.equals("")){
				c="{}";
			}
			
			callbackContext.success(new JSONObject(c));
		} else {
			return false;
		}
		return true;
	}

}
