/*
 * Handles "getUserInfo": it stores the user-info JSON string from JavaScript under "userinfo".
 * When that string is non-empty with resultCode "0", it copies its fields into the activity's
 * preferences manager and opens HomeActivity. Other actions return false.
 */
package com.renrato.exx.plugin;

import android.content.Intent;

import com.renrato.exx.javabean.Respose;
import com.renrato.exx.ui.HomeActivity;
import com.renrato.exx.ui.SuperBaseActivity;
import com.renrato.exx.util.L;
import com.renrato.exx.util.ShPUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class RegesiterData extends CordovaPlugin {
	private Respose respose;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		// The cast runs before the action check, so a host activity that is not a
		// SuperBaseActivity throws for every action.
		SuperBaseActivity ac = ((SuperBaseActivity) cordova.getActivity());

		if (action.equals("getUserInfo")) {
			
			String content = args.getString(0);
			L.e(content);

			// The raw string is saved even when empty or unsuccessful, and Signin later reads it
			// back.
			ShPUtil.setParam(ac, "userinfo", content);

			if (!"".equals(content)) {
				respose = ac.gson.fromJson(content, Respose.class);
				if (respose.resultCode.equals("0")) {
					// 用户信息设置,
					ac.mPreferencesManager
							.setvtitle(respose.responseObject.userInfo.realName);
					ac.mPreferencesManager
							.saveVipState(respose.responseObject.userInfo.vipValue);
				
					ac.mPreferencesManager
							.saveUpdateUrl("https://api.example/echannel_b2a/mobile/mobileshop.action?action=trading");

					ac.mPreferencesManager
							.setCity(respose.responseObject.userInfo.cityName);
					ac.mPreferencesManager
							.setUserPwd(respose.responseObject.userInfo.customerId);
					ac.mPreferencesManager
							.setCustomId(respose.responseObject.userInfo.customerId);

					Intent intent = new Intent();
					intent.setClass(ac, HomeActivity.class);
					ac.startActivity(intent);
					// The current activity closes after HomeActivity is started.
					ac.closeActivity();
				}
			}

			// No callback is invoked, so JavaScript gets no result for this action.
			return true;
		}

		return false;
	}

}
