/*
 * Shares a product through ShareUtils from a "shareProduct" call whose arguments are flag, title,
 * content, image URL, link and an optional inline image. execute resets and refills the fields. A
 * pool thread then builds a bitmap, either from baseImg through BitmapUtil or by downloading
 * bigimg. pickShare sends the fields to the ShareUtils call chosen by the numeric flag.
 */
package com.renrato.newapp.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.ShareUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ShareProduct extends CordovaPlugin {

	private Activity cordovaActivity = null;
	private String flag;// 分享方式
	private String title;// 标题
	private String content;// 内容
	private String bigimg;// 大图
	private String url;// 链接
	/**
	 * These fields are cleared on each call. If reading the arguments fails partway, title gets a
	 * default and the unread fields stay null.
	 */
	private String baseImg;

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
		if (action.equals("shareProduct")) {
			cordovaActivity = cordova.getActivity();
			flag = title = content = bigimg = url = baseImg = null;
			try {
				flag = data.get(0).toString();
				title = data.get(1).toString();
				content = data.get(2).toString();
				bigimg = data.get(3).toString();
				url = data.get(4).toString();
				// isNull is true for a JSON null and also for a missing sixth entry, so baseImg is
				// left null without throwing.
				baseImg = data.isNull(5) ? null : data.get(5).toString();
			} catch (JSONException e) {
				title = "来自易行销的分享";
			}
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					// bigimg is downloaded only when baseImg is empty; with neither, the share goes on
					// without a picture.
					if (!TextUtils.isEmpty(baseImg) || TextUtils.isEmpty(bigimg)) {
						Bitmap b = BitmapUtil.srcTobitmap(baseImg);
						pickShare(flag, b);
					} else {
						URL url = null;
						try {
							// A malformed bigimg ends the task, and nothing is shared.
							url = new URL(bigimg);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						if (url == null) {
							return;
						}
						Bitmap bmp = null;
						try {
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setDoInput(true);
							conn.connect();
							InputStream is = conn.getInputStream();
							// decodeStream returns null for data it cannot decode, and pickShare
							// is then called with that null bitmap.
							bmp = BitmapFactory.decodeStream(is);
							is.close();
							pickShare(flag, bmp);
						} catch (IOException e) {
							// Connection or read errors are only logged, and nothing is shared.
							e.printStackTrace();
						}
					}
				}
			});
		} 
		return true;
	}

	private void pickShare(String flag, Bitmap bmp) {
		// The flag is parsed as an int. 0 and 1 pass the picture, 5 sends content by SMS with an
		// empty recipient, 7 leaves the picture out, and any other number does nothing. url here
		// is the field, not the local URL in run.
		switch (Integer.valueOf(flag)) {
		case 0:
			ShareUtils.shareToWXSceneFriend(cordovaActivity, url, title, content, bmp);
			break;
		case 1:
			ShareUtils.shareToWXSceneTimeline(cordovaActivity, url, title, content, bmp);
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
