/*
 * Accepts the doTitle action without doing anything or replying; any other action returns false,
 * so Cordova reports it as not found.
 */
package com.renrato.newapp.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class TitleCordova extends CordovaPlugin  {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if(action.equals("doTitle")){

			return true;
		}
		return false;
	}
}
