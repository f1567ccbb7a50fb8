/*
 * Cordova plugin that lets JS photograph or pick one document image, uploads it for OCR and passes
 * the recognition result back. Each Read* action sets businessDataType to a code, takes the order
 * number from the first argument and shows a one-image picture dialog on the pool thread. The
 * captured or picked file arrives in onActivityResult. It is compressed when possible and handed
 * to uploadPhoto, whose callback parses the response and answers the stored callback in a form
 * that depends on businessDataType. businessDataType, orderno, mCallbackContext and allJson are
 * fields set in execute and read when the upload returns, so a second call before the first
 * finishes overwrites them.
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
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRTool extends CordovaPlugin {


    private Activity mActivity;
    private CallbackContext mCallbackContext;

    /**
     * Code sent as businessDataType with the upload and used again to shape the answer: "01"
     * ReadIDInfo, "02" ReadIDSideInfo, "03" ReadVLInfo, "19" ReadHgzInfo, "20" ReadFpInfo.
     */
    private String businessDataType = "";
    private String orderno = "";
    /**
     * Holds the file to upload after a camera capture; it is cleared before each capture is added,
     * so index 0 is the current one.
     */
    private List<File> photoIdS = new ArrayList<>();
    private JSONObject allJson = null;

    /**
     * The order number is read before the action is checked, so a call with no arguments throws
     * JSONException. Every action returns true; one not listed below starts nothing and leaves the
     * callback unanswered.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mActivity = cordova.getActivity();
        mCallbackContext = callbackContext;
        orderno = args.getString(0);
        allJson = new JSONObject();
        if (action.equals("ReadIDInfo")) {
            businessDataType = "01";
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    // The 1 limits the dialog to a single image, matching onActivityResult, which
                    // uses only the first path.
                    ImageUtils.showPictureDialog(mActivity,1,cordova,OCRTool.this);
                }
            });

            return true;
        } else if (action.equals("ReadVLInfo")) {
            businessDataType = "03";
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    ImageUtils.showPictureDialog(mActivity,1,cordova,OCRTool.this);
                }
            });
            return true;
        }else if (action.equals("ReadIDSideInfo")) {
            businessDataType = "02";
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    ImageUtils.showPictureDialog(mActivity,1,cordova,OCRTool.this);
                }
            });
            return true;
        }else if (action.equals("ReadHgzInfo")) {
            // This branch and the next have no return of their own and reach the final return
            // true.
            businessDataType = "19";
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    ImageUtils.showPictureDialog(mActivity,1,cordova,OCRTool.this);
                }
            });
        }else if (action.equals("ReadFpInfo")) {
            businessDataType = "20";
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    ImageUtils.showPictureDialog(mActivity,1,cordova,OCRTool.this);
                }
            });
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 666 is handled as the camera result and 888 as the album result; the capture path comes
        // from the static ImageUtils.capturePath.
        if (requestCode == 666) {
            //1、安卓通过调用系统相机拍照
            //统一调用上传照片接口
            if (resultCode == Activity.RESULT_OK) {
                photoIdS.clear();
                // A non-zero degree makes the photo be decoded, rotated and saved back over the
                // same path before the gallery insert and compression.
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
                    // A FileNotFoundException from the gallery insert is only printed, and the
                    // upload still proceeds.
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
                // When compression yields a file, that file is uploaded and the original capture
                // is deleted; when it returns null, the original is uploaded and kept.
                if (toFile != null) {
                    photoIdS.add(toFile);
                    FileUtils.deleteFile(ImageUtils.capturePath);

                } else {
                    //压缩失败，直接上传原图
                    photoIdS.add(photoFile);
                }
                //统一上传照片
                uploadPhoto(photoIdS.get(0));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel only a toast is shown; the JS callback is not answered.
                ToastUtils.showShortToast("取消");
            }

        } else if (requestCode == 888) {
            //2、安卓通过调用系统相册相册
            if (resultCode == Activity.RESULT_OK) {
                // Only the first selected path is uploaded; any others are ignored.
                List<String> mSelected = data.getStringArrayListExtra("picker_result");
                if (mSelected != null && mSelected.size() > 0) {
                    File photoFile = new File(mSelected.get(0));
                    if (photoFile != null) {
                        //先压缩文件
                        File toFile = BitmapUtil.getSmallCompressFile(mActivity, photoFile, "exxupload.jpg");
                        // Unlike the camera branch, the picked original is never deleted; it is
                        // uploaded itself when compression returns null.
                        if (toFile != null) {
                            uploadPhoto(toFile);

                        } else {
                            uploadPhoto(photoFile);
                        }
                    } else {
                        ToastUtils.showShortToast("获取相册图片失败");
                    }
                } else {
                    // An empty or missing selection shows a toast and leaves the JS callback
                    // unanswered.
                    ToastUtils.showShortToast("获取相册图片失败");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showShortToast("取消");
            }
        }
        // Forwarded to the base class for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 上传照片
     *
     * @param file
     */
    private void uploadPhoto(File file) {
        // Form fields sent with the file: the stored customer id, plus the type code and order
        // number from the last execute call.
        HashMap<String, String> params = new HashMap<>();
        params.put("businessDataId", PreferenceUtils.getEXXCustomerId());
        params.put("businessDataType", businessDataType);
        params.put("orderNo", orderno);

        ArrayList<File> cFiles = new ArrayList<>();
        cFiles.add(file);
        // Sends the single file with these fields; the outcome comes back asynchronously through
        // onSuccess or onFail.
        NetUtils.upLoadFile("https://api.example/insurance/ocr/upload", params, cFiles, new AsyncHttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        //解析结果
                        try {
                            // Expected shape: a top-level "status", and a "responseBody" whose
                            // string value is parsed again as its own object holding "error_code",
                            // "description" and "result". A missing key throws and ends in the
                            // catch below.
                            JSONObject jsonObject = new JSONObject(result);

                            // Any status other than "1" shows the server's "message" as a toast
                            // and still answers success("ok"), the same answer that error_code "1"
                            // gives below.
                            if (jsonObject.getString("status").equals("1")) {
                                String responseBody = jsonObject.getString("responseBody");
                                JSONObject jsonResponseBody = new JSONObject(responseBody);
                                // error_code "1" shows the server's description and answers
                                // success("ok") for every type.
                                if (jsonResponseBody.getString("error_code").equals("1")) {
                                    ToastUtils.showShortToast(jsonResponseBody.getString("description"));
                                    mCallbackContext.success("ok");
                                } else {
                                    // Types "01" and "03" answer the card only when error_code is
                                    // "0". Any other code answers the response body as an error.
                                    if (businessDataType.equals("01")) {
                                        // Example: a result of
                                        // {"name":{"words":"A"},"idno":{"words":"B"},"address":{"words":"C"}}
                                        // yields
                                        // success({"idcard":{"name":"A","idno":"B","Address":"C"}}).
                                        // Without "idno" the answer is {"idcard":{}}.
                                        JSONObject jsonobj = new JSONObject();
                                        if (jsonResponseBody.getString("error_code").equals("0")) {
                                            JSONObject jsonResult = jsonResponseBody.getJSONObject("result");
                                            // name and address are read only when idno is present.
                                            // If either is missing, a JSONException is thrown,
                                            // caught below, and JS gets an error.
                                            if(jsonResult.has("idno")){
                                                JSONObject idnoJson = jsonResult.getJSONObject("idno");
                                                jsonobj.put("name", jsonResult.getJSONObject("name").getString("words"));
                                                jsonobj.put("idno", idnoJson.getString("words"));
                                                jsonobj.put("Address", jsonResult.getJSONObject("address").getString("words"));
                                            }
                                            allJson.put("idcard", jsonobj);
                                            mCallbackContext.success(allJson);
                                        } else {
                                            // Any error_code other than "0" or "1" passes the
                                            // parsed response body to JS as the error value.
                                            mCallbackContext.error(jsonResponseBody);
                                        }
                                    } else if (businessDataType.equals("03")) {
                                        // Each field is copied only when present and renamed to
                                        // the capitalised key JS reads. For example, a result
                                        // holding only plateno and vin gives
                                        // {"vlcard":{"PlateNo":…,"Vin":…}}. A present key whose
                                        // value lacks "words" throws and is answered as an error.
                                        JSONObject jsonobj = new JSONObject();
                                        if (jsonResponseBody.getString("error_code").equals("0")) {
                                            JSONObject jsonResult = jsonResponseBody.getJSONObject("result");
                                            if(jsonResult.has("plateno")){
                                                jsonobj.put("PlateNo", jsonResult.getJSONObject("plateno").getString("words"));
                                            }
                                            if(jsonResult.has("vehicle_type")){
                                                jsonobj.put("Type", jsonResult.getJSONObject("vehicle_type").getString("words"));
                                            }
                                            if(jsonResult.has("owner")){
                                                jsonobj.put("Owner", jsonResult.getJSONObject("owner").getString("words"));
                                            }
                                            if(jsonResult.has("address")){
                                                jsonobj.put("Address", jsonResult.getJSONObject("address").getString("words"));
                                            }
                                            if(jsonResult.has("use_character")){
                                                jsonobj.put("UseCharacter", jsonResult.getJSONObject("use_character").getString("words"));
                                            }
                                            if(jsonResult.has("model")){
                                                jsonobj.put("Model", jsonResult.getJSONObject("model").getString("words"));
                                            }
                                            if(jsonResult.has("vin")){
                                                jsonobj.put("Vin", jsonResult.getJSONObject("vin").getString("words"));
                                            }
                                            if(jsonResult.has("engine_no")){
                                                jsonobj.put("EngineNo", jsonResult.getJSONObject("engine_no").getString("words"));
                                            }
                                            if(jsonResult.has("register_date")){
                                                jsonobj.put("RegisterDate", jsonResult.getJSONObject("register_date").getString("words"));
                                            }
                                            if(jsonResult.has("issue_date")){
                                                jsonobj.put("IssueDate", jsonResult.getJSONObject("issue_date").getString("words"));
                                            }
                                            allJson.put("vlcard", jsonobj);
                                            mCallbackContext.success(allJson);
                                        } else {
                                            mCallbackContext.error(jsonResponseBody);
                                        }
                                    }else if (businessDataType.equals("02")) {
                                        //身份证背面结果不回传
                                    }else if (businessDataType.equals("19")) {//合格证结果
                                        // For any error_code other than "1", types "19" and "20"
                                        // answer the whole top-level response unchanged, with
                                        // status and the responseBody string included.
                                        mCallbackContext.success(jsonObject);

                                    }else if (businessDataType.equals("20")) {//发票结果
                                        mCallbackContext.success(jsonObject);
                                    }


                                }
                            } else {
                                ToastUtils.showShortToast(jsonObject.getString("message"));
                                mCallbackContext.success("ok");
                            }

                        } catch (JSONException e) {
                            // Parse errors are printed and answered as an error.
                            e.printStackTrace();
                            mCallbackContext.error(e.toString());
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        // A transport failure shows a toast and passes the error string to JS.
                        ToastUtils.showShortToast("上传失败");
                        mCallbackContext.error(error);
                    }
                }

        );
    }

}
