/*
 * Downloads a URL with an HTTPS GET into a local file and reports progress and outcome to an
 * AsyncProgressCallBack on the main thread. run() does the blocking network and file work on
 * whatever thread calls it, and posts each event as a Message to a Handler bound to the main
 * looper. After a success or a failure, the handler queues a finish step that sets the handler
 * field to null, so an instance posts events only until then.
 */
package com.renrato.newapp.net.asynchttp;

import android.os.Handler;
import android.os.Message;

import com.renrato.newapp.base.MyApplication;
import com.renrato.newapp.net.TrustAnyTrustManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * 文件下载
 *
 */
public class AsyncHttpFileDownload implements Runnable {

  private final String TAG=AsyncHttpFileDownload.class.getSimpleName();
  private AsyncProgressCallBack asyncProgressCallBack=null;
  private String requestUrl="";
  private String filePath="";
  private final int RESPONSE_SUCCESS=1;
  private final int RESPONSE_FAIL=2;
  private final int REQUEST_LOADING=3;
  private final int REQUEST_FINISH=4;
  /**
   * Built from MyApplication.context when the instance is constructed, so that context must
   * already be set, and the callbacks always run on the main thread.
   */
  private Handler mHandler  = new Handler(MyApplication.context.getMainLooper()){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what){
        case REQUEST_LOADING:
          if(asyncProgressCallBack!=null){
            // obj holds the running byte total, not a percentage: reads of 1024, 1024 and 500
            // bytes arrive as 1024, 2048 and 2548.
            int progress=(int)msg.obj;
            asyncProgressCallBack.progress(progress);
          }
          break;
        case RESPONSE_SUCCESS:
          if(asyncProgressCallBack!=null){
            String message=msg.obj.toString();
            asyncProgressCallBack.onSuccess(message);
          }
          mHandler.sendEmptyMessage(REQUEST_FINISH);
          break;

        case RESPONSE_FAIL:
          if(asyncProgressCallBack!=null){
            String err=msg.obj.toString();
            asyncProgressCallBack.onFail(err);
          }
          mHandler.sendEmptyMessage(REQUEST_FINISH);

          break;
        case REQUEST_FINISH://请求结束
          // Progress messages queued before the result were already handled, because the queue
          // keeps its order.
          mHandler.removeCallbacksAndMessages(null);
          mHandler=null;
          break;
        default:
          break;
      }
    }
  };

  public  AsyncHttpFileDownload(String requestUrl,String filePath,AsyncProgressCallBack asyncProgressCallBack){
    this.requestUrl=requestUrl;
    this.filePath=filePath;
    this.asyncProgressCallBack=asyncProgressCallBack;
  }

  @Override
  public void run() {
    InputStream inputStream=null;
    FileOutputStream fileOutputStream=null;
    HttpsURLConnection urlsConnection=null;
    try {
      URL url = new URL(requestUrl);
      // A URL whose connection is not HTTPS throws ClassCastException here, and the outer catch
      // reports it as a failure.
      urlsConnection = (HttpsURLConnection)url.openConnection();
      // 取得sslcontext
      SSLContext sslcontext = null;
      try {
        sslcontext = SSLContext.getInstance("SSL");
        // 初始化sslcontext
        // 创建信任管理器
        TrustManager[] tm = { new TrustAnyTrustManager() };
        sslcontext.init(null, tm, new SecureRandom());
      } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
      } catch (KeyManagementException e) {
        e.printStackTrace();
      }
      // Connect and read each time out after 60000 ms, or 60 seconds, and a timeout is reported as
      // a failure.
      urlsConnection.setConnectTimeout(60000);
      urlsConnection.setReadTimeout(60000);
      urlsConnection.setUseCaches(true); // 设置是否使用缓存
      urlsConnection.setRequestMethod("GET");
      urlsConnection.setRequestProperty("Content-Type", "application/json");
      urlsConnection.addRequestProperty("Connection","Keep-Alive");



      //获取文件的大小
      urlsConnection.setRequestProperty("Accept-Encoding", "identity");
      // The identity Accept-Encoding header set above asks for an uncompressed body, so the
      // counted bytes match the bytes written to the file.
      urlsConnection.connect();
      urlsConnection.getContentLength();
      int readByte = 0;
      // Only status 200 counts as success, so any other code, including other 2xx codes, becomes a
      // failure message that carries the code.
      if (urlsConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
        File tempFile = new File(filePath);
        // Opening the file creates it or truncates an existing one. If the loop fails, the bytes
        // already written stay in the file.
        fileOutputStream = new FileOutputStream(tempFile);
        byte[] buf = new byte[1024];
        int ch = -1;
        inputStream = urlsConnection.getInputStream();
        while ((ch = inputStream.read(buf)) != -1) {
          readByte += ch;
          Message message = mHandler.obtainMessage(REQUEST_LOADING, readByte);
          mHandler.sendMessage(message);
          fileOutputStream.write(buf, 0, ch);
        }
        Message message = mHandler.obtainMessage(RESPONSE_SUCCESS, "onSuccess");
        mHandler.sendMessage(message);
      }else{
        Message message = mHandler.obtainMessage(RESPONSE_FAIL, "文件下载失败，错误响应码responseCode:"+urlsConnection.getResponseCode());
        mHandler.sendMessage(message);
      }
    } catch (Exception e) {
      // An exception from parsing, connecting, reading or writing becomes the failure text, built
      // from the exception's toString().
      Message message = mHandler.obtainMessage(RESPONSE_FAIL, "Exception:"+e.toString());
      mHandler.sendMessage(message);
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (urlsConnection != null) {
        urlsConnection.disconnect();
      }
    }
  }
}
