package com.renrato.newapp.plugin;

import android.content.Intent;
import android.util.Log;

import com.renrato.newapp.activity.JumpToActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class JumpToApp extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if (action.equals("toApp")) {//跳转其它app
            Log.e("TAG", "execute: toApp" );
            // Runs on the pool thread. A missing arg is printed and answered as an error; a
            // started jump is not answered.
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        openJumpToActivity(args.getString(0), args.getString(1), args.getString(2));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            });
        }
        // false for any other action, which Cordova reports as invalid.
        return action.equals("toApp");
    }

    /**
     * Starts JumpToActivity with type, title and surl as string extras. JS passes them in that
     * order.
     */
    public void openJumpToActivity(String type, String title, String surl) {
        Intent intent = new Intent(cordova.getActivity(), JumpToActivity.class);
        intent.putExtra("surl", surl);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        cordova.getActivity().startActivity(intent);
    }

}
