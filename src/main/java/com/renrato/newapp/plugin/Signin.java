/*
 * Completes a sign-in from the web layer. It takes the response JSON and a key from the arguments
 * and decrypts the response body with Des. It saves the profile fields through PreferenceUtils,
 * registers a push alias from the saved customer id and phone, then opens PrimaryActivity with
 * goSoftware "1" and closes the current activity. The key goes into a static field of Des, so it
 * must be set before decrypt runs, and it stays set for any later caller.
 */
package com.renrato.newapp.plugin;

import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录成功后
 */
public class Signin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if(action.equals("doSignin") ){
			JSONObject json = new JSONObject(args.getString(0));
			JSONObject data = json.getJSONObject("data");
			String responeBody = data.getString("responseBody");
			Des.PASSWORD_CRYPT_KEY =args.getString(1);
			String info="";
			try {
				info = Des.decrypt(responeBody);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If decryption throws, info stays empty, so an empty profile is saved, the JSONObject
			// parse below throws, and execute exits with a JSONException before any field is
			// stored or any screen change happens.
			PreferenceUtils.setEXXUserinfo(info);
			JSONObject body = new JSONObject(info);
			Log.e("PrimaryActivity", "json: " + json);
			Log.e("PrimaryActivity", "data: " + data);
			// The push alias later reads this id back and passes it to Integer.valueOf, so a
			// non-numeric id throws NumberFormatException at that step.
			PreferenceUtils.setEXXCustomerId(body.getString("customerId"));
			PreferenceUtils.setPhone(body.getString("mobile"));
			PreferenceUtils.setToken(body.getString("token"));
			PreferenceUtils.setDenglu("true");
			PreferenceUtils.setUpChange("1");
			PreferenceUtils.setRealName(body.getString("realName"));
			PreferenceUtils.setCityName(body.getString("cityName"));
			PreferenceUtils.setIdNo(body.getString("idNo"));
			//极光推送
			JPushInterface.setAlias(cordova.getActivity(), Integer.valueOf(PreferenceUtils.getEXXCustomerId()), PreferenceUtils.getPhoneNum());
			Intent intent = new Intent(cordova.getActivity(), PrimaryActivity.class);
			intent.putExtra("goSoftware", "1");
			cordova.getActivity().startActivity(intent);
			cordova.getActivity().finish();
			return true;
		}
		return false;
	}
}
