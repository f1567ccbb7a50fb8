/*
 * Text-only version of ShareProduct. A "shareContent" call supplies flag, content, link and title,
 * which are kept in fields. A pool thread then passes them to the ShareUtils call picked by the
 * flag, with no image.
 */
package com.renrato.newapp.plugin;

import android.app.Activity;

import com.renrato.newapp.utils.ShareUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ShareTool extends CordovaPlugin {

	private Activity cordovaActivity = null;
	private String flag;// 分享方式
	private String content;// 内容
	private String url;// 链接
	private String title;// 标题

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
		if (action.equals("shareContent")) {
			cordovaActivity = cordova.getActivity();
			try {
				// Fields are not cleared first, so after a partial read the unread ones keep the
				// previous call's values.
				flag = data.get(0).toString();
				content = data.get(1).toString();
				url = data.get(2).toString();
				title = data.get(3).toString();
			} catch (JSONException e) {
				title = "来自易行销的分享";
			}
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					pickShare(flag);
				}
			});
		} 
		return true;
	}

	private void pickShare(String flag) {
		// Same flag mapping as ShareProduct, with null where that class passes a bitmap. Any other
		// number does nothing.
		switch (Integer.valueOf(flag)) {
		case 0:
			ShareUtils.shareToWXSceneFriend(cordovaActivity, url, title, content, null);
			break;
		case 1:
			ShareUtils.shareToWXSceneTimeline(cordovaActivity, url, title, content, null);
			break;
		case 5:
			ShareUtils.sendSMS(cordovaActivity, "", content);
			break;
		case 7:
			ShareUtils.shareToWXSceneFavorite(cordovaActivity, url, title, content);
			break;
		}
	}
}
