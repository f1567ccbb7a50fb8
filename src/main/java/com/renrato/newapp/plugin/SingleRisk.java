/*
 * For the openWebView action, opens SingleRiskActivity from Cordova's thread pool, passing the
 * first argument as the "surl" extra.
 */
package com.renrato.newapp.plugin;

import android.content.Intent;

import com.renrato.newapp.activity.SingleRiskActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SingleRisk extends CordovaPlugin {

	@Override
	public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {

		if(action.equals("openWebView")){
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						openSingleRiskActivity(args.getString(0));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		// Returns true for every action, unknown ones included, and never replies on
		// callbackContext.
		return true;
	}
	public void openSingleRiskActivity(String url) {
		Intent intent=new Intent(cordova.getActivity(),SingleRiskActivity.class);
		intent.putExtra("surl", url);
		cordova.getActivity().startActivity(intent);
	}

}
