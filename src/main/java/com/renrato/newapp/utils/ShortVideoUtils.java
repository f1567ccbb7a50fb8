package com.renrato.newapp.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 短视频压缩。压缩编码器不在本项目内（没有可用的库来做这件事），这里是一个简单的替身：
 * 不压缩，把源视频原样复制到 destPath 并回调该路径，调用方上传并删除的只是这份副本；复制失败回调 null。
 */
public class ShortVideoUtils {

    public interface ShortVideoCallBack {
        void onSuccess(String result);
    }

    public static void compressVideoResouce(Context context, String srcPath, String destPath, ShortVideoCallBack callBack) {
        try {
            Files.copy(new File(srcPath).toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            callBack.onSuccess(null);
            return;
        }
        callBack.onSuccess(destPath);
    }
}
