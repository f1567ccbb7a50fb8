package com.renrato.newapp.utils;

import android.content.Context;

/**
 * 短视频压缩。压缩编码器不在本项目内（没有可用的库来做这件事），这里是一个简单的替身：
 * 不写 destPath，回调 null，调用方即上传原视频。
 */
public class ShortVideoUtils {

    public interface ShortVideoCallBack {
        void onSuccess(String result);
    }

    public static void compressVideoResouce(Context context, String srcPath, String destPath, ShortVideoCallBack callBack) {
        callBack.onSuccess(null);
    }
}
