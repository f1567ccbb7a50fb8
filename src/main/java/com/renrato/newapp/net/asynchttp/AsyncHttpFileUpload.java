/*
 * Sends one multipart/form-data POST made of text fields followed by file parts, runs as a
 * Runnable on whatever thread executes it, and reports the outcome back on the main looper. run()
 * opens an HTTPS or plain HTTP connection depending on whether the URL text contains "https". It
 * sets an Authorization token header and a Cid header, writes the body, reads a 200 response into
 * a string, and posts either a success or a fail message to mHandler. The handler calls the
 * callback's onSuccess or onFail on the main thread, then queues a finish message that clears its
 * queue and nulls mHandler, so each instance serves exactly one request. Each run also overwrites
 * the static Des.PASSWORD_CRYPT_KEY, which is shared with any other code reading it.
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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Post方式进行表单提交，以字节流方式提交，多文件上传
 */
public class AsyncHttpFileUpload implements Runnable {
    private final String TAG = AsyncHttpFileUpload.class.getSimpleName();
    /**
     * May be null; the handler then skips the callback but still runs its finish step.
     */
    private AsyncHttpCallBack asyncHttpCallBack = null;
    private String requestUrl = "";
    /**
     * Null or empty means no text parts are written and the body holds only file parts.
     */
    private HashMap<String, String> requestParamsMap = null;
    /**
     * Iterated without a null check, so it must be non-null; an empty list yields a body with the
     * text parts and the closing boundary only.
     */
    private ArrayList<File> filesList = null;

    /**
     * Only stores the references; nothing is sent until run() is called.
     */
    public AsyncHttpFileUpload(String requestUrl, HashMap<String, String> requestParamsMap, ArrayList<File> filesList,
                               AsyncHttpCallBack asyncHttpCallBack) {
        this.requestUrl = requestUrl;
        this.requestParamsMap = requestParamsMap;
        this.filesList = filesList;
        this.asyncHttpCallBack = asyncHttpCallBack;
    }

