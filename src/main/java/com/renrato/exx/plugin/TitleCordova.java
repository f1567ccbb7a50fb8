/*
 * Forwards the first argument of "doTitle" as a "title" message through cordova.onMessage,
 * returning true with no callback result. Other actions return false.
 */
package com.renrato.exx.plugin;

import com.renrato.exx.util.L;
import com.renrato.exx.util.ShPUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TitleCordova extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (action.equals("doTitle")) {

			L.e(args.toString());
			// The first argument is converted with toString(), so a missing argument throws
			// JSONException.
			cordova.onMessage("title", args.get(0).toString());
			return true;
		}

		return false;
	}

	private void echo(CallbackContext callbackContext) {

		String c = (String) ShPUtil.getParam(cordova.getActivity(),
				"userinfo", "");

		callbackContext.success(c);
	}

}
