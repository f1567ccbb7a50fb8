/*
 * Posts a JSON array to a URL on whatever thread executes run() and reports the result on the main
 * looper. It uses HttpsURLConnection when the URL text contains "https" and plain
 * HttpURLConnection otherwise. run() turns the array into text and sets headers, including the
 * stored token and an RSA-encrypted key in Cid. It writes the body as UTF-8, then posts a success
 * message with the response or a failure message with the status or exception. The main-thread
 * handler calls onSuccess or onFail, then queues a finish message that clears its queue and sets
 * the handler to null.
 */
package com.renrato.newapp.net.asynchttp;

import android.os.Handler;
import android.os.Message;

import com.renrato.newapp.base.MyApplication;
import com.renrato.newapp.utils.AESEncryptNew;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.RSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

public class AsyncHttpUpApplyList implements Runnable {

	private final String TAG = AsyncHttpUpApplyList.class.getSimpleName();

	private AsyncHttpCallBack asyncHttpCallBack = null;
	private String requestUrl = "";
	private HashMap<String, String> requestParamsMap = null;

	private Handler mHandler;
	/**
	 * Success and fail messages carry their text in msg.obj; finish, with code 4, carries nothing.
	 */
	private final int RESPONSE_SUCCESS = 1;
	private final int RESPONSE_FAIL = 2;
	private final int REQUEST_LOADING = 3;
	private final int REQUEST_FINISH = 4;
	/**
	 * The array to send. String.valueOf produces its JSON text, or the literal "null" when it is
	 * null.
	 */
	private JSONArray applyList=null;

