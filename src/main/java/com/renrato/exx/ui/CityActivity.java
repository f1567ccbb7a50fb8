/*
 * Shows the city search route of the bundled web app in the Cordova web view and hands the picked
 * city back to the caller. A "city" message from the page ends the activity with that value as its
 * result, and a "title" message is passed to setText.
 */
package com.renrato.exx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renrato.exx.util.L;
import com.renrato.exx.util.ShPUtil;

/**
 * 选择城市
 * 
 */
public class CityActivity extends LinkCordovaActivity {
	private long temptime = 0;
	private String temps = "";
	Handler mh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			discover("person/citySearch");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		discover("person/citySearch");

	}

	@Override
	public Object onMessage(final String id, final Object data) {
		if (data != null) {
			final String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id)) {
				if (strData.equals("about:blank")) {

				}
			} else if (id.equals("city")) {
				// runOnUiThread makes setResult and finish run on the main thread, whichever
				// thread delivered the message.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The launching intent itself is returned as the result, with the
						// "city_code" extra added, under result code 0.
						Intent intent = getIntent();
						intent.putExtra("city_code", strData);
						setResult(0, intent);
						finish();
					}
				});
			} else if (id.equals("title")) {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setText(strData);

					}
				});
			}
		}

		return null;
	}

	/**
	 * Uses the copy of index.html under the app's files directory when the saved "versionPage"
	 * flag is true, and otherwise the copy in the APK assets. In both cases the route is appended
	 * after "#/".
	 */
	private void discover(String apendUrl) {

		Boolean versionMode = (Boolean) ShPUtil.getParam(this, "versionPage",
				false);
		if (versionMode) {
			loadUrl("file:///" + getFilesDir() + "/app/index.html#/" + apendUrl);
		} else {
			loadUrl("file:///android_asset/app/index.html#/" + apendUrl);

		}

	}

}
