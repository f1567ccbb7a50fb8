/*
 * Cordova plugin that lets the page take or choose one photo and upload it. "uploadImage" stores
 * three string arguments and then asks ImageUtils to show a picture dialog, with this plugin
 * receiving the result. A camera shot returns under request code 666 and a gallery choice under
 * 888. onActivityResult straightens a rotated camera shot and adds it to the gallery. It then
 * makes a smaller copy when it can, and uploadPhoto sends that file with the stored fields,
 * answering the callback of the latest execute call.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传车险照片
 */
public class UploadNCarPhoto extends CordovaPlugin {
    /**
     * Set once in initialize; used for the dialog, the gallery insert and compression.
     */
    private Activity cordovaActivity = null;
    /**
     * Replaced by every execute call, so upload results answer the most recent call.
     */
    private CallbackContext callback = null;
    private String businessDataType = "";
    private String option = "";
    private String orderno = "";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordovaActivity = cordova.getActivity();
    }

    /**
     * Only "uploadImage" is acted on, and no immediate result is sent, so the page waits until the
     * upload answers. The method returns true for any action.
     */
    @Override
    public boolean execute(String action, final JSONArray data,
                           final CallbackContext callbackContext) {
        callback = callbackContext;
        if ("uploadImage".equals(action)) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        // The arguments are parsed before the dialog opens so that uploadPhoto
                        // sees them. A failed parse is only printed, and the fields not yet
                        // reached keep their earlier values.
                        businessDataType = data.getString(0);
                        orderno = data.getString(1);
                        option = data.getString(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ImageUtils.showPictureDialog(cordovaActivity, 1, cordova, UploadNCarPhoto.this);
                }
            });
        }
        return true;
    }

    /**
     * A null or missing file is skipped without a request, and the callback then gets no answer.
     */
    private void uploadPhoto(File file) {
        if (file != null) {
            if (file.exists()) {
                final HashMap<String, String> params = new HashMap<String, String>();
                params.put("businessDataId", PreferenceUtils.getEXXCustomerId());
                params.put("businessDataType", businessDataType);
                params.put("orderNo", orderno);
                params.put("option", option);

                ArrayList<File> files = new ArrayList<>();
                files.add(file);

                String url_upload = "https://esale.example/yxx_insurance/api/insurance/carUploadImage2";
                NetUtils.upLoadFile(url_upload, params, files, new AsyncHttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObjects = new JSONObject(result);
                            // Status "1" and every other status both answer "ok"; any other status
                            // also shows the server message as a toast. A body that is not JSON
                            // answers an error instead.
                            if (jsonObjects.getString("status").equals("1")) {
                                callback.success("ok");
                            } else {
                                callback.success("ok");
                                ToastUtils.showShortToast(jsonObjects.getString("message"));
                            }
                        } catch (JSONException e) {
                            callback.error(e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A network failure still answers "ok", so the page can only see the
                        // failure through the toast.
                        callback.success("ok");
                        ToastUtils.showShortToast("上传失败");
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        switch (requestCode) {
            //开启相机回调
            case 666:
                if (resultCode == Activity.RESULT_OK) {
                    //旋转角度矫正
                    int degree = BitmapUtil.readPicDegree(ImageUtils.capturePath);
                    if (degree != 0) {
                        Bitmap source = BitmapFactory.decodeFile(ImageUtils.capturePath);
                        Bitmap bmp = BitmapUtil.rotateBitmap(degree, source);
                        source.recycle();
                        BitmapUtil.saveBitmap(bmp, ImageUtils.capturePath);
                    }
                    file = new File(ImageUtils.capturePath);
                    try {
                        //保存到相册
                        MediaStore.Images.Media.insertImage(cordovaActivity.getContentResolver(), ImageUtils.capturePath, file.getName(), null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//判断版本是否在4.4以上
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        //发送广播，通知图库更新
                        cordovaActivity.sendBroadcast(intent);
                    } else {
                        String path[] = new String[1];
                        path[0] = ImageUtils.capturePath;
                        MediaScannerConnection.scanFile(cordovaActivity, path, null, null);
                    }
                    // Makes a compressed copy named exxupload.jpg. When that works, the copy is
                    // uploaded and the full-size capture is deleted once uploadPhoto returns. When
                    // it returns null, the original is uploaded and kept.
                    File smallfile = BitmapUtil.getSmallCompressFile(cordovaActivity, file, "exxupload.jpg");
                    if (smallfile != null) {
                        uploadPhoto(smallfile);
                        FileUtils.deleteFile(ImageUtils.capturePath);
                    } else {
                        uploadPhoto(file);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {//取消
                    // Cancelling only shows a toast; the callback stays unanswered.
                    ToastUtils.showShortToast("取消");
                }
                break;
            case 888:
                //选择相册回调
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns a list of paths under "picker_result", and only the first
                    // one is used.
                    List<String> select = data.getStringArrayListExtra("picker_result");
                    if (select != null) {
                        if (select.size() > 0) {
                            file = new File(select.get(0));//相册回来的文件
                            if (file != null) {
                                File smallfile = BitmapUtil.getSmallCompressFile(cordovaActivity, file, "exxupload.jpg");
                                if (smallfile != null) {
                                    uploadPhoto(smallfile);
                                } else {
                                    uploadPhoto(file);
                                }
                            } else {
                                ToastUtils.showShortToast("获取相册图片失败");
                            }
                        } else {
                            ToastUtils.showShortToast("获取相册图片失败");
                        }

                    } else {
                        ToastUtils.showShortToast("获取相册图片失败");

                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {//取消
                    ToastUtils.showShortToast("取消");
                }
                break;
        }
        // The result is passed on to the base plugin after it has been handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
