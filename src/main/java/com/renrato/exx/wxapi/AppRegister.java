/*
 * Broadcast receiver that, for every broadcast it receives, creates a WeChat API object and
 * registers the app id with it.
 */
package com.renrato.exx.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
    @Override  
public void onReceive(final Context context, Intent intent) {  
    // 将该app注册到微信  
	 WXAPIFactory.createWXAPI (context, null).registerApp ("YOUR_WX_APP_ID");
    }
}
