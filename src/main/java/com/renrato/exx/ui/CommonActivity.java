/*
 * Hosts any route of the bundled web app. The route comes from the "comUrl" extra, or is a
 * personal-center route when that extra is absent, and discover picks the files-directory or asset
 * copy by the "versionPage" flag. While isback is true, the header back button and the hardware
 * back key step back through web history, or finish when there is none. Once the page reports one
 * of three titles (payment, underwriting result, underwriting failure), back only finishes the
 * activity.
 */
package com.renrato.exx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.renrato.exx.R;
import com.renrato.exx.util.L;
import com.renrato.exx.util.ShPUtil;

/**
 * 公用显示
 * 
 */
public class CommonActivity extends LinkCordovaActivity {

	private boolean isback = true;
	private long temptime = 0;
	private String comUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		comUrl = intent.getStringExtra("comUrl");
		if (comUrl == null) {
			discover("p-center/personCenter");
		} else {
			discover(comUrl);
		}

	}

	@Override
	public Object onMessage(final String id, final Object data) {
		if (data != null) {
			final String strData = data.toString();
			L.e(strData);
			if ("onPageFinished".equals(id)) {
				if (strData.equals("about:blank")) {

				}
			} else if (id.equals("title")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setText(strData);

						// isback is set only here and at its declaration, so once one of these
						// titles appears, back stays in finish-only mode for the rest of the
						// activity's life.
						if (strData.equals("支付") || strData.equals("核保结果")
								|| strData.equals("核保失败")) {
							isback = false;
						}

					}
				});
			}

		}

		return null;

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				bankLoadUrl();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:

			// Uses the same rule as onKeyDown so that the header button and the hardware key
			// behave alike.
			if (isback) {// 直接调用返回键返回
				if (appView.canGoBack()) {
					appView.backHistory();
				} else {
					finish();
				}
			} else {
				bankLoadUrl();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Keys other than back keep the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean systemCallback = false;
		if (isback) {// 调用返回键
			if (appView.canGoBack()) {
				appView.backHistory();
			} else {
				finish();
			}
		} else {
			// In finish-only mode the key is reported as consumed (true), and the finish is posted
			// as message 11 to bankLoadUrl instead of being called inline. On the history path the
			// method returns false.
			systemCallback = true;
			mHandler.sendEmptyMessage(11);
		}
		return systemCallback;
	}

	private void bankLoadUrl() {
		finish();
	}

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
