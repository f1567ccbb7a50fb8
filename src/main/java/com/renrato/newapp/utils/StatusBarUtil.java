/*
 * Sets the status bar colour from Android 5.0 on and does nothing on older versions.
 */
package com.renrato.newapp.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

    /** 状态栏设为 color，alpha（0-255）为叠加的不透明度 */
    public static void setSimpleStatusBarColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Only the RGB of color is kept, e.g. 0xFF3366CC with alpha 128 gives 0x803366CC.
            activity.getWindow().setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }
}
