/*
 * Lets a Cordova plugin get pictures: showPictureDialog offers the camera or the album, and each
 * choice starts an activity whose result returns to the plugin's onActivityResult. takePicture
 * stores the new photo's path in the static capturePath before launching the camera, so the plugin
 * can find the photo when the result arrives. isOwnFile later uses that field, together with the
 * exxupload prefix from BitmapUtil, to tell app-made files from album originals.
 */
package com.renrato.newapp.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.fenvofen.selectpicdialog.SelectPic;
import com.renrato.exx.ui.LocalAlbumActivity;
import com.renrato.exx.util.AlbumHelper;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

import java.io.File;

/**
 * 选图：弹出拍照/相册选择框；拍照结果以请求码 666 回到插件（照片在 capturePath），
 * 相册结果以 888 回到插件（所选路径在 "picker_result"）
 */
public class ImageUtils {

    /** 相机写入的照片路径 */
    public static String capturePath;

    /** 应用自己的文件（压缩副本 exxupload*，或拍照原图）上传后可删；相册里的原图不是 */
    public static boolean isOwnFile(File file) {
        // Each takePicture overwrites capturePath, so only the latest photo matches.
        return file.getName().startsWith("exxupload") || file.getPath().equals(capturePath);
    }

    /** 在界面线程弹出选择框；取消时插件收到拍照请求的取消结果 */
    public static void showPictureDialog(final Activity activity, final int maxNum, final CordovaInterface cordova, final CordovaPlugin plugin) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelectPic.showPictureDialog(activity, false, new SelectPic.OnActionSheetSelected() {
                    @Override
                    public void onClick(int which) {
                        // Cancelling from the sheet and dismissing it both send RESULT_CANCELED
                        // with no Intent under the camera code 666, so the plugin handles both in
                        // one place.
                        if (which == SelectPic.TAKE_PICTURE) {
                            takePicture(activity, cordova, plugin);
                        } else if (which == SelectPic.CHOOSE_PICTURE) {
                            getPictureFromAlbum(activity, maxNum, cordova, plugin);
                        } else if (which == SelectPic.CANCEL) {
                            plugin.onActivityResult(666, Activity.RESULT_CANCELED, null);
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        plugin.onActivityResult(666, Activity.RESULT_CANCELED, null);
                    }
                });
            }
        });
    }

    /** 打开相机，照片写到新的 capturePath */
    public static void takePicture(Activity activity, CordovaInterface cordova, CordovaPlugin plugin) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The millisecond time in the name keeps photos apart.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        capturePath = file.getAbsolutePath();
        // From Android 7.0 a file URI given to another app throws FileUriExposedException, so a
        // FileProvider content URI is used there; the flag lets the camera app write to it.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, "com.renrato.exx.provider", file) : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        cordova.startActivityForResult(plugin, intent, 666);
    }

    /** 打开应用相册（先扫描设备图片），最多选 maxNum 张 */
    public static void getPictureFromAlbum(Activity activity, int maxNum, CordovaInterface cordova, CordovaPlugin plugin) {
        AlbumHelper.init(activity);
        cordova.startActivityForResult(plugin, new Intent(activity, LocalAlbumActivity.class).putExtra("maxNum", maxNum), 888);
    }
}
