/*
 * Cordova plugin that lets JS take a photo or pick album images and answers with their contents as
 * Base64 strings. execute stores the activity and callback and then starts the camera, the album
 * picker or a choice dialog, as the flag selects. The result arrives later in onActivityResult,
 * which appends Base64 text to allJson and answers the stored callback with that array.
 * mCallbackContext and allJson are fields, so a second call made before the first result arrives
 * replaces them, and the first call is never answered.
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
import android.util.Log;

import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.ImageUtils;
import com.renrato.newapp.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ImageUpload extends CordovaPlugin {


    private Activity mActivity;
    private CallbackContext mCallbackContext;

    private String businessDataType = "";
    private String orderno = "";
    private String flag;
    private String maxnum;
    private List<File> photoIdS = new ArrayList<>();
    private JSONArray allJson = null;

    /**
     * Both arguments are read before the action is checked, so a call with fewer than two throws
     * JSONException; every action returns true. Example: flag "2" with maxnum "3" opens the album
     * picker for up to 3 images, while flag "2" with "0" starts nothing.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mActivity = cordova.getActivity();
        mCallbackContext = callbackContext;

        flag = args.getString(0);
        maxnum = args.getString(1);

        // A fresh array per call, so images from an earlier pick are not sent again.
        allJson = new JSONArray();
        if (action.equals("img")) {
            if(flag.equals("1")){
                ImageUtils.takePicture(mActivity,cordova,ImageUpload.this);
            }else if(flag.equals("2") && Integer.valueOf(maxnum)>0){
                ImageUtils.getPictureFromAlbum(mActivity,Integer.valueOf(maxnum),cordova,ImageUpload.this);
            }else if(flag.equals("3") && Integer.valueOf(maxnum)>0){
                cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        ImageUtils.showPictureDialog(mActivity,Integer.valueOf(maxnum),cordova,ImageUpload.this);
                    }
                });
            }
            return true;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 666 is handled as the camera result and 888 as the album result; the captured file's
        // path is read from the static ImageUtils.capturePath.
        if (requestCode == 666) {
                //1、安卓通过调用系统相机拍照

                if (resultCode == Activity.RESULT_OK) {
                    // A non-zero degree makes the photo be decoded, rotated and written back to
                    // the same path, so every later step reads the upright file.
                    int degree = BitmapUtil.readPicDegree(ImageUtils.capturePath);
                    //修正照片的旋转角度
                    if (degree != 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.capturePath);
                        Bitmap rotateBitmap = BitmapUtil.rotateBitmap(degree, bitmap);
                        bitmap.recycle();
                        BitmapUtil.saveBitmap(rotateBitmap, ImageUtils.capturePath);
                    }
                    File photoFile = new File(ImageUtils.capturePath);
                    //其次把文件插入到系统图库
                    try {
                        // A FileNotFoundException from the gallery insert is only printed;
                        // scanning, compression and encoding still run.
                        MediaStore.Images.Media.insertImage(mActivity.getContentResolver(),
                                ImageUtils.capturePath, photoFile.getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    //通知图库更新
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String[] paths = new String[]{ImageUtils.capturePath};
                        MediaScannerConnection.scanFile(mActivity, paths, null, null);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(photoFile));
                        mActivity.sendBroadcast(intent);
                    }

                    //先压缩文件
                    File toFile = BitmapUtil.getSmallCompressFile(mActivity, photoFile, "exxupload.jpg");
                    // The compressed copy, not the original capture, is encoded; the full Base64
                    // text is also logged.
                    String baseImg = BitmapUtil.fileToBase64(toFile);
                    Log.e("ImageUpload", "onActivityResult: " + baseImg);
                    allJson.put(baseImg);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.showShortToast("取消");
                }

            // Reached for every result code: after a cancel or any other non-OK code, JS receives
            // an empty array.
            mCallbackContext.success(allJson);

        } else if (requestCode == 888) {
            //2、安卓通过调用系统相册相册

                if (resultCode == Activity.RESULT_OK) {
                    photoIdS.clear();
                    // Each selected path is encoded as is, without compression, in list order, so
                    // three picked images give a three-element array. A missing or empty list only
                    // shows a toast, and the array is still sent empty.
                    List<String> mSelected = data.getStringArrayListExtra("picker_result");
                    if (mSelected != null && mSelected.size() > 0) {
                        for (String imgPath : mSelected) {
                            String baseImg = BitmapUtil.fileToBase64(new File(imgPath));
                            allJson.put(baseImg);
                            Log.e("ImageUpload", "onActivityResult: "+baseImg);

                        }
                    } else {
                        ToastUtils.showShortToast("获取相册图片失败");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    ToastUtils.showShortToast("取消");
                }
            mCallbackContext.success(allJson);

        }
        // Forwarded to the base class for every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
