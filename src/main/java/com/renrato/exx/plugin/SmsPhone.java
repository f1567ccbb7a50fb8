/*
 * Opens the SMS composer with a number and message body from JavaScript for "smphone"; other
 * actions go to CordovaPlugin's default handling.
 */
package com.renrato.exx.plugin;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SmsPhone extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (action.equals("smphone")) {

			// args[0] is the address and args[1] is the body. A missing argument throws
			// JSONException before any screen opens.
			dialPhoneNumber(args.getString(0), args.getString(1));
		} else {
			return super.execute(action, args, callbackContext);
		}
		return true;
	}

	public void dialPhoneNumber(String phoneNumber, String message) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("address", phoneNumber);
		intent.putExtra("sms_body", message);
		// No callback is invoked; success is reported to JavaScript only by execute returning
		// true.
		intent.setType("vnd.android-dir/mms-sms");

		cordova.getActivity().startActivity(intent);
	}

}
