/*
 * Collects profile details for a newly registered user and posts them, together with the mobile
 * number, password and customer id from the launching intent, as a signed "perfectInformationNew"
 * request. onClick runs Checkparam, which copies every field into the member strings that
 * completeUserinfo then serializes. For that reason a request is only built after validation has
 * run. The response is parsed with gson into respose and reported through handler: 1 finishes, 2
 * shows the server's message, 3 means a network or parse failure, and 4 asks for correct
 * information.
 */
package com.renrato.exx.ui;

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
import com.renrato.exx.javabean.Respose;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteDataActivity extends SuperBaseActivity implements
		View.OnClickListener {

	private String nickname;
	private String realName;
	private String email;
	private String address;
	private String usernum;
	private Button btn_commit;
	private EditText nickNameEt;
	private EditText realnameEt;
	private EditText e_mailEt;
	private EditText userAddEt;
	private EditText userPwd;
	private EditText userPwdagain;
	private EditText userNum;
	/**
	 * Written by the response callback and read later by handler case 2, which shows
	 * respose.responseObject.resultMessage.
	 */
	private Respose respose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_activity_new);
		findview();
	}

	private void findview() {
		setTitle(null, "完成信息");
		setTitleBack(null);
		nickNameEt = (EditText) findViewById(R.id.et_nickname);
		realnameEt = (EditText) findViewById(R.id.et_realname);
		e_mailEt = (EditText) findViewById(R.id.et_user_mail);
		userAddEt = (EditText) findViewById(R.id.et_user_add);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		userNum = (EditText) findViewById(R.id.et_zigecard);
		btn_commit.setOnClickListener(this);
	}

	/**
	 * Returns false at the first rule that fails, with a toast. Nickname and real name must be
	 * non-empty, and they are not trimmed, so "  " passes. Agent number, email and address may be
	 * blank, but if they are non-blank they must match their pattern. The blank test trims while
	 * the match does not, so " 123456" fails, "12345" fails (five digits) and "123456" passes.
	 */
	private boolean Checkparam() {
		nickname = nickNameEt.getText() == null ? "" : nickNameEt.getText()
				.toString();
		realName = realnameEt.getText() == null ? "" : realnameEt.getText()
				.toString();
		email = e_mailEt.getText() == null ? "" : e_mailEt.getText().toString();
		address = userAddEt.getText() == null ? "" : userAddEt.getText()
				.toString();
		usernum = userNum.getText() == null ? "" : userNum.getText().toString();
		if (nickname.equals("")) {
			showToast("昵称格式不为空！", 2000);
			return false;
		} else if (realName.equals("")) {
			showToast("姓名格式不为空", 2000);
			return false;
		}

		else if (!(usernum.trim()).equals("")
				&& !usernum.matches("^\\d{6,20}$")) {
			showToast("您的资格证号格式不正确", 2000);
			return false;
		} else if (!email.trim().equals("")
				&& !email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			showToast("邮箱格式不正确，请重新输入", 2000);
			return false;

		} else if (!(address.trim()).equals("")
				&& !address.matches("^(?=.*?[\u4E00-\u9FA5])[\\dA-Za-z\u4E00-\u9FA5]+$")) {
			showToast("地址格式不正确", 2000);
			return false;
		}

		else {
			return true;
		}

	}

	@Override
	public void onClick(View v) {

		if (Checkparam()) {
			completeUserinfo();
		}
	}

	private void completeUserinfo() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("customerId", getIntent().getStringExtra("customerId"));
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "perfectInformationNew");
			JSONObject requestobj = new JSONObject();
			requestobj.put("name", getIntent().getStringExtra("mobile"));
			requestobj.put("password", getIntent().getStringExtra("pwd"));
			requestobj.put("nickName", nickname);
			requestobj.put("realName", realName);
			requestobj.put("agentNo", usernum);
			requestobj.put("email", email);
			requestobj.put("address", address);
			requestobj.put("exchangePwd", "");
			jsonobj.put("requestObject", requestobj);
			// The keyed MD5 covers jsonobj.toString() after all puts, the same text sent below as
			// requestMessage, so the signature and the body match.
			sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		showLoadProgressDilog();
		L.e("https://test.shop.example/echannel_b2a/mobile/mobileshop.action?action=trading"
				+ "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		// The signature travels as a URL query parameter and the JSON as the form field
		// "requestMessage".
		RenratoApi.post("https://test.shop.example/echannel_b2a/mobile/mobileshop.action?action=trading"
				+ "&sign=" + sign, params, uploadResponseHandler);
	}

	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			dismissProgressDialog();
			// A null or empty body is reported the same way as a network failure (message 3).
			if (responseString != null && !responseString.equals("")) {
				try {
					respose = gson.fromJson(responseString, Respose.class);
					// Both the outer resultCode and the inner responseObject.resultCode must be
					// "0" for message 1. An inner failure shows the server's text (2), and an
					// outer failure shows a generic toast (4).
					if (respose.resultCode.equals("0")) {
						if (respose.responseObject.resultCode.equals("0")) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}

					} else {
						handler.sendEmptyMessage(4);
					}
				} catch (RuntimeException e) {
					handler.sendEmptyMessage(3);
				}

			} else {
				handler.sendEmptyMessage(3);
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
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper and its toasts and finish run there.
	 */
	final Handler handler = new Handler() {
		// 信息处理
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;
			case 2:
				showToast(respose.responseObject.resultMessage);
				break;
			case 3:
				showToast("请检查你的网络状况！");
				break;
			case 4:
				showToast("请输入正确的信息");
				break;
			}
		}
	};
}
