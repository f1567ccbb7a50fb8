/*
 * Runs the first step of password recovery: it requests an SMS code for a mobile number, then
 * passes the number and the entered code to ResetPwdActivity. The code button validates the number
 * and sends a signed "sendValidateCode" request. On success, uploadResponseHandler records
 * lasttime and starts loopPlay, a one-second countdown on that button. The next button accepts
 * input only within five minutes of lasttime, and here it only checks that the code is non-empty.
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
import com.renrato.exx.util.CommonUtils;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class GetBackPwdActivity extends SuperBaseActivity implements
		View.OnClickListener {

	private String code = "";
	private String emsg = "";
	private Button btn_next;
	private Button mBtn_res;
	private EditText qCodeBText, phoneText;
	/**
	 * 300 one-second ticks, which equals the five-minute validity window checked in onClick.
	 */
	private static final int Total = 300;
	/**
	 * Seconds left on the countdown, shown on the code button and decremented by loopPlay.
	 */
	private int times;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd_new);
		findview();
	}

	private void findview() {
		setTitle(null, "找回密码");
		setTitleBack(null);
		mBtn_res = (Button) findViewById(R.id.qCodeBt);
		qCodeBText = (EditText) findViewById(R.id.qCode);
		phoneText = (EditText) findViewById(R.id.phonetext);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		mBtn_res.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qCodeBt: {
			// The empty check comes before checkMobile so that an empty field gets its own toast.
			if (phoneText.getText().toString().equals("")) {
				showToast("请输入手机号！", 2000);
			} else {
				if (checkMobile()) {
					getCode();
				} else {
					showToast("请输入正确的手机号！", 2000);
				}

			}
			break;
		}

		case R.id.btn_next: {
			String mobile = phoneText.getText().toString();
			if (checkMobile()) {
				curentTime = System.currentTimeMillis();
				// 验证码五分钟内有效
				if (curentTime - lasttime > 5 * 60 * 1000) {
					showToast("验证码失效！", 2000);
				} else {
					code = qCodeBText.getText().toString().trim();
					if (!code.equals("")) {
						Intent intent = new Intent(GetBackPwdActivity.this,
								ResetPwdActivity.class);
						intent.putExtra("code", code);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
					} else {
						showToast("验证码不正确！", 2000);
					}
				}
			} else {
				showToast("手机号码不能为空！", 2000);
			}

			break;
		}

		default:
			break;
		}
	}

	protected boolean checkMobile() {
		return CommonUtils.isMobileNO(phoneText.getText().toString());
	}

	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			if (responseString != null && !responseString.equals("")) {
				try {
					JSONObject jsonobj = new JSONObject(responseString);
					// A body without resultCode, or one that fails to parse, is dropped with no
					// message.
					if (jsonobj.has("resultCode")) {
						if (jsonobj.getString("resultCode").equals("0")) {
							JSONObject respose = jsonobj
									.getJSONObject("responseObject");
							if (!respose.getString("resultCode").equals("0")) {

								// emsg is set before message 6 is sent so that the handler shows
								// the server's text.
								emsg = respose.getString("resultMessage");
								handler.sendEmptyMessage(6);
							} else {
								// The validity window starts only on full success, so a failed
								// send leaves the previous lasttime in place.
								lasttime = System.currentTimeMillis();

								times = Total;
								// post runs loopPlay at once on the main thread. Its first tick
								// turns 300 into 299.
								handler.post(loopPlay);
							}

						} else {
							handler.sendEmptyMessage(2);
						}

					}
				} catch (JSONException e) {

				}

			} else {
				showToast("请检查你的网络状况！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			dismissProgressDialog();
			showToast("请检查你的网络状况！");
		}
	};

	private void getCode() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "sendValidateCode");
			JSONObject requestobj = new JSONObject();
			requestobj.put("operateType", "2");
			// The same mobile number is sent as both operateCode and mobile.
			requestobj.put("operateCode", phoneText.getText().toString());
			requestobj.put("mobile", phoneText.getText().toString());
			jsonobj.put("requestObject", requestobj);
			// The signature is computed over the same serialized JSON that is posted as
			// requestMessage.
			sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoadProgressDilog();
		L.e(jsonobj.toString()
				+ "https://test.shop.example/echannel_b2a/mobile/mobileshop.action?action=trading"
				+ "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://test.shop.example/echannel_b2a/mobile/mobileshop.action?action=trading"
				+ "&sign=" + sign, params, uploadResponseHandler);
	}

	private long curentTime = 0;
	private long lasttime = 0;
	/**
	 * Cases 2 and 6 are sent from uploadResponseHandler. It is bound to the main thread, which
	 * loopPlay relies on when touching the button.
	 */
	final Handler handler = new Handler() {
		// 信息处理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showToast("登录成功");
				break;
			case 2:
				showToast("获取失败");
				break;
			case 6:
				showToast(emsg);
				break;
			}
		}
	};

	// 验证码按钮倒计时
	Runnable loopPlay = new Runnable() {
		@Override
		public void run() {
			// Trace: ticks show "299秒" down to "0秒", each rescheduling itself 1000 ms later and
			// keeping the button unclickable. The next tick gives -1, which restores the label,
			// background and clickability and resets times to 300. The button is therefore locked
			// for about 300 seconds.
			times--;
			if (times >= 0) {
				mBtn_res.setText(times + "秒");
				handler.postDelayed(loopPlay, 1000);
				mBtn_res.setClickable(false);
			} else {
				mBtn_res.setText("发送验证码");
				mBtn_res.setBackgroundResource(R.drawable.renrato_bg_login_new);
				mBtn_res.setClickable(true);
				times = Total;
			}
		}
	};

}
