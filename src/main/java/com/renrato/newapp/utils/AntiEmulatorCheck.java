/*
 * Reports whether the device's build properties match names used by Android emulator images.
 */
package com.renrato.newapp.utils;

import android.content.Context;
import android.os.Build;

/**
 * 检测是否运行在模拟器中
 */
public class AntiEmulatorCheck {

    public static boolean isEmulatorCheck(Context context) {
        // True as soon as any one of the seven case-sensitive checks on fingerprint, model,
        // hardware or product matches; the Context parameter is not read.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