	public AsyncHttpUpApplyList(String url, JSONArray applyList,
			AsyncHttpCallBack callBack) {
		// The handler runs on the main looper, so the callbacks always run on the UI thread.
		mHandler = new Handler(MyApplication.context.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RESPONSE_SUCCESS:

					if (null != asyncHttpCallBack) {
						String resultStr = msg.obj.toString();
						asyncHttpCallBack.onSuccess(resultStr);
					}
					// Finish is posted instead of handled directly, so cleanup happens after the
					// callback returns.
					mHandler.sendEmptyMessage(REQUEST_FINISH);
					break;
				case RESPONSE_FAIL:

					if (null != asyncHttpCallBack) {
						String error = msg.obj.toString();
						asyncHttpCallBack.onFail(error);
					}
					mHandler.sendEmptyMessage(REQUEST_FINISH);
					break;
				case REQUEST_FINISH:
					// Drops any pending messages before releasing the handler, so nothing more
					// reaches the callback.
					mHandler.removeCallbacksAndMessages(null);
					mHandler = null;
					break;

				}
			};
		};
		this.requestUrl = url;
		this.applyList = applyList;
		this.asyncHttpCallBack = callBack;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		HttpsURLConnection myconn = null;
		try {
			// For example, an array holding "a" and "b" becomes ["a","b"], which is sent as the
			// whole body.
			String param = String.valueOf(applyList);

			URL url = new URL(requestUrl);
			// The branch is chosen by a substring test on the whole URL. Both branches send the
			// same headers and body; only this branch calls connect() explicitly.
			if (requestUrl.contains("https")) {
				myconn = (HttpsURLConnection) url.openConnection();
				// 设置允许输出
				myconn.setDoOutput(true);
				myconn.setDoInput(true);
				myconn.setUseCaches(false);
				myconn.setConnectTimeout(1000 * 60);
				myconn.setReadTimeout(1000 * 60);
				// 如果在建立连接之前超时期满，则会引发一个 SocketTimeoutException
				// 设置请求方式为POST
				myconn.setRequestMethod("POST");
				myconn.setRequestProperty("connection", "Keep-Alive");// 维持长链接
				myconn.setRequestProperty("Accept-Charset", "UTF-8");
				// 设置请求的传递方式为JSON
				myconn.setRequestProperty("Content-Type", "application/json");
				myconn.setRequestProperty("Authorization", PreferenceUtils.getToken());
				// Unlike AsyncHttpPost, the key comes from AESEncryptNew.getdKey() rather than
				// from the caller. It is still stored in the static Des field before being
				// RSA-encrypted into Cid with line breaks stripped.
				Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
				myconn.setRequestProperty(
						"Cid",
						RSAUtil.publicEncrypt(
								Des.PASSWORD_CRYPT_KEY,
								"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp7Td8VdfmXTE4SvEyziGTh3ddf6eCHJ8NWZAWp2Iu9FfJgpx+t8nhvY6CXEmZ9cAAykpDMCBZEWL0zI5/9pWsi/+eXZ8t/a/WD3Fw5Yj89Nbpkc4ehAlUwLMMBaojAaoZtw/SBgjLFjaGf59KkS7zeJsqUoLTVsFzZ3oRfkObnxtvT1JWDOFTeEAfdrk+mdji/u4PbcbOBa2YTFOBuqwPJ2wFliTD66QZk6gc2FeNi0rH6JraBrgh3SNqwt0xh/z/J4cwMCEUmI+7glkaisRwqPdfrs9Jy9QAyaVMfo4QI8aiBi3hKtoSgJ/FHkps0ip13KoIQYWm5e+FPKJXU4OMQIDAQAB")
								.replaceAll("\r|\n", ""));
				// 建立连接
				myconn.connect();
				// 写入DataOutputStream流中
				DataOutputStream dos = new DataOutputStream(
						myconn.getOutputStream());
				// The body is encoded explicitly as UTF-8, while streamToString decodes the
				// response with the platform default.
				dos.write(param.getBytes("UTF-8"));
				dos.flush();
				dos.close();

				// 处理返回值
				if (HttpURLConnection.HTTP_OK == myconn.getResponseCode()) {

					InputStream _is = myconn.getInputStream();
					String _read = streamToString(_is);
					// A null from streamToString is turned into an exception, so the catch reports
					// it through onFail.
					if (_read == null) throw new IOException("读取响应失败");
					mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS,
							_read));

				} else {

					mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL,
							"错误响应码" + "responseCode:"
									+ myconn.getResponseCode()));
				}
			} else {
				conn = (HttpURLConnection) url.openConnection();
				// 设置允许输出
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(1000 * 60);
				conn.setReadTimeout(1000 * 60);
				// 如果在建立连接之前超时期满，则会引发一个 SocketTimeoutException
				// 设置请求方式为POST
				conn.setRequestMethod("POST");
				conn.setRequestProperty("connection", "Keep-Alive");// 维持长链接
				conn.setRequestProperty("Accept-Charset", "UTF-8");
				Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
				conn.setRequestProperty(
						"Cid",
						RSAUtil.publicEncrypt(
								Des.PASSWORD_CRYPT_KEY,
								"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp7Td8VdfmXTE4SvEyziGTh3ddf6eCHJ8NWZAWp2Iu9FfJgpx+t8nhvY6CXEmZ9cAAykpDMCBZEWL0zI5/9pWsi/+eXZ8t/a/WD3Fw5Yj89Nbpkc4ehAlUwLMMBaojAaoZtw/SBgjLFjaGf59KkS7zeJsqUoLTVsFzZ3oRfkObnxtvT1JWDOFTeEAfdrk+mdji/u4PbcbOBa2YTFOBuqwPJ2wFliTD66QZk6gc2FeNi0rH6JraBrgh3SNqwt0xh/z/J4cwMCEUmI+7glkaisRwqPdfrs9Jy9QAyaVMfo4QI8aiBi3hKtoSgJ/FHkps0ip13KoIQYWm5e+FPKJXU4OMQIDAQAB")
								.replaceAll("\r|\n", ""));
				// In this class Authorization is sent on every request in both branches, with no
				// exception for login URLs.
				conn.setRequestProperty("Authorization", PreferenceUtils.getToken());

				// getOutputStream() opens the connection implicitly, so every header above must
				// already be set.
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());

				dos.write(param.getBytes("UTF-8"));
				dos.flush();
				dos.close();

				// 处理返回值
				if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {

					InputStream _is = conn.getInputStream();
					String _read = streamToString(_is);
					// A read failure becomes an exception here too, ending in the shared catch.
					if (_read == null) throw new IOException("读取响应失败");
					mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS,
							_read));

				} else {

					mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL,
							"错误响应码" + "responseCode:"
									+ conn.getResponseCode()));
				}

			}
		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL,
					"Exception:" + e.toString()));
		} finally {
			// At most one of the two connections was opened, so each is checked and disconnected
			// separately.
			if (myconn != null) {
				myconn.disconnect();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 描述：将输入流转化为String型.
	 * @param is 输入流
	 * @return 读取的字符串, 出错时为null
	 */
	public String streamToString(InputStream is) {
		// Buffers the response in 1024-byte reads until -1, then builds a String with the default
		// charset. Any exception gives null, and the stream is left open in that case.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			baos.close();
			is.close();
			byte[] byteArray = baos.toByteArray();
			return new String(byteArray);
		} catch (Exception e) {
			return null;
		}
	}
}
