/*
 * Sends a POST request on whichever thread runs this Runnable and delivers the outcome on the main
 * thread. run() chooses HTTPS or plain HTTP from the URL text. It attaches the stored token and an
 * RSA-encrypted copy of a freshly fetched symmetric key as headers. On a 200 reply it reads the
 * body with streamToString. Results and errors are posted to mHandler, which calls the callback on
 * the main looper and then shuts itself down with REQUEST_FINISH.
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
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * 支持HTTP/HTTPS连接的POST请求工具类
 */
public class AsyncHttpsPost implements Runnable {

    private final String TAG = AsyncHttpsPost.class.getSimpleName();
    private AsyncHttpCallBack asyncHttpCallBack = null;
    private String requestUrl = "";  //请求链接
    private HashMap<String, String> requestParamsMap = null;
    /**
     * Message codes for mHandler: success and fail carry a String in obj for the callback, and the
     * finish code ends the handler's life after either one.
     */
    private final int RESPONSE_SUCCESS = 1;  // 返回成功
    private final int RESPONSE_FAIL = 2;  // 返回失败
    private final int REQUEST_FINISH = 3;  // 请求完成

    public AsyncHttpsPost(String requestUrl, AsyncHttpCallBack asyncHttpCallBack) {
        this.requestUrl = requestUrl;
        this.asyncHttpCallBack = asyncHttpCallBack;
    }

