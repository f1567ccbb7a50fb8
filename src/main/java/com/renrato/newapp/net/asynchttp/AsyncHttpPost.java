/*
 * Runs one HTTPS JSON POST on whatever thread executes run(), then reports the result to the
 * callback on the main looper. The constructor builds a main-thread Handler. run() sets the
 * headers, writes the "data" parameter as the body, and posts either a success message with the
 * response text or a failure message with the status or exception text. The handler passes that to
 * onSuccess or onFail, then queues a finish message that clears its queue and sets the handler to
 * null.
 */
package com.renrato.newapp.net.asynchttp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrato.newapp.base.MyApplication;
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

public class AsyncHttpPost implements Runnable {

	private final String TAG = AsyncHttpPost.class.getSimpleName();

	private AsyncHttpCallBack asyncHttpCallBack = null;
	private String requestUrl = "";
	private HashMap<String, String> requestParamsMap = null;
	private Handler mHandler;
	/**
	 * Success and fail messages carry their text in msg.obj; finish carries nothing.
	 */
	private final int RESPONSE_SUCCESS = 1;
	private final int RESPONSE_FAIL = 2;
	private final int REQUEST_FINISH = 3;

	public AsyncHttpPost(String url, HashMap<String, String> paramsMap,
			AsyncHttpCallBack callBack) {
		// The handler is bound to the main looper, so the callbacks run on the UI thread whichever
		// thread calls run().
		mHandler = new Handler(MyApplication.context.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RESPONSE_SUCCESS:

					if (null != asyncHttpCallBack) {
						String resultStr = msg.obj.toString();
						asyncHttpCallBack.onSuccess(resultStr);
					}
					// Finish is queued rather than done inline, so cleanup runs only after the
					// callback has returned.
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
					mHandler.removeCallbacksAndMessages(null);
					mHandler = null;
					break;

				}
			};
		};
		this.requestUrl = url;
		this.requestParamsMap = paramsMap;
		asyncHttpCallBack = callBack;
	}

	@Override
	public void run() {
		HttpsURLConnection conn = null;
		try {
			// Only the "data" and "key" entries of the map are read. With no "data" entry,
			// getBytes throws, and the catch reports that as a failure. The body uses the platform
			// default charset.
			String param = requestParamsMap.get("data");
			Log.e(TAG, "run: params" +param );
			byte[] postData = param.getBytes();
			Log.e(TAG, "run: postData="+postData  );
			URL url = new URL(requestUrl);
			Log.e(TAG, "run: url=" +url );
			conn = (HttpsURLConnection) url.openConnection();

			// 设置连接超时为60秒
			conn.setConnectTimeout(1000 * 60);
			conn.setReadTimeout(1000 * 60);
			// 允许输入输出
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 设置请求方式为POST
			conn.setRequestMethod("POST");
			// 设置可以进行转向
			conn.setInstanceFollowRedirects(true);
			// 设置请求的传递方式为JSON
			conn.setRequestProperty("Content-Type","application/json");
			// Every URL except those containing "user/login" sends the stored token as
			// Authorization.
			if (!requestUrl.contains("user/login")) {
				conn.setRequestProperty("Authorization", PreferenceUtils.getToken());
			}
			// The caller's key is written to the static Des field, so later readers see this
			// request's key. It is also RSA-encrypted into the Cid header with CR and LF removed.
			Des.PASSWORD_CRYPT_KEY = requestParamsMap.get("key");
			conn.setRequestProperty("Cid", RSAUtil.publicEncrypt(
					Des.PASSWORD_CRYPT_KEY,
					"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp7Td8VdfmXTE4SvEyziGTh3ddf6eCHJ8NWZAWp2Iu9FfJgpx+t8nhvY6CXEmZ9cAAykpDMCBZEWL0zI5/9pWsi/+eXZ8t/a/WD3Fw5Yj89Nbpkc4ehAlUwLMMBaojAaoZtw/SBgjLFjaGf59KkS7zeJsqUoLTVsFzZ3oRfkObnxtvT1JWDOFTeEAfdrk+mdji/u4PbcbOBa2YTFOBuqwPJ2wFliTD66QZk6gc2FeNi0rH6JraBrgh3SNqwt0xh/z/J4cwMCEUmI+7glkaisRwqPdfrs9Jy9QAyaVMfo4QI8aiBi3hKtoSgJ/FHkps0ip13KoIQYWm5e+FPKJXU4OMQIDAQAB").replaceAll("\r|\n", ""));
			// All headers must be set before connect(). The body is written and closed before the
			// response code is read.
			conn.connect();
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(postData);
			dos.flush();
			dos.close();

			// 处理返回值
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {

				InputStream _is = conn.getInputStream();
				String _read = streamToString(_is);
				// streamToString returns null on a read error. Throwing here sends it through the
				// catch as a failure.
				if (_read == null) throw new IOException("读取响应失败");
				mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS,
						_read));

			} else {

				mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL,
						"错误响应码" + "responseCode:" + conn.getResponseCode()));
			}
		} catch (Exception e) {
			mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL,
					"Exception:" + e.toString()));
		} finally {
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
		// Copies the stream in 1024-byte chunks until read returns -1, then decodes it with the
		// platform default charset. Any exception returns null, and the stream is closed only when
		// reading succeeds.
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
