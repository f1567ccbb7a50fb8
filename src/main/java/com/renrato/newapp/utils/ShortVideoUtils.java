/*
 * Copies the file at srcPath byte for byte to destPath, then calls back with destPath, or with
 * null if opening, reading or writing fails. All of this runs on the calling thread.
 */
package com.renrato.newapp.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 短视频压缩。压缩编码器不在本项目内（没有可用的库来做这件事），这里是一个简单的替身：
 * 不压缩，把源视频原样复制到 destPath 并回调该路径，调用方上传并删除的只是这份副本；复制失败回调 null。
 */
public class ShortVideoUtils {

    public interface ShortVideoCallBack {
        void onSuccess(String result);
    }

    public static void compressVideoResouce(Context context, String srcPath, String destPath, ShortVideoCallBack callBack) {
        // java.nio.file needs API 26; minSdk is 19, so the copy goes through streams.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            FileUtils.copy(in, out);
        } catch (IOException e) {
            // The callback runs exactly once; a failed copy may leave a partial file at destPath.
            callBack.onSuccess(null);
            return;
        }
        callBack.onSuccess(destPath);
    }
}
