package com.renrato.newapp.base;

import android.os.Environment;

/**
 * 常量：H5 入口、下载文件与解压目录、上传地址
 */
public class Const {

    /** 构建开关，"3" 时走引导页与固定的 H5 入口 */
    public static String SWITCH = "1";

    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/";

    /** 下载的安装包 */
    public static String apkFile = ROOT + "NewExingxiao.apk";
    /** 下载的 H5 压缩包及其解压目录（以 / 结尾） */
    public static String h5File = ROOT + "yxx_h5.zip";
    public static String h5FileDir = ROOT + "yxx_h5/";
    public static String exxH5File = ROOT + "exx_h5.zip";
    public static String exxH5FileDir = ROOT + "exx_h5/";

    /** 主 H5 应用的入口页，调用方在其后加 "#/路由" */
    public static String URL_2 = "file:///" + h5FileDir + "index.html";

    /** 头像图片上传地址（与旧版 PhotoPicker 同一接口） */
    public static String EXX_UPLOAD_IMAGE = "https://api.example/echannel_b2a/mobile/upload.action";
}
