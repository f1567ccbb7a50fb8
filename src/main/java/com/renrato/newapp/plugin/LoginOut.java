package com.renrato.newapp.plugin;

import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.renrato.newapp.utils.PreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class LoginOut extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (action.equals("loginOut")) {
            Log.d("XINGE ","退出了---------");
            // The alias is removed before the stored customer id is cleared, because that id is
            // read here as the sequence number. With no id stored (no one logged in) there is no
            // alias to remove.
            if (!TextUtils.isEmpty(PreferenceUtils.getEXXCustomerId())) {
                JPushInterface.deleteAlias(cordova.getActivity(),Integer.valueOf(PreferenceUtils.getEXXCustomerId()));
            }
            PreferenceUtils.setEXXCustomerId("");
            PreferenceUtils.setPhone("");
            PreferenceUtils.setToken("");
            PreferenceUtils.setEXXUserinfo("");
            PreferenceUtils.setDenglu("false");
            // callbackContext is never answered; only true is returned.
            return true;
        }
        return false;
    }

}
