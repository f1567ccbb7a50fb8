package com.renrato.newapp.net;

import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.net.asynchttp.AsyncHttpFileDownload;
import com.renrato.newapp.net.asynchttp.AsyncHttpFileDownloadNoSsl;
import com.renrato.newapp.net.asynchttp.AsyncHttpFileUpload;
import com.renrato.newapp.net.asynchttp.AsyncHttpGet;
import com.renrato.newapp.net.asynchttp.AsyncHttpPost;
import com.renrato.newapp.net.asynchttp.AsyncHttpUpApplyList;
import com.renrato.newapp.net.asynchttp.AsyncHttpsPost;
import com.renrato.newapp.net.asynchttp.AsyncHttpsPosts;
import com.renrato.newapp.net.asynchttp.AsyncProgressCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method wraps its request in a task and hands it to NetThreadPool. The call returns at
 * once, and the result arrives later through the callback.
 */
public class NetUtils {

    /**
     * Http get请求
     *
     * @param url    访问地址
     * @param params 访问参数
     * @param back   访问回调
     */
    public static void requestGet(String url, HashMap<String, String> params, AsyncHttpCallBack back) {
        NetThreadPool.execute(new AsyncHttpGet(url, params, back));
    }

    /**
     * Http post请求
     *
     * @param url    访问地址
     * @param params 访问参数
     * @param back   访问回调
     */
    public static void requestPost(String url, HashMap<String, String> params, AsyncHttpCallBack back) {
        // Parameters are a string map here. requestPosts takes a JSON object instead.
        NetThreadPool.execute(new AsyncHttpPost(url, params, back));
    }

    /**
     * https post请求
     *
     * @param url    访问地址
     * @param params 访问参数
     * @param back   访问回调
     */
    public static void requestPosts(String url, JSONObject params, AsyncHttpCallBack back) {
        NetThreadPool.execute(new AsyncHttpsPosts(url, params, back));
    }

    /**
     * 发送 https 的 POST 请求
     *
     * @param url  请求地址
     * @param back 回调
     */
    public static void requestPostOne(String url, AsyncHttpCallBack back) {
        // Sends a POST with no parameters, using the same task class as other https posts but a
        // different constructor.
        NetThreadPool.execute(new AsyncHttpsPost(url, back));
    }

    /**
     * 上传申请信息
     *
     * @param url    访问地址
     * @param applys 申请信息
     * @param back   回调
     */
    public static void upApplyList(String url, JSONArray applys, AsyncHttpCallBack back) {
        // Sends the whole application list as one JSON array.
        NetThreadPool.execute(new AsyncHttpUpApplyList(url, applys, back));
    }

    /**
     * 文件下载，监听下载进度
     *
     * @param url       下载地址
     * @param myApkPath 文件存储路径
     * @param back      回调
     */
    public static void downloadFile(String url, String myApkPath, AsyncProgressCallBack back) {
        NetThreadPool.execute(new AsyncHttpFileDownload(url, myApkPath, back));
    }

    /**
     * 文件下载，https 免证书请求，监听下载进度
     *
     * @param url       下载地址
     * @param myApkPath 文件存储路径
     * @param back      回调
     */
    public static void downloadFileH5(String url, String myApkPath, AsyncProgressCallBack back) {
        // Same arguments as downloadFile, but runs the request through AsyncHttpFileDownloadNoSsl.
        NetThreadPool.execute(new AsyncHttpFileDownloadNoSsl(url, myApkPath, back));
    }

    /**
     * 文件上传功能
     *
     * @param url    上传url
     * @param params 上传参数
     * @param files  上传文件
     * @param back   回调
     */
    public static void upLoadFile(String url, HashMap<String, String> params, ArrayList<File> files, AsyncHttpCallBack back) {
        // Sends the parameter map and every listed file in one request.
        NetThreadPool.execute(new AsyncHttpFileUpload(url, params, files, back));
    }


}
