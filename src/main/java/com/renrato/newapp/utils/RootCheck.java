/*
 * Treats the device as rooted when the build tags contain test-keys or when any listed su binary
 * or Superuser app path exists. It checks the tags first and stops at the first hit.
 */
package com.renrato.newapp.utils;

import android.os.Build;

import java.io.File;

/**
 * 检测设备是否已 root
 */
public class RootCheck {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
