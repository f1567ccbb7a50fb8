/*
 * Static helpers with no shared state: reading the version name, converting dp to pixels, turning
 * a Uri into a file path, and installing a downloaded APK. checkIsAndroidO is the entry point for
 * installing. It either requests the install permission or calls installApk. installApk builds an
 * ACTION_VIEW intent with a file Uri before Android 7.0 and a FileProvider Uri from 7.0 on.
 */
package com.renrato.newapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用信息、尺寸换算、安装包安装
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, such as the package not being found, yields an empty string rather than
            // an exception.
            return "";
        }
    }

    public static int dpToPixel(float dp, Context context) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** content:// 地址对应的文件路径 */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Null when the resolver returns no cursor or an empty one; try-with-resources closes
            // the cursor in either case and accepts a null one.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Android 8.0 起需"安装未知应用"权限，没有则申请（请求码 10010），有则安装 */
    public static void checkIsAndroidO(Activity activity, String apkPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            // Nothing is installed on this path; installing after the grant is left to whatever
            // handles request code 10010.
            activity.requestPermissions(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
        } else {
            installApk(activity, apkPath);
        }
    }

    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a Context that is not an Activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, "com.renrato.exx.provider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
