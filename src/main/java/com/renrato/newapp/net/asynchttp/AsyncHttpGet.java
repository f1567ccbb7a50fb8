/*
 * Performs one HTTPS GET and returns the body on the main thread through the same message flow as
 * the upload class. run() appends the parameters as an encoded query string, casts the connection
 * to HttpsURLConnection, and sets the Authorization and Cid headers. It sends a success message
 * for a 200 response and a fail message otherwise. A plain "http" URL makes the cast fail, and
 * that is reported through onFail. requestUrl itself is changed by run(), so each instance should
 * be run once.
 */
package com.renrato.newapp.net.asynchttp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renrato.newapp.base.MyApplication;
import com.renrato.newapp.utils.AESEncryptNew;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.RSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Get方式进行网络请求
 */
public class AsyncHttpGet implements Runnable {
    private final String TAG = AsyncHttpGet.class.getSimpleName();
    private AsyncHttpCallBack asyncHttpCallBack = null;
    private String requestUrl = "";
    private HashMap<String, String> requestParamsMap = null;

    /**
     * Only stores the arguments; the query string is built when run() is called.
     */
    public AsyncHttpGet(String requestUrl, HashMap<String, String> requestParamsMap, AsyncHttpCallBack asyncHttpCallBack) {
        this.requestUrl = requestUrl;
        this.requestParamsMap = requestParamsMap;
        this.asyncHttpCallBack = asyncHttpCallBack;
    }

    @Override
    public void run() {
        HttpsURLConnection connection = null;
        try {
            if (requestParamsMap != null && requestParamsMap.size() > 0) {
                // Adds "?" unless the URL already ends with one; an empty URL makes substring
                // throw, which is reported as a failure.
                if (!"?".equals(requestUrl.substring(requestUrl.length() - 1))) {
                    requestUrl += "?";
                }
                StringBuilder sbParams = new StringBuilder();
                int index = 0;
                for (String key : requestParamsMap.keySet()) {
                    if (index > 0) {
                        sbParams.append("&");
                    }
                    // Only values are URL-encoded, keys are used as given; a null value makes
                    // encode throw, which ends in onFail.
                    sbParams.append(String.format("%s=%s", key, URLEncoder.encode(requestParamsMap.get(key), "utf-8")));
                    index++;
                }
                requestUrl += sbParams.toString();
            }
            URL url = new URL(requestUrl);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setUseCaches(true);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            connection.setRequestProperty("Authorization", PreferenceUtils.getToken());
            // Overwrites the shared static key on every request, just before encrypting it for the
            // Cid header.
            Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
            connection.setRequestProperty("Cid", RSAUtil.publicEncrypt(Des.PASSWORD_CRYPT_KEY, "MIIWTfGZSujxiflN0p4STNVCTVNJKV6QBZIVLcODIPVQw6Kp6ViozGEC0OlVpcfD" +
                    "Th3ddf6eCHJ8NWZAWp2Iu9FfJgpx+t8nhvY6CXEmZ9cAAykpDMCBZEWL0zI5/9pWsi/+" +
                    "eXZ8t/a/WD3Fw5Yj89Nbpkc4ehAlUwLMMBaojAaoZtw/SBgjLFjaGf59KkS7zeJsqUoL" +
                    "TVsFzZ3oRfkObnxtvT1JWDOFTeEAfdrk+mdji/u4PbcbOBa2YTFOBuqwPJ2wFliTD66Q" +
                    "Zk6gc2FeNi0rH6JraBrgh3SNqwt0xh/z/J4cwMCEUmI+7glkaisRwqPdfrs9Jy9QAyaVM" +
                    "fo4QI8aiBi3hKtoSgJ/FHkps0ip13KoIQYWm5e+FPKJXU4OMQIDAQAB").replaceAll("\r|\n", ""));
            // All headers are set above because they cannot be changed once the connection is
            // open.
            connection.connect();
            // Only 200 is treated as success; the body is read only in that case.
            if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                String responseStr = streamToString(connection.getInputStream());
                // Converts a failed body read into an exception so the catch path reports it.
                if (responseStr == null) throw new IOException("读取响应失败");
                mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, responseStr));
            } else {
                Log.e(TAG, "Get方式请求失败");
                mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "错误响应码responseCode:" + connection.getResponseCode()));
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // Any exception, including a failed cast for a non-HTTPS URL, is logged and passed to
            // onFail.
            mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 将InputStream转换为字符串
     *
     * @param inputStream 输入流
     * @return 字符串，读取失败时返回null
     */
    public String streamToString(InputStream inputStream) {
        // Buffers the whole body in memory in 1024-byte reads and closes the stream. Returns null
        // on failure so the caller can tell it apart from an empty body.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            baos.close();
            inputStream.close();

            byte[] byteResult = baos.toByteArray();
            return new String(byteResult);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    private final int RESPONSE_SUCCESS = 1;// 响应成功
    private final int RESPONSE_FAIL = 2;// 响应失败
    /**
     * The finish code here is 3, while the upload class uses 4; each class checks codes only
     * against its own handler.
     */
    private final int REQUEST_FINISH = 3;// 清空消息队列

    /**
     * Runs callbacks on the main looper and, after either outcome, queues REQUEST_FINISH. That
     * clears pending messages and nulls the handler, ending this instance's use.
     */
    private Handler mHandler = new Handler(MyApplication.context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String responseInfo = "";
            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    if (asyncHttpCallBack != null) {
                        responseInfo = msg.obj.toString();
                        asyncHttpCallBack.onSuccess(responseInfo);
                    }
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case RESPONSE_FAIL:
                    if (asyncHttpCallBack != null) {
                        responseInfo = msg.obj.toString();
                        asyncHttpCallBack.onFail(responseInfo);
                    }
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case REQUEST_FINISH:
                    // 清空消息队列
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                    break;
                default:
                    break;
            }
        }
    };

}
