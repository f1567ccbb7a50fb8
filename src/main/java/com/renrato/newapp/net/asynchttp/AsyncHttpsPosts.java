/*
 * Sends one JSON object as a POST body to a URL and hands the outcome to a callback on the app's
 * main thread. run() is meant to execute on a worker thread. It picks a plain or TLS connection by
 * whether the URL text contains "https", adds a token header and an RSA-wrapped key header, writes
 * the body and reads the reply. Outcomes travel as Messages to mHandler, which calls onSuccess or
 * onFail and then queues a finish message that clears and drops the handler, so each instance
 * serves a single request. streamToString turns a reply stream into text.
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

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class AsyncHttpsPosts implements Runnable {

    private final String TAG = AsyncHttpsPosts.class.getSimpleName();
    private AsyncHttpCallBack asyncHttpCallBack = null;
    private String requestUrl = "";
    private JSONObject requestParamsMap = null;
    /**
     * Message codes that run() posts and handleMessage switches on; they only need to differ from
     * each other.
     */
    private final int RESPONSE_SUCCESS = 1;
    private final int RESPONSE_FAIL = 2;
    private final int REQUEST_FINISH = 3;

    /**
     * This form leaves requestUrl empty, so run() stops at new URL("") with a
     * MalformedURLException, which is only printed.
     */
    public AsyncHttpsPosts() {
        super();
    }

    public AsyncHttpsPosts(String requestUrl, JSONObject requestParamsMap, AsyncHttpCallBack asyncHttpCallBack) {
        this.requestUrl = requestUrl;
        this.requestParamsMap = requestParamsMap;
        this.asyncHttpCallBack = asyncHttpCallBack;
    }

    @Override
    public void run() {
        HttpsURLConnection urlConn = null;
        HttpURLConnection httpConn = null;
        try {
            // String.valueOf turns a null params object into the text "null", so a body is always
            // written.
            String postContent = String.valueOf(requestParamsMap);
            URL url = new URL(requestUrl);
            // A URL containing "https" anywhere in its text takes the HttpsURLConnection branch;
            // every other URL uses the plain connection.
            if (!requestUrl.contains("https")) {
                httpConn = (HttpURLConnection) url.openConnection();
                // Both connecting and reading give up after 60000 ms, that is 60 seconds, and the
                // resulting IOException ends in onFail.
                httpConn.setConnectTimeout(60000);
                httpConn.setReadTimeout(60000);
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod("POST");
                httpConn.setInstanceFollowRedirects(true);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.setRequestProperty("connection", "Keep-Alive");
                httpConn.setRequestProperty("Accept-Charset", "UTF-8");

                //Authorization: 鉴权信息，不加密
                httpConn.setRequestProperty("Authorization", PreferenceUtils.getToken());

                // Overwrites the static key held in Des before wrapping it, so any later use of
                // Des sees this request's key; this branch takes getKey() while the TLS branch
                // takes getdKey().
                Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getKey();
                //Cid: 使用公钥加密AES字符串，再去掉回车换行符
                httpConn.setRequestProperty("Cid", RSAUtil.publicEncrypt(Des.PASSWORD_CRYPT_KEY, "MIIBIjANBgkqhkiG9w0NQIREAWXKJK6REVDWEdLMFYDWh9Gd2UczsBOK5BtEfbrKYr3vfb9lBAY6FWXGEh7Fq0GhPocz+l6gpvZ4FXXxG4qORkurMENZNKLS2bZ3/9eSow/+rYT1o/m/VA2Hz0Kj29Ltgnd6lfBfTsKSKKorrJwiAml/HMphHDwwNe08VgH0zfSxlFkUIBeDtA0lElaOvznrjQ6PMPIJTtXQrwqh+catv/x7AngeBZc3EUPFBbfpOR8sXjqCL49HJx7hc5TgYp1qM9BchKkqf9JYroh2st/t/B8shOCSUwR+5ndgidfHxgQbngi7Cg8KMexCQyn9MP2xoPa9gWstMnF/PXwkn2vn21ClVZZSm2w+YYQJIH9WHKFVBCNA").replaceAll("\r|\n", ""));

                // Opening the output stream connects implicitly, which is why this branch has no
                // connect() call; closing it ends the body before the response code is asked for.
                DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
                // The JSON text is sent as UTF-8, as Accept-Charset declares.
                dos.write(postContent.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            } else {
                urlConn = (HttpsURLConnection) url.openConnection();
                urlConn.setConnectTimeout(60000);
                urlConn.setReadTimeout(60000);
                urlConn.setDoOutput(true);
                urlConn.setDoInput(true);
                urlConn.setUseCaches(false);
                urlConn.setRequestMethod("POST");
                urlConn.setInstanceFollowRedirects(true);
                urlConn.setRequestProperty("Content-Type", "application/json");
                urlConn.setRequestProperty("connection", "Keep-Alive");
                urlConn.setRequestProperty("Accept-Charset", "UTF-8");

                //Authorization: 鉴权信息，不加密
                urlConn.setRequestProperty("Authorization", PreferenceUtils.getToken());

                Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
                //Cid: 使用公钥加密AES字符串，再去掉回车换行符
                urlConn.setRequestProperty("Cid", RSAUtil.publicEncrypt(Des.PASSWORD_CRYPT_KEY, "MIIBIjANBgkqhkiG9w0NQIREAWXKJK6REVDWEdLMFYDWh9Gd2UczsBOK5BtEfbrKYr3vfb9lBAY6FWXGEh7Fq0GhPocz+l6gpvZ4FXXxG4qORkurMENZNKLS2bZ3/9eSow/+rYT1o/m/VA2Hz0Kj29Ltgnd6lfBfTsKSKKorrJwiAml/HMphHDwwNe08VgH0zfSxlFkUIBeDtA0lElaOvznrjQ6PMPIJTtXQrwqh+catv/x7AngeBZc3EUPFBbfpOR8sXjqCL49HJx7hc5TgYp1qM9BchKkqf9JYroh2st/t/B8shOCSUwR+5ndgidfHxgQbngi7Cg8KMexCQyn9MP2xoPa9gWstMnF/PXwkn2vn21ClVZZSm2w+YYQJIH9WHKFVBCNA").replaceAll("\r|\n", ""));

                Log.e(TAG, "run:urlConn: " + urlConn.toString());

                // All request properties are set above because they can no longer change once the
                // connection is made.
                urlConn.connect();

                DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                dos.write(postContent.getBytes("UTF-8"));
                dos.flush();
                dos.close();
            }

            // Repeats the substring test from above, so the connection read here is the one the
            // same branch opened.
            if (requestUrl.contains("https")) {
                // Any status other than 200, for example 201 or 204, counts as failure, and onFail
                // receives only the code text, not the body.
                if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    InputStream stream = urlConn.getErrorStream();
                    // The error body is rebuilt line by line with "\r\n" separators and goes only
                    // to the log.
                    BufferedReader in = new BufferedReader(new InputStreamReader(stream,
                            "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        buffer.append(line).append("\r\n");
                    }
                    String result = buffer.toString();
                    Log.e(TAG,
                            "上传失败ss，result--->" + result);
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "错误响应码responseCode:" + urlConn.getResponseCode()));
                } else {
                    InputStream responseStream = urlConn.getInputStream();
                    String result = streamToString(responseStream);
                    // streamToString reports a read error as null; throwing here routes it through
                    // the IOException catch to RESPONSE_FAIL.
                    if (result == null) throw new IOException("读取响应失败");
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, result));
                }
            } else {
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream responseStream = httpConn.getInputStream();
                    String result = streamToString(responseStream);
                    if (result == null) throw new IOException("读取响应失败");
                    Log.e(TAG,
                            "上传成功，result--->" + result);
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, result));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "错误响应码responseCode:" + httpConn.getResponseCode()));
                }
            }
        } catch (final MalformedURLException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
            mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
        } catch (final Exception e) {
            // Every other exception, runtime ones included, also reaches onFail with its text.
            mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
        } finally {
            // Only the TLS connection is disconnected here; the plain one is left to its streams
            // being closed.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    /**
     * The handler is created with the main looper when the object is built, so handleMessage runs
     * on the main thread whichever thread executes run().
     */
    private Handler mHandler = new Handler(MyApplication.context.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    if (asyncHttpCallBack != null) {
                        String message = msg.obj.toString();
                        asyncHttpCallBack.onSuccess(message);
                    }
                    // The finish step is queued after the callback instead of running inline, so
                    // the callback completes before the handler is torn down.
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case RESPONSE_FAIL:
                    if (asyncHttpCallBack != null) {
                        String message = msg.obj.toString();
                        asyncHttpCallBack.onFail(message);
                    }
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case REQUEST_FINISH:
                    // Drops any still-queued messages and then nulls the field, which limits the
                    // instance to one completed request.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler = null;
                    break;
            }
        }
    };

    /**
     * Copies the stream into memory 1024 bytes at a time, closes both streams, and decodes the
     * bytes with the platform default charset. Any exception yields null instead of propagating.
     */
    public String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Each read adds only len bytes, and -1 marks the end. For example, a 2500-byte reply
            // arrives as 1024, 1024 and 452.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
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
