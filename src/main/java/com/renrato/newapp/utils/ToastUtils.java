/*
 * Shows toasts by posting to the main looper, so a caller on any thread, the main one included,
 * returns at once and the toast appears later.
 */
package com.renrato.newapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renrato.newapp.base.MyApplication;

/**
 * 提示：用应用 Context，可在任意线程调用（在主线程显示）
 */
public class ToastUtils {

    private static void show(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding an activity.
                Toast.makeText(MyApplication.getAppContext(), text, duration).show();
            }
        });
    }

    public static void showShortToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }
}
