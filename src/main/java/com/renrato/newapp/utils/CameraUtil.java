/*
 * Probes the camera by opening the default back camera and releasing it at once; a busy, forbidden
 * or absent camera raises a RuntimeException and gives false.
 */
package com.renrato.newapp.utils;

import android.app.Activity;
import android.hardware.Camera;

/**
 * 相机可用性（Android 6.0 以下无运行时权限，只能试着打开）
 */
public class CameraUtil {

    public static boolean cameraIsCanUse(Activity activity) {
        try {
            Camera camera = Camera.open();
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
