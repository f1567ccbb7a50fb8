/*
 * Lets the user set a new password, taking the phone number and verification code from the
 * launching intent's "mobile" and "code" extras. A button tap runs CheckParam, which stores both
 * entries in fields, and only then getPwd. getPwd builds a signed modifyPassword request with
 * operateType "2" and posts it. uploadResponseHandler checks the outer and inner resultCode and
 * opens LoginActivity on success.
 */
package com.renrato.exx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.exx.R;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends SuperBaseActivity implements
		View.OnClickListener {
	private EditText new_pwd;
	private EditText again_pwd;
	private String newPwd;
	private String againPwd;
	private Button mbtn_change;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwd_new);
		setTitle(null, "设置密码");
		setTitleBack(null);

		mbtn_change = (Button) findViewById(R.id.btn_reset);
		mbtn_change.setOnClickListener(this);
		new_pwd = (EditText) findViewById(R.id.newPwd1);
		again_pwd = (EditText) findViewById(R.id.newPwd2);
	}

	/**
	 * The response handler only calls post on it, which runs the Runnable on the main thread
	 * without going through handleMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showToast("请检查你的网络状况！");
		}
	};

	@Override
	public void onClick(View v) {
		// getPwd reads newPwd, which CheckParam has just filled, so this order matters.
		if (CheckParam()) {
			getPwd();
		}
	}

	/**
	 * A null editor text counts as empty. The format is checked first, so an invalid password
	 * shows the format message even when the two entries also differ.
	 */
	private boolean CheckParam() {
		newPwd = new_pwd.getText() == null ? "" : new_pwd.getText().toString();
		againPwd = again_pwd.getText() == null ? "" : again_pwd.getText()
				.toString();
		String pwdPatterns = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
		if (!newPwd.matches(pwdPatterns)) {
			showToast("密码格式不正确", 2000);
			return false;
		} else if (!againPwd.equals(newPwd)) {
			showToast("两次密码输入不一致，请重新输入", 3000);
			return false;
		}
		return true;
	}

	/**
	 * The keyed MD5 sign covers the finished JSON string, which is posted unchanged as
	 * requestMessage.
	 */
	private void getPwd() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "modifyPassword");
			JSONObject requestobj = new JSONObject();
			requestobj.put("mobile", getIntent().getStringExtra("mobile"));
			requestobj.put("newpassword", newPwd);
			JSONObject validateObject = new JSONObject();
			validateObject.put("operateType", "2");
			validateObject.put("operateCode",
					getIntent().getStringExtra("mobile"));
			validateObject.put("mobile", getIntent().getStringExtra("mobile"));
			validateObject.put("verificationCode",
					getIntent().getStringExtra("code"));
			requestobj.put("validateObject", validateObject);
			jsonobj.put("requestObject", requestobj);
			MD5 md5 = new MD5();
			sign = md5.getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadProgressDilog();
		L.e("https://service.example/echannel_b2a/mobile/mobileshop.action?action=trading"
				+ "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://service.example/echannel_b2a/mobile/mobileshop.action?action=trading" + "&" + "sign="
				+ sign, params, uploadResponseHandler);

	}

	/**
	 * An outer "0" leads to the inner check: "0" opens LoginActivity and anything else shows
	 * resultMessage. Other outer codes show a generic failure. Replies without resultCode, or that
	 * fail to parse, only close the dialog.
	 */
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			if (responseString == null || responseString.equals("")) {
				showToast("请检查你的网络状况！");
				dismissProgressDialog();
			} else {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(responseString);
					if (jsonobj.has("resultCode")) {
						String resultCode = jsonobj.getString("resultCode");
						if (resultCode.equals("0")) {
							final JSONObject respose = jsonobj
									.getJSONObject("responseObject");
							// respose is final so the posted Runnable can read it.
							handler.post(new Runnable() {

								@Override
								public void run() {
									try {
										if (respose.getString("resultCode")
												.equals("0")) {
											Intent intent = new Intent(
													ResetPwdActivity.this,
													LoginActivity.class);
											startActivity(intent);
										} else {
											showToast(respose
													.getString("resultMessage"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

						} else {
							handler.post(new Runnable() {

								@Override
								public void run() {
									showToast("获取失败");
								}
							});

						}
					}
				} catch (JSONException e) {
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissProgressDialog();
			showToast("请检查你的网络状况！");
		}
	};
}
