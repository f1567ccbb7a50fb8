package com.renrato.exx.util;

import android.util.Log;

/** Log lines of the older version's screens. */
public class L {
    private static final String TAG = "exx";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
