/*
 * Collects up to five car photos, one per slot, from the camera or the album, and uploads them
 * with an order number. pick reads a slot tag from the fourth argument and shows ImageUtils'
 * picture dialog. onActivityResult takes the camera shot (code 666) or the first album pick (code
 * 888), compresses it, falls back to the original file if compression returns null, and stores the
 * result in the tag's slot. upload reads the data type and order number and sends each stored file
 * that still exists as its own request. diffTag, photoArray and callback are shared between these
 * calls, so pick must come before its activity result.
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

public class UploadCarPhoto extends CordovaPlugin {

    private Activity cordovaActivity = null;
    /**
     * Replaced on each execute call; activity results and upload replies go to the latest one.
     */
    private CallbackContext callback = null;

    //存储图片
    private File[] photoArray = new File[]{null,null,null,null,null};
    //存放上传文件所需的业务数据和单号
    private String businessDataType = "";
    private String option = "";
    private String orderno= "";
    /**
     * Set by pick and read when the matching activity result arrives, where it selects both the
     * slot and the compressed file's name.
     */
    private String diffTag = "";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        this.cordovaActivity = cordova.getActivity();
    }


    @Override
    public boolean execute(final String action, final JSONArray data, final CallbackContext callbackContext) {

        callback = callbackContext;
        if ("pick".equals(action)) {
            try {
                // If the fourth argument is missing, the previous diffTag stays, so the new photo
                // lands in the last slot used.
                diffTag = data.getString(3);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    ImageUtils.showPictureDialog(cordovaActivity, 1, cordova, UploadCarPhoto.this);
                }
            });
            // Kept open so the later success from onActivityResult can still reach this JS
            // callback.
            PluginResult picking = new PluginResult(PluginResult.Status.OK, "ok");
            picking.setKeepCallback(true);
            callback.sendPluginResult(picking);
        } else if ("upload".equals(action)) {
            try {
                // A parse failure skips the remaining reads, leaving their earlier values, and the
                // upload still starts.
                businessDataType = data.getString(0);
                orderno = data.getString(1);
                option = data.getString(2);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            PluginResult uploading = new PluginResult(PluginResult.Status.OK, "ok");
            uploading.setKeepCallback(true);
            callback.sendPluginResult(uploading);
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    uploadPhotoList();
                }
            });
        }
        return true;
    }

    //逐个上传缓存中的图片
    private void uploadPhotoList() {
        // Empty slots and files that no longer exist are skipped; each remaining file is sent as a
        // separate request with its own reply.
        List<File> ulist = new ArrayList<File>();
        for (int i = 0; i < photoArray.length; i++) {
            if(photoArray[i]!=null && photoArray[i].exists()){
                ulist.add(photoArray[i]);
            }
        }
        if(ulist.size() > 0){
            for (File file : ulist) {
                if(file!=null)uploadPhoto(file);
            }
        }
    }
    private void uploadPhoto(final File photoFile) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("businessDataId", PreferenceUtils.getEXXCustomerId());
        map.put("businessDataType", businessDataType);
        map.put("orderNo", orderno);
        ArrayList<File> files = new ArrayList<File>();
        files.add(photoFile);
        NetUtils.upLoadFile("https://upload.example/yxx_insurance/api/insurance/carUploadImage2", map, files, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String message) {
                Log.e("UploadCarPhoto->Success",message);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(message);
                    // Status "1" is success. Any other status, or a body that fails to parse,
                    // leaves the slot filled, so the next upload sends that file again.
                    if (jsonObject.getString("status").equals("1")) {//图片上传至服务器成功
                        ToastUtils.showShortToast("上传成功");

                        //清除该照片的缓存，删除文件，并调用一次js
                        for (int i = 0; i < photoArray.length; i++) {
                            // The match is by reference, so if pick put a new file into this slot
                            // while the upload ran, the new file is kept.
                            if (photoArray[i] == photoFile) photoArray[i] = null;
                        }
                        // success() does not set keepCallback, so it ends this call's JS callback;
                        // with several photos, only the first reply is delivered.
                        callback.success("ok");

                        //删除文件（压缩副本或拍照原图；相册里的原图保留）
                        if (ImageUtils.isOwnFile(photoFile)) {
                            // Deletion is left to ImageUtils.isOwnFile; any file it rejects stays
                            // on disk after upload.
                            photoFile.delete();
                        }
                    } else {
                        ToastUtils.showShortToast(jsonObject.getString("message"));
                        // A rejected upload still answers ok, so JS gets the same reply as on
                        // success; only the toast shows the server message.
                        callback.success("ok");
                        return;
                    }
                } catch (JSONException e) {
                    Log.e("UploadCarPhoto->JSONExc",e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String message) {
                // A failed request only logs and toasts; JS gets no reply and the slot keeps its
                // file.
                Log.e("UploadCarPhoto->onFail", message);
                ToastUtils.showShortToast("上传失败");
            }
        });
    }

    //回调处理,处理相册/拍照数据
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // 666 is handled as the camera result, with the photo already written at
        // ImageUtils.capturePath.
        if(requestCode == 666) {
        	if (resultCode == Activity.RESULT_CANCELED) {
        		ToastUtils.showShortToast("取消");
        	} else if (resultCode == Activity.RESULT_OK) {
        		// For example, a shot read as 90 degrees is decoded, rotated by 90 and saved back
        		// over capturePath, so the gallery copy and the compressed copy made below come
        		// out upright; 0 skips the rewrite.
        		int degree = BitmapUtil.readPicDegree(ImageUtils.capturePath);
        		if (degree != 0) {
        			Bitmap bm = BitmapFactory.decodeFile(ImageUtils.capturePath);
        			Bitmap rotatebm = BitmapUtil.rotateBitmap(degree, bm);
        			bm.recycle();
        			BitmapUtil.saveBitmap(rotatebm, ImageUtils.capturePath);
        		
        		}
        		File afile = new File(ImageUtils.capturePath);
        		//保存到相册
                try {
                    // A missing file here only prints the stack trace, and processing continues.
                    MediaStore.Images.Media.insertImage(cordovaActivity.getContentResolver(), ImageUtils.capturePath, afile.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                //发送广播，刷新相册
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    // Both branches scan the saved path so gallery apps list it: KITKAT and later
                    // use MediaScannerConnection, older versions the scan broadcast.
                    String[] paths = new String[]{ImageUtils.capturePath};
                    MediaScannerConnection.scanFile(cordovaActivity, paths, null, null);
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(afile);
                    intent.setData(uri);
                    cordovaActivity.sendBroadcast(intent);
                }

                //进行压缩处理
                File smallfile = BitmapUtil.getSmallCompressFile(cordovaActivity, afile,
                        "exxupload_ca_" + diffTag + ".jpg");
        		// When a compressed copy exists, the slot points to it and the capture file is
        		// deleted afterwards; otherwise the capture file itself is stored and kept.
        		if(smallfile != null){
        			if(diffTag.equals("01")){
        				// Tags "01" to "05" map to slots 0 to 4, so "03" fills photoArray[2]; any
        				// other tag leaves every slot unchanged, though JS still gets ok.
        				photoArray[0] = smallfile;
        			}else if(diffTag.equals("02")){
        				photoArray[1] = smallfile;
        			}else if(diffTag.equals("03")){
        				photoArray[2] = smallfile;
        			}else if(diffTag.equals("04")){
        				photoArray[3] = smallfile;
        			}else if(diffTag.equals("05")){
        				photoArray[4] = smallfile;
        			}
        			callback.success("ok");
        			FileUtils.deleteFile(ImageUtils.capturePath);
        		}else{
        			if(diffTag.equals("01")){
        				photoArray[0] = afile;
        			}else if(diffTag.equals("02")){
        				photoArray[1] = afile;
        			}else if(diffTag.equals("03")){
        				photoArray[2] = afile;
        			}else if(diffTag.equals("04")){
        				photoArray[3] = afile;
        			}else if(diffTag.equals("05")){
        				photoArray[4] = afile;
        			}
        			callback.success("ok");
        		}
        	}
        }
        //如果数据来自相册
        else if (requestCode == 888) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first picked path is used; a null or empty list shows a failure toast
                // and sends no reply.
                List<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                if (mSelectPath == null || mSelectPath.size() <= 0) {
                    ToastUtils.showShortToast("获取相册图片失败");
                } else {
                    File uploadfile = new File(mSelectPath.get(0));

                    //读取真实照片文件并压缩
                    if(uploadfile ==null)
                    {
                        ToastUtils.showShortToast("获取相册图片失败");
                    }
                    else {
                        //进行压缩处理
                        File sfile = BitmapUtil.getSmallCompressFile(cordovaActivity, uploadfile,
                                "exxupload_album_" + diffTag + ".jpg");

                        // The copy is named after the tag, for example exxupload_album_02.jpg for
                        // slot 1, so repeat picks for one slot reuse the same file name.
                        if(sfile != null){

                            //将压缩照片文件放入缓存变量中
                            if(diffTag.equals("01")){
                                photoArray[0] = sfile;
                            }else if(diffTag.equals("02")){
                                photoArray[1] = sfile;
                            }else if(diffTag.equals("03")){
                                photoArray[2] = sfile;
                            }else if(diffTag.equals("04")){
                                photoArray[3] = sfile;
                            }else if(diffTag.equals("05")){
                                photoArray[4] = sfile;
                            }

                            //调用一次js
                            callback.success("ok");
                        }
                        else {
                            //将照片文件放入缓存变量中
                            if(diffTag.equals("01")){
                                photoArray[0] = uploadfile;
                            }else if(diffTag.equals("02")){
                                photoArray[1] = uploadfile;
                            }else if(diffTag.equals("03")){
                                photoArray[2] = uploadfile;
                            }else if(diffTag.equals("04")){
                                photoArray[3] = uploadfile;
                            }else if(diffTag.equals("05")){
                                photoArray[4] = uploadfile;
                            }
                            //调用一次js
                            callback.success("ok");
                        }

                    }

                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showShortToast("取消");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
