/*
 * Lets the web page take or pick photos, then upload each one to a server with a data type and
 * order number. "pick" opens the picture dialog on Cordova's thread pool and keeps the callback
 * open. onActivityResult then replaces photoIdS with the compressed capture or album images.
 * "upload" reads three arguments and sends every queued file through uploadPhoto. Each server
 * response answers the shared callback, and the app's own files are deleted only after a
 * successful upload.
 */
package com.renrato.newapp.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.FileUtils;
import com.renrato.newapp.utils.ImageUtils;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明：投保操作
 */
public class UploadTBPhoto extends CordovaPlugin {

    private Activity cordovaActivity = null;
    private CallbackContext callback = null;
    /**
     * Last result of batch compression for album picks; it is copied into photoIdS.
     */
    private List<File> compreFiles;  //相册图片压缩集合
    /**
     * Queue of files for the next "upload". It is cleared on every successful capture or album
     * pick, so it never mixes files from two picks.
     */
    private List<File> photoIdS = new ArrayList<>();
    /**
     * These three are filled from the "upload" arguments; uploadPhoto sends businessDataType and
     * orderno with each file.
     */
    private String businessDataType = "";
    private String option = "";
    private String orderno = "";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordovaActivity = cordova.getActivity();
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {

        // Shared by both actions and by onActivityResult, so results go to the most recent
        // JavaScript call.
        callback = callbackContext;

        if ("pick".equals(action)) {
            // 选择图片
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ImageUtils.showPictureDialog(cordovaActivity, 9, cordova,
                            UploadTBPhoto.this);
                }
            });
            PluginResult picking = new PluginResult(PluginResult.Status.OK, "ok");
            picking.setKeepCallback(true);
            // Keeping the callback lets the later success from onActivityResult reach the same
            // JavaScript call.
            callback.sendPluginResult(picking);

        } else if ("upload".equals(action)) {


            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // All three arguments are read before the size check. If any is missing,
                        // nothing is uploaded and an error is answered.
                        businessDataType = data.getString(0);
                        orderno = data.getString(1);
                        option = data.getString(2);

                        // Answered here only when no file is left to send; an upload answers with
                        // its own result.
                        boolean queued = false;
                        for (File f : photoIdS) {
                            queued |= f != null && f.exists();
                        }
                        if (!queued) {
                            callback.success("ok");
                        }
                        // Two or more files go through uploadPhotoList, which skips missing files.
                        // A single file is passed to uploadPhoto directly.
                        if (photoIdS.size() > 1) {
                            uploadPhotoList(photoIdS);
                        } else {
                            if (photoIdS.size() > 0) {
                                File f = photoIdS.get(0);
                                uploadPhoto(f);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.error(e.toString());
                    }


                }
            });


        }
        return true;
    }

    private void uploadPhotoList(List<File> mFileList) {
        // An empty or null list returns without answering the page.
        if (mFileList == null || mFileList.size() <= 0) {
            return;
        }
        for (File f : mFileList) {
            if(f!=null&& f.exists()){
                uploadPhoto(f);
            }

        }
    }


    /**
     * 上传图片
     */
    private void uploadPhoto(final File photoFile) {

        // Each file is a separate request, so a list of three produces three answers on the same
        // callback.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("businessDataId", PreferenceUtils.getEXXCustomerId());
        paramMap.put("businessDataType", businessDataType);
        paramMap.put("orderNo", orderno);
        ArrayList<File> fileList = new ArrayList<File>();
        fileList.add(photoFile);

        NetUtils.upLoadFile("https://upload.example/yxx_insurance/api/insurance/carUploadImage2", paramMap, fileList, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A status other than "1" sends the server's message back as the error and
                    // keeps the file.
                    if (!json.getString("status").equals("1")) {

                        ToastUtils.showShortToast(json.getString("message"));
                        callback.error(json.getString("message"));
                    } else {

                        // If photoIdS was emptied while the request was running, the response is
                        // dropped without an answer.
                        if (photoIdS.size() == 0) {
                            return;
                        }
                        /**
                         * 请求完成
                         *
                         */

                        ToastUtils.showShortToast("上传成功");
                        callback.success("ok");
                       // The entry stays in photoIdS after the delete, and uploadPhotoList then
                       // skips it because the file no longer exists. Only status "1" deletes, so
                       // files that failed to upload stay on disk. Only the app's own files are
                       // deleted (a compressed copy or the capture), not a picture from the album.
                       if (ImageUtils.isOwnFile(photoFile)) {
                           photoFile.delete();
                       }




                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.error(e.toString());
                }


            }


            @Override
            public void onFail(String s) {
                ToastUtils.showShortToast("上传失败");
                callback.error(s);

            }


        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 666) { // 拍照的时候

            // Only RESULT_OK queues the capture; a cancel leaves the previous queue intact.
            if (resultCode == Activity.RESULT_OK) {
                photoIdS.clear();
                int degree = BitmapUtil.readPicDegree(ImageUtils.capturePath);
                // A rotation of 0 skips the decode. Otherwise, the rotated bitmap is written back
                // over capturePath, so every later step reads the upright image.
                if (degree != 0) {
                    // 确保需要旋转的时候再去耗时操作
                    Bitmap originalBm = BitmapFactory.decodeFile(ImageUtils.capturePath);
                    Bitmap rotateBm = BitmapUtil.rotateBitmap(degree, originalBm);
                    // The original bitmap is freed right after rotation, since only rotateBm is
                    // saved.
                    originalBm.recycle();
                    BitmapUtil.saveBitmap(rotateBm, ImageUtils.capturePath);
                }
                File mFile = new File(ImageUtils.capturePath);

                // 将照片加入媒体数据库
                try {
                    MediaStore.Images.Media.insertImage(cordovaActivity.getContentResolver(), ImageUtils.capturePath, mFile.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 插入相册后，发广播，图库会更新
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // 适配安卓4.4
                    String[] paths = new String[]{ImageUtils.capturePath};
                    MediaScannerConnection.scanFile(cordovaActivity, paths, null, null);
                } else {
                    Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(mFile);
                    mediaIntent.setData(uri);
                    cordovaActivity.sendBroadcast(mediaIntent);
                }
                File smallCompressFile = BitmapUtil.getSmallCompressFile(cordovaActivity, mFile, "exxupload.jpg");
                // When compression gives a file, it is queued and the full-size capture is
                // deleted. When it gives null, the capture itself is queued.
                if (smallCompressFile != null) {
                    photoIdS.add(smallCompressFile);
                    callback.success("ok");
                    FileUtils.deleteFile(ImageUtils.capturePath);
                } else {
                    photoIdS.add(mFile);
                    callback.success("ok");
                }


            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showShortToast("取消");
            }

        } else if (requestCode == 888) { // 相册选取

            if (resultCode == Activity.RESULT_OK) {
                photoIdS.clear();
                List<String> selectedList = data.getStringArrayListExtra("picker_result");
                // A null or empty picker list shows the failure toast and leaves photoIdS empty,
                // because it was already cleared above.
                if (selectedList != null && selectedList.size() > 0) {
                    List<File> mFiles = new ArrayList<>();
                    for (String path : selectedList) {
                        mFiles.add(new File(path));
                    }
                    if (mFiles != null && mFiles.size() > 0) {
                        compreFiles = BitmapUtil.getSmallCompressFiles(cordovaActivity, mFiles);

                        // If batch compression returns nothing, the original album files are
                        // queued instead.
                        if (compreFiles != null && compreFiles.size() > 0) {

                            photoIdS.addAll(compreFiles);

                            callback.success("ok");
                        } else {
                            photoIdS.addAll(mFiles);
                            callback.success("ok");
                        }
                    } else {
                        ToastUtils.showShortToast("获取相册图片失败");

                    }
                } else {
                    ToastUtils.showShortToast("获取相册图片失败");

                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showShortToast("取消");
            }

        }

        // The base handler runs last, after the result has been handled for either request code.
        super.onActivityResult(requestCode, resultCode, data);
    }





}
