/*
 * Runs a phone-number registration screen: the user requests an SMS verification code, then
 * submits phone, password, ID number, code and an optional invitation code. getCode and goRegister
 * each build a JSON envelope, sign its serialized form with a keyed MD5 digest and post it.
 * uploadResponseHandler starts the resend countdown and records the send time.
 * getCodeResponseHandler either opens CompleteDataActivity or passes the parsed reply to handler
 * through the shared respose field.
 */
package com.renrato.exx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.exx.R;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.javabean.Respose;
import com.renrato.exx.util.CommonUtils;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends SuperBaseActivity implements View.OnClickListener {
	private EditText pwd_et, qCode, mobiles, inivtationCode, srue_pwd_et;
	private Button mBtn_res;
	private Button btn_next;
	private TextView ctyValueText;
	private EditText idCardEt;
	/**
	 * onClick overwrites this with the typed code just before each goRegister call.
	 */
	private String code = "ssp";
	private final static int CTCODE = 22;
	private String cCodes;
	private int times;
	/**
	 * Countdown length in seconds; times is reset to it when a code is sent and when the button is
	 * restored.
	 */
	private final static int Total = 300;
	private String emsg;
	/**
	 * Switches to "1" only after the user confirms the dialog from goRegest, and then stays "1"
	 * for later submissions.
	 */
	private String isIgnoreReferee = "0";
	/**
	 * Blocks repeated submissions: cleared before goRegister and set back only when handler gets
	 * message 1, 2 or 3. A successful registration finishes the activity instead.
	 */
	private boolean isclickNum = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view_new);
		findview();
	}

	private void findview() {
		setTitle(null, "在线注册");
		setTitleBack(null);
		mobiles = (EditText) findViewById(R.id.mobile);
		qCode = (EditText) findViewById(R.id.qCode);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		srue_pwd_et = (EditText) findViewById(R.id.srue_pwd_et);
		inivtationCode = (EditText) findViewById(R.id.inivtationCode);
		mBtn_res = (Button) findViewById(R.id.qCodeBt);
		btn_next = (Button) findViewById(R.id.btn_next);
		idCardEt = (EditText) findViewById(R.id.et_useridcard);

		btn_next.setOnClickListener(this);
		mBtn_res.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The resend button is disabled by loopPlay only after the server accepts the send, not on
		// the tap itself.
		case R.id.qCodeBt:
			if (TextUtils.isEmpty(mobiles.getText().toString()))
				showToast("手机号不能为空");
			else {
				if (checkMobile()) {
					getCode();
				} else {
					showToast("请输入正确手机号");
				}
			}
			break;
		// Checks run in a fixed order and only the first failure is shown: phone, password,
		// confirmation, code, ID, ID format, password format, code age, phone format.
		case R.id.btn_next:
			curentTime = System.currentTimeMillis();
			if (TextUtils.isEmpty(mobiles.getText().toString()))
				showToast("手机号不能为空");
			else {
				if (TextUtils.isEmpty(pwd_et.getText().toString()))
					showToast("密码不能为空");
				else {
					if (!pwd_et.getText().toString()
							.equals(srue_pwd_et.getText().toString()))
						showToast("密码不一致");
					else {
						if (TextUtils.isEmpty(qCode.getText().toString()))
							showToast("验证码不能为空");
						else {
							if (idCardEt.getText().toString().equals("")) {
								showToast("证件号码不能为空！", 2000);
							} else {
								// With String.matches the whole text must fit one alternative: 15
								// digits, or 17 digits followed by a digit, x or X.
								String peopleIdPatterns = "^\\d{15}|\\d{17}(\\d|x|X){1}$";
								if (idCardEt.getText().toString()
										.matches(peopleIdPatterns)) {
									// 6 to 20 letters or digits, neither all digits nor all
									// letters: "abc123" passes, "123456" and "abcdef" fail.
									String pwdPatterns = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
									if (pwd_et.getText().toString()
											.matches(pwdPatterns)) {
										// the verification code is valid for five minutes
										if (curentTime - lasttime > 5 * 60 * 1000) {
											// Example: a code sent at time t and submitted at
											// t+301000 ms is rejected here.
											showToast("验证码已过期");
										} else {
											code = qCode.getText().toString();
											if (checkMobile()) {
												if (isclickNum) {
													isclickNum = false;
													goRegister();
												}
											} else {
												showToast("请输入正确手机号");
											}
										}
									} else
										showToast("密码长度6-20字母、数字组成");
								} else {
									showToast("证件号码不正确！", 2000);
								}
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Expects a "city_code" extra holding JSON with cityName and cityCode. cCodes is later sent to
	 * CompleteDataActivity as cityId. A JSONException is only printed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String cpcode = data.getStringExtra("city_code");
			try {
				JSONObject jsonObject = new JSONObject(cpcode);
				ctyValueText.setText(jsonObject.getString("cityName"));
				cCodes = jsonObject.getString("cityCode");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	protected boolean checkMobile() {
		return CommonUtils.isMobileNO(mobiles.getText().toString());
	};

	/**
	 * Requests a code with operateType "1" and the phone as both operateCode and mobile; the reply
	 * goes to uploadResponseHandler.
	 */
	private void getCode() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "sendValidateCode");
			JSONObject requestobj = new JSONObject();
			requestobj.put("operateType", "1");
			requestobj.put("operateCode", mobiles.getText().toString());
			requestobj.put("mobile", mobiles.getText().toString());

			jsonobj.put("requestObject", requestobj);
			MD5 md5 = new MD5();
			// The digest covers the exact string posted below as requestMessage, so jsonobj must
			// not change after this line.
			sign = md5.getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadProgressDilog();
		L.e(jsonobj.toString() + "https://service.example/echannel_b2a/mobile/mobileshop.action?action=trading"
				+ "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://service.example/echannel_b2a/mobile/mobileshop.action?action=trading" + "&" + "sign="
				+ sign, params, uploadResponseHandler);
	}

	/**
	 * Nests a validateObject that repeats the send-code fields plus the typed code. Province and
	 * city are sent empty, and the ID is upper-cased so a trailing x becomes X. The reply goes to
	 * getCodeResponseHandler.
	 */
	private void goRegister() {
		showLoadProgressDilog();
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "registerNew");
			JSONObject requestobj = new JSONObject();
			requestobj.put("customerName", mobiles.getText().toString());
			requestobj.put("password", pwd_et.getText().toString());
			requestobj.put("mobile", mobiles.getText().toString());
			requestobj.put("provinceCode", "");
			requestobj.put("cityCode", "");
			requestobj.put("idNo", idCardEt.getText().toString().toUpperCase());
			requestobj.put("refereeId", inivtationCode.getText().toString());
			requestobj.put("isIgnoreReferee", isIgnoreReferee);
			JSONObject validateObject = new JSONObject();
			validateObject.put("operateType", "1");
			validateObject.put("operateCode", mobiles.getText().toString());
			validateObject.put("mobile", mobiles.getText().toString());
			validateObject.put("verificationCode", code);
			requestobj.put("validateObject", validateObject);
			jsonobj.put("requestObject", requestobj);
			MD5 md5 = new MD5();
			sign = md5.getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.e("https://service.example/echannel_b2a/mobile/mobileshop.action?action=trading"
				+ "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://service.example/echannel_b2a/mobile/mobileshop.action?action=trading" + "&" + "sign="
				+ sign, params, getCodeResponseHandler);
	}

	private void setbutton() {
		mBtn_res.setText("发送验证码");
		mBtn_res.setBackgroundResource(R.drawable.renrato_bg_login_new);
		mBtn_res.setClickable(true);
		times = Total;
	}

	/**
	 * Decrements before checking. Starting from 300 the button shows 299 down to 0, one value per
	 * second; the run after 0 (times is -1) calls setbutton.
	 */
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			times -= 1;
			if (times >= 0) {
				mBtn_res.setText(times + "秒");
				handler.postDelayed(loopPlay, 1000);
				mBtn_res.setClickable(false);
			} else {
				setbutton();
			}
		}
	};

	/**
	 * Message 1 shows respose's outer message, 2 passes an inner failure to goRegest, 3 reports a
	 * network or parse error, and 6 shows emsg from a failed code send.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				isclickNum = true;
				showToast(respose.resultMessage);
				break;
			case 2:
				isclickNum = true;
				goRegest();
				break;
			case 3:
				isclickNum = true;
				showToast("请检查你的网络状况！");
				break;
			case 6:
				showToast(emsg);
				break;
			}
		}
	};
	/**
	 * The outer resultCode must be "0" before responseObject is read. An inner non-zero code goes
	 * out as message 6. An inner "0" starts the countdown and stamps lasttime for the age check.
	 */
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			if (responseString == null || responseString.equals("")) {
				showToast("请检查你的网络状况！");
			} else {
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(responseString);
					if (jsonobj.has("resultCode")) {
						String resultCode = jsonobj.getString("resultCode");
						if (resultCode.equals("0")) {
							JSONObject respose = jsonobj
									.getJSONObject("responseObject");
							if (!respose.getString("resultCode").equals("0")) {
								emsg = respose.getString("resultMessage");
								handler.sendEmptyMessage(6);
							} else {
								times = Total;
								handler.post(loopPlay);
								lasttime = System.currentTimeMillis();
							}

						} else {
							showToast("获取失败");
						}
					}
				} catch (JSONException e) {
				}
			}
		}

		// Transport failures leave the send button clickable.
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissProgressDialog();
			showToast("请检查你的网络状况！");
		}
	};
	/**
	 * Written by getCodeResponseHandler before it sends messages 1 and 2, which read it.
	 */
	private Respose respose;

	/**
	 * For the inner code 010003 a confirm dialog with listener as its positive action is shown;
	 * any other code becomes a toast.
	 */
	private void goRegest() {

		if (respose.responseObject.resultCode.equals("010003")) {
			getConfirmDialog(this, null, respose.responseObject.resultMessage,
					listener, null).show();
		} else {
			showToast(respose.responseObject.resultMessage);
		}

	}

	/**
	 * Resubmits the same registration with isIgnoreReferee "1", calling goRegister directly
	 * without the isclickNum check.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			isIgnoreReferee = "1";
			goRegister();
		}
	};

	/**
	 * Parses the reply with Gson. If both result codes are "0", it forwards mobile, password, city
	 * code, invitation code and the returned customerId to CompleteDataActivity and closes this
	 * screen. Otherwise an inner failure sends 2 and an outer failure sends 1. An empty body or
	 * any RuntimeException, such as a missing field, sends 3.
	 */
	private TextHttpResponseHandler getCodeResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			L.e(responseString);
			if (responseString == null || responseString.equals("")) {
				handler.sendEmptyMessage(3);
			} else {
				try {
					respose = gson.fromJson(responseString, Respose.class);
					if (respose.resultCode.equals("0")) {
						if (respose.responseObject.resultCode.equals("0")) {
							Intent intent = new Intent();
							intent.setClass(RegisterActivity.this,
									CompleteDataActivity.class);
							intent.putExtra("mobile", mobiles.getText().toString());
							intent.putExtra("pwd", pwd_et.getText().toString());
							intent.putExtra("cityId", cCodes);
							intent.putExtra("rfn", inivtationCode.getText()
									.toString());
							intent.putExtra("customerId",
									respose.responseObject.userInfo.customerId);
							startActivity(intent);
							finish();
						} else {
							handler.sendEmptyMessage(2);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (RuntimeException e) {
					handler.sendEmptyMessage(3);
				}
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissProgressDialog();
			handler.sendEmptyMessage(3);
		}
	};
	/**
	 * curentTime is stamped on each submit tap and lasttime when a code send succeeds. Both start
	 * at 0, so submission is rejected as expired until a code has been sent.
	 */
	private long curentTime = 0, lasttime = 0;
}