    /**
     * The handler is built on the main looper, so the callbacks run on the UI thread even though
     * run() works elsewhere. MyApplication.context must already be set when this object is
     * constructed, because this field initializer reads it.
     */
    private Handler mHandler = new Handler(MyApplication.context.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    // 返回成功
                    if (asyncHttpCallBack != null) {
                        // obj is always a String built in run(), so toString() returns it
                        // unchanged.
                        String result = msg.obj.toString();
                        asyncHttpCallBack.onSuccess(result);
                    }
                    // Each result is followed by REQUEST_FINISH, so the handler is torn down once
                    // the callback has returned.
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case RESPONSE_FAIL:
                    // 返回失败
                    if (asyncHttpCallBack != null) {
                        String result = msg.obj.toString();
                        asyncHttpCallBack.onFail(result);
                    }
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case REQUEST_FINISH:
                    // 请求完成，清除该Handler
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                    break;
            }
        }

    };

    /**
     * Builds the same request for both schemes and reports either a body or an error text through
     * mHandler.
     */
    @Override
    public void run() {
        // 字符集
        String charset = "UTF-8";
        // 取得HttpURLConnection对象
        URL url;
        try {
            url = new URL(requestUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL ends the run here without posting anything, so the callback gets
            // neither onSuccess nor onFail.
            return;
        }
        // The branch is chosen by whether the URL text contains "https" anywhere. Both branches
        // send the same headers.
        if(requestUrl.contains("https")) {
            HttpsURLConnection httpsUrlConnection = null;
            try {
                httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                // Both timeouts are 1000 * 60 = 60000 ms, which is one minute each for connecting
                // and for reading.
                httpsUrlConnection.setConnectTimeout(1000 * 60);
                httpsUrlConnection.setReadTimeout(1000 * 60);
                httpsUrlConnection.setDoOutput(true);
                httpsUrlConnection.setDoInput(true);
                httpsUrlConnection.setUseCaches(false);
                // 设置请求方式
                httpsUrlConnection.setRequestMethod("POST");
                // 设置是否自动redirect
                httpsUrlConnection.setInstanceFollowRedirects(true);
                // 配置请求Content-Type
                httpsUrlConnection.setRequestProperty("Content-Type", "application/json");
                // 保持长连接
                httpsUrlConnection.setRequestProperty("connection", "Keep-Alive");
                httpsUrlConnection.setRequestProperty("Accept-Charset", charset);
                //header中添加token
                httpsUrlConnection.setRequestProperty("Authorization", PreferenceUtils.getToken());

                // Fetches a key into the static Des.PASSWORD_CRYPT_KEY, which is shared by every
                // user of Des. It is also stored through PreferenceUtils so later code can read
                // the same key.
                Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
                PreferenceUtils.setKey(Des.PASSWORD_CRYPT_KEY);
                //字符串Cid,对称密钥加密后（密文）
                String cid =  RSAUtil.publicEncrypt(Des.PASSWORD_CRYPT_KEY, "MIIBIjANBgkqhkiG9w0NQIREAWXKJK6REVDWEdLMFYDWh9Gd2UczsBOK5BtEfbrKYr3vfb9lBAY6FWXGEh7Fq0GhPocz+l6gpvZ4FXXxG4qORkurMENZNKLS2bZ3/9eSow/+rYT1o/m/VA2Hz0Kj29Ltgnd6lfBfTsKSKKorrJwiAml/HMphHDwwNe08VgH0zfSxlFkUIBeDtA0lElaOvznrjQ6PMPIJTtXQrwqh+catv/x7AngeBZc3EUPFBbfpOR8sXjqCL49HJx7hc5TgYp1qM9BchKkqf9JYroh2st/t/B8shOCSUwR+5ndgidfHxgQbngi7Cg8KMexCQyn9MP2xoPa9gWstMnF/PXwkn2vn21ClVZZSm2w+YYQJIH9WHKFVBCNA").replaceAll("\r|\n", "");
                // The Cid header carries that key encrypted with the embedded RSA public key. Line
                // breaks are stripped first because a header value must stay on one line.
                httpsUrlConnection.setRequestProperty("Cid",  cid);
                // The output stream is opened and closed without writing anything, so the POST
                // goes out with an empty body. Opening the output stream also starts the
                // connection.
                DataOutputStream dos = new DataOutputStream(httpsUrlConnection.getOutputStream());
                dos.flush();
                dos.close();
                // Only 200 counts as success. Any other code, including other 2xx codes, reaches
                // onFail with the code in the text.
                if (httpsUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String result = streamToString(httpsUrlConnection.getInputStream());
                    // streamToString returns null when reading fails. Throwing here routes that
                    // case into the IOException handler below, so it reaches onFail.
                    if (result == null) throw new IOException("读取响应失败");
                    Log.e(TAG, "上传成功，result--->" + result);
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, result));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "错误响应码responseCode:" + httpsUrlConnection.getResponseCode()));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
            } catch (Exception e) {
                mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
            } finally {
                // 使用完关闭TCP连接，释放资源
                if (httpsUrlConnection != null) {
                    // disconnect runs whether the request succeeded or threw.
                    httpsUrlConnection.disconnect();
                }
            }
        }else {

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(1000 * 60);
                conn.setReadTimeout(1000 * 60);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                // 设置请求方式，POST
                conn.setRequestMethod("POST");
                // 设置是否自动redirect
                conn.setInstanceFollowRedirects(true);
                // 设置Content-Type
                conn.setRequestProperty("Content-Type", "application/json");
                // 保持长连接
                conn.setRequestProperty("connection", "Keep-Alive");
                conn.setRequestProperty("Accept-Charset", charset);
                //header中添加token

                conn.setRequestProperty("Authorization", PreferenceUtils.getToken());

                // This is the same key setup as the HTTPS branch, but here the key is only set in
                // Des and is not saved through PreferenceUtils.
                Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
                //字符串Cid,对称密钥加密后（密文）
                String cid =  RSAUtil.publicEncrypt(Des.PASSWORD_CRYPT_KEY, "MIIBIjANBgkqhkiG9w0NQIREAWXKJK6REVDWEdLMFYDWh9Gd2UczsBOK5BtEfbrKYr3vfb9lBAY6FWXGEh7Fq0GhPocz+l6gpvZ4FXXxG4qORkurMENZNKLS2bZ3/9eSow/+rYT1o/m/VA2Hz0Kj29Ltgnd6lfBfTsKSKKorrJwiAml/HMphHDwwNe08VgH0zfSxlFkUIBeDtA0lElaOvznrjQ6PMPIJTtXQrwqh+catv/x7AngeBZc3EUPFBbfpOR8sXjqCL49HJx7hc5TgYp1qM9BchKkqf9JYroh2st/t/B8shOCSUwR+5ndgidfHxgQbngi7Cg8KMexCQyn9MP2xoPa9gWstMnF/PXwkn2vn21ClVZZSm2w+YYQJIH9WHKFVBCNA").replaceAll("\r|\n", "");
                conn.setRequestProperty("Cid",  cid);
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.flush();
                dos.close();
                // The same success rule as the HTTPS branch applies: only HTTP 200 succeeds.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String result = streamToString(conn.getInputStream());
                    if (result == null) throw new IOException("读取响应失败");
                    Log.e(TAG, "上传成功，result--->" + result);
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, result));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "错误响应码responseCode:" + conn.getResponseCode()));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
            } catch (Exception e) {
                mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
            }
        }
    }

    /**
     * 将输入流转换成String 类型
     *
     * @param in 输入流
     * @return 读取到的字符串，出错时为null
     */
    public String streamToString(InputStream in) {
        // json stays null if any read or close throws, and run() treats that as a failure.
        String json = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies the stream in chunks of up to 1024 bytes until read returns -1. For example,
            // a 2500-byte body arrives as 1024, 1024 and 452 bytes before the end marker.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            // This closes the caller's stream as well, so the connection's input stream cannot be
            // read again after this call.
            in.close();
            byte[] data = out.toByteArray();
            // Decodes the collected bytes with the platform default charset.
            json = new String(data);
        } catch (Exception e) {
        }
        return json;
    }
}