    @Override
    public void run() {
        HttpURLConnection httpConnection = null;
        HttpsURLConnection connection = null;
        DataOutputStream dos = null;
        // Must match the boundary in the Content-Type header: each part opens with "--*****" and
        // the body ends with "--*****--".
        String BOUNDARY = "*****";
        String LINE_END = "\r\n";
        try {
            URL url = new URL(requestUrl);
            // 设置请求连接
            if (requestUrl.contains("https")) {
                connection = (HttpsURLConnection) url.openConnection();
                connection.setDoOutput(true);// 设置是否向HttpURLConnection输出
                connection.setDoInput(true);// 设置是否从HttpURLConnection读入
                connection.setUseCaches(false);
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("connection", "Keep-Alive");
                connection.setRequestProperty("Accept-Charset", "UTF-8");
                connection.setRequestProperty("Content-Type", "multipart/form-data; " + "boundary=" + BOUNDARY);
                connection.setRequestProperty("Authorization", PreferenceUtils.getToken());
                // Fetches a fresh key and stores it in the shared static before encrypting it;
                // unlike the plain-HTTP branch, this one does not also save it with
                // PreferenceUtils.setKey.
                Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
                // Cid carries that key encrypted with the embedded RSA public key; CR and LF are
                // stripped because a header value has to stay on one line.
                connection.setRequestProperty("Cid", RSAUtil.publicEncrypt(Des.PASSWORD_CRYPT_KEY, "MIIWTfGZSujxiflN0p4STNVCTVNJKV6QBZIVLcODIPVQw6Kp6ViozGEC0OlVpcfD" +
                        "Th3ddf6eCHJ8NWZAWp2Iu9FfJgpx+t8nhvY6CXEmZ9cAAykpDMCBZEWL0zI5/9pWsi/+" +
                        "eXZ8t/a/WD3Fw5Yj89Nbpkc4ehAlUwLMMBaojAaoZtw/SBgjLFjaGf59KkS7zeJsqUoL" +
                        "TVsFzZ3oRfkObnxtvT1JWDOFTeEAfdrk+mdji/u4PbcbOBa2YTFOBuqwPJ2wFliTD66Q" +
                        "Zk6gc2FeNi0rH6JraBrgh3SNqwt0xh/z/J4cwMCEUmI+7glkaisRwqPdfrs9Jy9QAyaVM" +
                        "fo4QI8aiBi3hKtoSgJ/FHkps0ip13KoIQYWm5e+FPKJXU4OMQIDAQAB").replaceAll("\r|\n", ""));
                // Every header must be set before this call, because opening the output stream
                // starts the request and later setRequestProperty calls are rejected.
                dos = new DataOutputStream(connection.getOutputStream());
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoOutput(true);// 设置是否向HttpURLConnection输出
                httpConnection.setDoInput(true);// 设置是否从HttpURLConnection读入
                httpConnection.setUseCaches(false);
                httpConnection.setConnectTimeout(60000);
                httpConnection.setReadTimeout(60000);
                httpConnection.setRequestMethod("POST");
                httpConnection.setRequestProperty("connection", "Keep-Alive");
                httpConnection.setRequestProperty("Accept-Charset", "UTF-8");
                httpConnection.setRequestProperty("Content-Type", "multipart/form-data; " + "boundary=" + BOUNDARY);
                Des.PASSWORD_CRYPT_KEY = AESEncryptNew.getdKey();
                PreferenceUtils.setKey(Des.PASSWORD_CRYPT_KEY);
                httpConnection.setRequestProperty("Cid", RSAUtil.publicEncrypt(Des.PASSWORD_CRYPT_KEY, "MIIWTfGZSujxiflN0p4STNVCTVNJKV6QBZIVLcODIPVQw6Kp6ViozGEC0OlVpcfD" +
                        "Th3ddf6eCHJ8NWZAWp2Iu9FfJgpx+t8nhvY6CXEmZ9cAAykpDMCBZEWL0zI5/9pWsi/+" +
                        "eXZ8t/a/WD3Fw5Yj89Nbpkc4ehAlUwLMMBaojAaoZtw/SBgjLFjaGf59KkS7zeJsqUoL" +
                        "TVsFzZ3oRfkObnxtvT1JWDOFTeEAfdrk+mdji/u4PbcbOBa2YTFOBuqwPJ2wFliTD66Q" +
                        "Zk6gc2FeNi0rH6JraBrgh3SNqwt0xh/z/J4cwMCEUmI+7glkaisRwqPdfrs9Jy9QAyaVM" +
                        "fo4QI8aiBi3hKtoSgJ/FHkps0ip13KoIQYWm5e+FPKJXU4OMQIDAQAB").replaceAll("\r|\n", ""));
                // Set before getOutputStream on the next line for the same reason as in the HTTPS
                // branch.
                httpConnection.setRequestProperty("Authorization", PreferenceUtils.getToken());
                dos = new DataOutputStream(httpConnection.getOutputStream());
            }
            // 拼接请求参数
            // 请求普通信息
            if (requestParamsMap != null && requestParamsMap.size() > 0) {
                // 遍历map中所有参数写入输出流
                for (String key : requestParamsMap.keySet()) {
                    // For key "uid" and value "7" the part is "--*****", then the
                    // Content-Disposition and Content-Type lines, a blank line, and "7", each
                    // ending in CRLF. writeBytes keeps only the low byte of each char, so header
                    // text and keys must be ASCII.
                    dos.writeBytes("--" + BOUNDARY + LINE_END);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + LINE_END);
                    dos.writeBytes("Content-Type: text/plain; charset=" + "utf-8" + LINE_END);
                    dos.writeBytes(LINE_END);
                    // The value is written as UTF-8 bytes, so non-ASCII text survives; a null
                    // value is sent as the text "null" through string concatenation.
                    dos.write((requestParamsMap.get(key) + LINE_END).getBytes("UTF-8"));
                }
                dos.flush();
            }
            // 请求文件
            for (File fileTmp : filesList) {
                dos.writeBytes("--" + BOUNDARY + LINE_END);
                // The name is URL-encoded to keep the header ASCII, e.g. "a b.jpg" becomes
                // "a+b.jpg".
                dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
                        + URLEncoder.encode(fileTmp.getName(), "UTF-8") + "\"" + LINE_END);
                dos.writeBytes("Content-Type: application/octet-stream" + LINE_END);
                dos.writeBytes(LINE_END);
                dos.flush();
                // File content is copied as raw bytes in 1024-byte chunks until read returns -1.
                InputStream fis = new FileInputStream(fileTmp);
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = fis.read(buffer)) != -1) {
                    dos.write(buffer, 0, count);
                }
                fis.close();
                // The CRLF after the content ends this part before the next boundary or the
                // closing one.
                dos.writeBytes(LINE_END);
            }
            dos.writeBytes("--" + BOUNDARY + "--" + LINE_END);
            dos.writeBytes(LINE_END);
            dos.flush();
            // Closing the stream completes the body; the response code can only be read
            // afterwards.
            dos.close();
            if (requestUrl.contains("https")) {
                // Only 200 counts as success; any other status, including other 2xx codes, is
                // reported through RESPONSE_FAIL with the code in the message.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String responseStr = streamToString(connection.getInputStream());
                    // A null from streamToString is turned into an exception so the catch below
                    // reports it as a failure.
                    if (responseStr == null) throw new IOException("读取响应失败");
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, responseStr));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "错误响应码responseCode:" + connection.getResponseCode()));
                }
            } else {
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String responseStr = streamToString(httpConnection.getInputStream());
                    if (responseStr == null) throw new IOException("读取响应失败");
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_SUCCESS, responseStr));
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "错误响应码responseCode:" + httpConnection.getResponseCode()));
                }
            }
        } catch (Exception e) {
            // Any failure, from URL parsing to reading the response, ends up here and is sent to
            // onFail as "Exception:" plus the exception text.
            mHandler.sendMessage(mHandler.obtainMessage(RESPONSE_FAIL, "Exception:" + e.toString()));
        } finally {
            // Only one of the two connections is ever non-null, and whichever was opened is
            // released.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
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
        // Reads the stream to its end into memory and closes it, then decodes with the platform
        // default charset, which is UTF-8 on Android. Returns null on any exception.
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
            return null;
        }
    }

    /**
     * The message codes used by mHandler; a success or fail message carries the text in msg.obj.
     */
    private final int RESPONSE_SUCCESS = 1;// 响应成功
    private final int RESPONSE_FAIL = 2;// 响应失败
    private final int REQUEST_LOADING = 3;// 请求中
    private final int REQUEST_FINISH = 4;// 清空消息队列

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread ran run(). It
     * is created when the instance is constructed, so MyApplication.context must already be set by
     * then.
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
                    // Queued after the callback, so the cleanup happens only once the callback has
                    // returned.
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case RESPONSE_FAIL:
                    if (asyncHttpCallBack != null) {
                        responseInfo = msg.obj.toString();
                        asyncHttpCallBack.onFail(responseInfo);
                    }
                    mHandler.sendEmptyMessage(REQUEST_FINISH);
                    break;
                case REQUEST_LOADING:
                    break;
                case REQUEST_FINISH:
                    // 清空消息队列
                    mHandler.removeCallbacksAndMessages(null);
                    // After the queue is cleared the reference is dropped, so this instance cannot
                    // post any further messages.
                    mHandler = null;
                    break;
                default:
                    break;
            }
        }
    };

}
