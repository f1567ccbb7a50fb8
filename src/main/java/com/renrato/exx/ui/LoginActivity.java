/*
 * Login screen: it reads a user name and password, checks their format, builds a JSON request with
 * channel and service fields, signs its text with a keyed MD5 digest and posts it as the
 * requestMessage form parameter. The response handler saves the raw reply in shared preferences,
 * parses it with gson into respose and takes one of three paths. A user with no real name goes to
 * the profile-completion screen. A full success stores the user in the database and in
 * preferences, then opens the home screen. A login error shows a toast or a dialog that offers
 * registration. respose and passWordText are fields because the callback and the helpers after it
 * read them once login() has returned. The other links open password recovery, or a web page in
 * CommonActivity chosen by comUrl.
 */
package com.renrato.exx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.exx.R;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.javabean.Respose;
import com.renrato.exx.javabean.User;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;
import com.renrato.exx.util.ShPUtil;
import com.renrato.exx.view.ContainsEmojiEditText;

import java.security.MessageDigest;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginActivity extends SuperBaseActivity implements View.OnClickListener {
	private TextView findpwd ;
	private TextView mbtn_credit;
	private TextView mregister;
    private Button mbtn_login;
	private EditText username;
	private ContainsEmojiEditText password;
	/**
	 * Parsed reply of the last login request, set in onSuccess and read by volidatePage,
	 * isOldNewPage and goRegest, so those helpers only make sense after a parse.
	 */
	private Respose respose;
	private String userNameText ;
	/**
	 * Password as typed at the last login() call; volidatePage saves this value, not whatever the
	 * field holds later.
	 */
	private String passWordText ;
	private User u;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		findview() ;
	}

	/**
	 * 获得界面控件
	 */
	private void findview() {
		titleBar.setVisibility(View.GONE);
		username = (EditText) findViewById(R.id.et_username);
		password = (ContainsEmojiEditText) findViewById(R.id.et_user_password);
		findpwd = (TextView) findViewById(R.id.find_pwd);
		mregister = (TextView) findViewById(R.id.btn_register);
		mbtn_login = (Button)findViewById(R.id.btn_login);
		mbtn_credit = (TextView)findViewById(R.id.btn_credit);
		findpwd.setOnClickListener(this);
		mregister.setOnClickListener(this);
	     mbtn_login.setOnClickListener(this);
		mbtn_credit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is created up front and only used by the branches that start another screen.
		Intent intent = new Intent() ;
		switch (v.getId()) {
		case R.id.find_pwd:
			//找回密码
			intent.setClass(this, GetBackPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			 //这里进行数据验证
			login();
			break;
		case R.id.btn_register:
			//注册
			intent.putExtra("comUrl", "person/register");
			intent.setClass(this, CommonActivity.class);
			startActivity(intent);
			break;
			case R.id.btn_credit:
				intent.putExtra("comUrl", "licenseExam/certification");
				intent.setClass(this, CommonActivity.class);
				startActivity(intent);
			break;
		default:
			break;
		}
	}
	//这里进行数据验证
	private void login() {
		// A null Editable becomes an empty string, so the checks below never see null.
		userNameText = username.getText()==null?"":username.getText().toString();
		passWordText = password.getText()==null?"":password.getText().toString();
		//格式验证
		if(TextUtils.isEmpty(userNameText)) {
			showToast("用户名格式不正确！", 2000);
			return ;
		}
		// The pattern accepts 6 to 20 characters of any kind except line breaks; for example a
		// 5-character password fails and a 12-character one passes.
		if(!passWordText.matches("^.{6,20}$")) {
			showToast("密码格式不正确！", 2000);
			return ;
		}

		showLoadProgressDilog() ;
		//请求登录验证
		JSONObject jsonobj = new JSONObject();
		// If building the JSON throws, sign stays null and string concatenation then appends the
		// word null to the request URL.
		String sign = null;
		try {

			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "login");

			JSONObject requestobj = new JSONObject();
			requestobj.put("name", username.getText()
					.toString());
			requestobj.put("password", password.getText()
					.toString());
			// The same user name text is sent as both name and mobile.
			requestobj.put("mobile", username.getText()
					.toString());
			jsonobj.put("requestObject", requestobj);
			// The signature covers the whole outer JSON text, and the server receives that same
			// text as requestMessage, so jsonobj must not change between signing and posting.
			sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.e("https://insure.example/echannel_b2a/mobile/mobileshop.action?action=trading"+"&sign="+sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://insure.example/echannel_b2a/mobile/mobileshop.action?action=trading"+"&sign="+sign,params,uploadResponseHandler);
	}
	/**
	 * Every branch that does not move on to another screen dismisses the progress dialog.
	 */
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if(responseString!=null && !responseString.equals("")) {
				// The raw reply is stored under userinfo before parsing, so it is kept even when a
				// result code reports an error.
				ShPUtil.setParam(LoginActivity.this, "userinfo", responseString);
				try {
					respose = gson.fromJson(responseString, Respose.class);
					// An outer resultCode and an inner one in responseObject are both checked;
					// only "0" at both levels counts as a successful login.
					if(respose.resultCode.equals("0")) {
						if(respose.responseObject.resultCode.equals("0")) {
							// A logged-in user with no real name is sent to CompleteDataActivity
							// with the mobile and customerId, and this screen stays open.
							if(respose.responseObject.userInfo.realName==null) {
								dismissProgressDialog() ;
								Intent intent = new Intent() ;
								intent.setClass(LoginActivity.this, CompleteDataActivity.class);
								intent.putExtra("mobile", username.getText().toString());
								intent.putExtra("customerId", respose.responseObject.userInfo.customerId) ;
								startActivity(intent);
							}else {
								volidatePage();
							}
						}else {
							dismissProgressDialog() ;
							goRegest();
						}
					}else {
						showToast(respose.resultMessage);
						dismissProgressDialog() ;
					}
				} catch (RuntimeException e) {
					showToast("请检查你的网络状况！");
					dismissProgressDialog() ;
				}
			}else {
				showToast("请检查你的网络状况！");
				dismissProgressDialog() ;
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			showToast("请检查你的网络状况！");
			dismissProgressDialog() ;
		}
	};
	/**
	 * 验证后页面跳转
	 */
	private void volidatePage() {
		// Stores the password from the last login() call before the user record is saved and the
		// home screen opened.
		mPreferencesManager.setUserPwd(passWordText) ;
		Intent mIn = new Intent() ;
		isOldNewPage(mIn) ;
	}


	/**
	 *保存登录用户信息并进入首页
	 */
	private void isOldNewPage(Intent intent){
		//这里先删除本地保存的用户数据
		u = new User();
		u.setCustomId(respose.responseObject.userInfo.customerId);
		u.setUserId(respose.responseObject.userInfo.oldId);
		u.setUserName(respose.responseObject.userInfo.name);
		u.setMobile(respose.responseObject.userInfo.mobile);
		u.setMcity(respose.responseObject.userInfo.cityName);
		try{
			// Deleting every User row first leaves only the newly logged-in user; a DbException
			// from either call is only printed, and the flow still goes on to preferences and the
			// home screen.
			mDbUtil.deleteAll(User.class);
			mDbUtil.saveBindingId(u);
		} catch (DbException e) {
			e.printStackTrace();
		}
		mPreferencesManager.setvtitle(respose.responseObject.userInfo.realName) ;
		mPreferencesManager.saveVipState(respose.responseObject.userInfo.vipValue) ;
		mPreferencesManager.saveNewOld(respose.responseObject.userInfo.isNewSys) ;
		mPreferencesManager.setCustomId(respose.responseObject.userInfo.customerId);
		mPreferencesManager.setCity(respose.responseObject.userInfo.cityName);
		mPreferencesManager.saveUpdateUrl("https://insure.example/echannel_b2a/mobile/mobileshop.action?action=trading") ;
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
		finish(); //跳转页面后一定要结束当前页面
	}

	/**
	 * 去注册页面提示
	 */
	private void goRegest(){
		// Result code 010021 shows a confirm dialog whose listener opens registration; any other
		// code shows the server message as a toast.
		if(respose.responseObject.resultCode.equals("010021")) {
			getConfirmDialog(LoginActivity.this, null, respose.responseObject.resultMessage, listener, null).show();
		}else {
			// Only a message containing the wrong-password text clears the password field.
			if(respose.responseObject.resultMessage.contains("密码不正确")){
				password.setText("");
			}
			showToast(respose.responseObject.resultMessage);
		}
	}
		
	/**
	 * Confirm action for the dialog from goRegest; it opens the same registration page as the
	 * register link.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("comUrl", "person/register");
			intent.setClass(LoginActivity.this, CommonActivity.class);
			startActivity(intent);
			
		}
	};

	//32位MD5加密
	public static final String MD5(String variable) {
		// Returns the MD5 of the string's bytes in the platform default charset as 32 uppercase
		// hex characters, or null if the digest cannot be created.
		char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F'};

		try {
			byte[] btInput = variable.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is promoted to int before the shift, so the 0xf mask is needed to keep
				// only the high nibble; for byte 0xA7 (-89) the indexes are 10 and 7, giving "A7".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();

		}

		return null;
	}

}
