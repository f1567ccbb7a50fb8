/*
 * Cordova plugin that lets the web page pick a video from the gallery or record one with the
 * camera, compresses it, and later uploads it as form data. "pickLocal" and "pickCamera" launch
 * their picker from the thread pool and keep the callback open. onActivityResult compresses the
 * chosen or recorded file, stores it in albumVideo or cameraVideo, and answers "ok". A separate
 * "upload" call reads three string arguments into fields and sends each stored file that still
 * exists, one request per file. Each execute call replaces mCallbackContext, so later results go
 * to the most recent call, and "upload" sends nothing until a pick or recording has finished.
 */
package com.renrato.newapp.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.activity.WebPluginActivity;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.AppUtils;
import com.renrato.newapp.utils.CameraUtil;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.ShortVideoUtils;
import com.renrato.newapp.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制短视频
 */
public class UploadMovie extends CordovaPlugin {

    /**
     * Request code for the recording; onActivityResult switches on it to tell a recording apart
     * from a gallery pick.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
    /**
     * Request code for the gallery pick. It must differ from the camera code, or the two results
     * would take the same branch.
     */
    public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;
    /**
     * These three fields are filled from the upload call's arguments 0 to 2 and are sent as form
     * fields. They stay empty strings until an upload call has parsed them.
     */
    private String businessDataType = "";
    private String option = "";
    private String orderno = "";
    /**
     * These two slots are filled in onActivityResult once compression reports back, and both are
     * cleared after a successful upload. A new pick or recording replaces only its own slot.
     */
    private File albumVideo = null;//相册视频
    private File cameraVideo = null;//摄像头视频
    /**
     * Path the camera app is told to write to. It is set in openCamera before the launch and read
     * back in onActivityResult, so it only describes the most recent recording.
     */
    private String mediaFilePath = "";
    private Activity mActivity;
    /**
     * Callback of the latest execute call. Picker results and upload results are both reported
     * through it.
     */
    private CallbackContext mCallbackContext;


    /**
     * Every branch hands its work to Cordova's thread pool, so execute returns before any picker
     * or upload has started, and it returns true whatever the action.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        mActivity = this.cordova.getActivity();
        this.mCallbackContext = callbackContext;
        if (action.equals("pickLocal")) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    openAlbum();
                }
            });
            // "ok" is sent before the picker is even shown, with the callback kept open: the
            // outcome of picking arrives later through mCallbackContext from onActivityResult.
            PluginResult picking = new PluginResult(PluginResult.Status.OK, "ok");
            picking.setKeepCallback(true);
            callbackContext.sendPluginResult(picking);
        } else if (action.equals("pickCamera")) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    openCamera();
                }
            });
            PluginResult recording = new PluginResult(PluginResult.Status.OK, "ok");
            recording.setKeepCallback(true);
            callbackContext.sendPluginResult(recording);
        } else if (action.equals("upload")) {
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    // If an argument is missing, the exception is only printed. Fields parsed
                    // before it are updated, the rest keep their earlier values, and the upload
                    // still runs.
                    try {
                        businessDataType = args.getString(0);
                        orderno = args.getString(1);
                        option = args.getString(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    uploadFileList();
                }
            });
        }
        return true;
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        // Uses the hosting activity's own RxPermissions when it is one of the two known
        // activities, and otherwise builds one for this activity.
        RxPermissions rxPermissions = null;
        if (mActivity instanceof HomeActivity) {
            rxPermissions = ((HomeActivity) mActivity).getRxPermissions();
        } else if (mActivity instanceof WebPluginActivity) {
            rxPermissions = ((WebPluginActivity) mActivity).getRxPermissions();
        } else {
            rxPermissions = new RxPermissions(mActivity);
        }
        // The subscriber receives true only when both storage permissions are granted, and only
        // then is the picker opened.
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            // The chosen Uri comes back in onActivityResult under
                            // REQUEST_CODE_CAPTURE_ALBUM.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                            cordova.startActivityForResult(UploadMovie.this, intent, REQUEST_CODE_CAPTURE_ALBUM);
                        } else {
                            ToastUtils.showShortToast("请授予读写外部存储SD卡的权限");
                        }
                    }
                });
    }


    /**
     * 打开摄像头
     */
    public void openCamera() {
        // Below Android M no runtime permissions are asked for, so the camera is probed directly.
        // From M on, camera, audio and storage permissions are requested first, and the same
        // launch steps run inside the grant callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//判断摄像头的可用状态 也可以通过异常侦测
            if (CameraUtil.cameraIsCanUse(mActivity)) {
                // The recording goes into the public DCIM/Camera folder, which is created if it is
                // missing.
                String filePathRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "/Camera/";
                File fileRoot = new File(filePathRoot);
                if (!fileRoot.exists()) {
                    fileRoot.mkdirs();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss");
                Date date = new Date(System.currentTimeMillis());
                String filSufix = sdf.format(date);//格式以视频的拍摄时间来命名

                mediaFilePath = filePathRoot + filSufix + ".mp4";
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//录制视频
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(mActivity, "com.renrato.exx.provider", new File(mediaFilePath));//通过FileProvider创建一个content类型的Uri
                    mActivity.grantUriPermission("com.renrato.exx", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(new File(mediaFilePath));
                }
                // EXTRA_OUTPUT makes the camera app write to mediaFilePath. That is why
                // onActivityResult reads the path back instead of reading the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                //摄像头录制视频时间设置10秒
                int limitTime = 10;
                // The duration limit is given in seconds.
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limitTime);
                cordova.startActivityForResult(this, intent, REQUEST_CODE_CAPTURE_CAMERA);
            } else {
                // No second result reaches mCallbackContext here, so the "ok" sent by execute
                // stays the only answer.
                ToastUtils.showLongToast("摄像头暂不可用");
            }
        } else {
            // Same RxPermissions lookup as in openAlbum.
            RxPermissions rxPermissions = null;
            if (mActivity instanceof HomeActivity) {
                rxPermissions = ((HomeActivity) mActivity).getRxPermissions();
            } else if (mActivity instanceof WebPluginActivity) {
                rxPermissions = ((WebPluginActivity) mActivity).getRxPermissions();
            } else {
                rxPermissions = new RxPermissions(mActivity);
            }
            // The subscriber receives true only when all three permissions are granted.
            rxPermissions
                    .request(Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) {
                            if (aBoolean) {
                                String filePathRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "/Camera/";
                                File fileRoot = new File(filePathRoot);
                                if (!fileRoot.exists()) {
                                    fileRoot.mkdirs();
                                }
                                SimpleDateFormat sdf = new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss");
                                Date date = new Date(System.currentTimeMillis());
                                String filSufix = sdf.format(date);//格式以视频的拍摄时间来命名

                                mediaFilePath = filePathRoot + filSufix + ".mp4";
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);//录制视频
                                Uri uri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    uri = FileProvider.getUriForFile(mActivity, "com.renrato.exx.provider", new File(mediaFilePath));//通过FileProvider创建一个content类型的Uri
                                    mActivity.grantUriPermission("com.renrato.exx", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    uri = Uri.fromFile(new File(mediaFilePath));
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                //摄像头录制视频时间设置10秒
                                int limitTime = 10;
                                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, limitTime);
                                cordova.startActivityForResult(UploadMovie.this, intent, REQUEST_CODE_CAPTURE_CAMERA);
                            } else {
                                ToastUtils.showShortToast("请授予拍照、录音和写外部存储SD卡的权限");
                            }
                        }
                    });
        }
    }

    /**
     * 拍摄监听
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Only the two request codes of this plugin are handled; any other code is ignored.
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_ALBUM:
                if (Activity.RESULT_OK == resultCode) {//选择成功
                    albumVideo = null;//每次相册回来之前先清空
                    // Any exception in this block, for example a null mIntent, is swallowed, and
                    // the callback then gets no further answer.
                    try {
                        Uri result = mIntent.getData();
                        // AppUtils turns the content Uri into a file path. An empty path ends the
                        // handling with a toast, and the web side is not told.
                        String videoPath = AppUtils.getFilePath(mActivity, result);
                        if (TextUtils.isEmpty(videoPath)) {
                            ToastUtils.showShortToast("请重新选择");
                            return;
                        }
                        // Compressed copies get fixed names in one folder, so each new pick
                        // overwrites the last ALBUM_COMPRESS.mp4. The camera copy uses its own
                        // name, so both slots can hold a file at once.
                        String filePathRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renrato_a/";
                        File fileRoot = new File(filePathRoot);
                        if (!fileRoot.exists()) {
                            fileRoot.mkdirs();
                        }
                        final String filePathCompress = filePathRoot + "ALBUM_COMPRESS.mp4";
                        // A non-null result from the compressor selects the compressed copy, and
                        // null falls back to the original path. Either way success("ok") closes
                        // the kept callback as the second answer after execute's immediate "ok".
                        ShortVideoUtils.compressVideoResouce(mActivity, videoPath, filePathCompress, new ShortVideoUtils.ShortVideoCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                if (result != null) {
                                    albumVideo = new File(filePathCompress);
                                    mCallbackContext.success("ok");
                                } else {
                                    albumVideo = new File(videoPath);
                                    mCallbackContext.success("ok");
                                }
                            }
                        });
                    } catch (Exception e) {

                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {//取消
                    // Cancelling only shows a toast; the kept callback gets no answer.
                    ToastUtils.showShortToast("取消");
                } else {
                    ToastUtils.showShortToast("请重新选择");
                }
                break;
            case REQUEST_CODE_CAPTURE_CAMERA:
                if (Activity.RESULT_OK == resultCode) {//拍摄成功
                    cameraVideo = null;//每次拍摄回来之前先清空
                    try {
                        String filePathRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renrato_a/";
                        File fileRoot = new File(filePathRoot);
                        if (!fileRoot.exists()) {
                            fileRoot.mkdirs();
                        }
                        final String filePathCompress = filePathRoot + "CAPTURE_COMPRESS.mp4";
                        // Compresses the file the camera app wrote at mediaFilePath.
                        ShortVideoUtils.compressVideoResouce(mActivity, mediaFilePath, filePathCompress, new ShortVideoUtils.ShortVideoCallBack() {
                            @Override
                            public void onSuccess(String result) {
                                if (result != null) {
                                    cameraVideo = new File(filePathCompress);
                                    mCallbackContext.success("ok");
                                } else {
                                    cameraVideo = new File(mediaFilePath);
                                    mCallbackContext.success("ok");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Registers the original recording with the media store so the gallery shows
                    // it. It runs right after compression is started and does not depend on the
                    // compression result.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(mediaFilePath)));
                        mActivity.sendBroadcast(intent);
                    } else {
                        String path[] = new String[1];
                        path[0] = mediaFilePath;
                        MediaScannerConnection.scanFile(mActivity, path, null, null);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {//取消
                    ToastUtils.showShortToast("取消");
                } else {
                    ToastUtils.showShortToast("请重新选择");
                }
                break;
        }
    }

    /**
     * Gathers both slots, skipping null slots and files that no longer exist. When both hold
     * files, two requests go out and both report through the same mCallbackContext.
     */
    private void uploadFileList() {
        List<File> mList = new ArrayList<>();
        mList.add(albumVideo);
        mList.add(cameraVideo);
        boolean queued = false;
        if (mList.size() > 0) {
            for (File mFile : mList) {
                if (mFile != null && mFile.exists()) {
                    uploadFile(mFile);
                    queued = true;
                }
            }
        }
        // Reported here only when no file was queued; an upload answers with its own result.
        if (!queued) {
            mCallbackContext.success("ok");
        }
    }

    /**
     * Sends one file together with four form fields; businessDataId comes from the stored
     * preferences.
     */
    private void uploadFile(final File mFile) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("businessDataId", PreferenceUtils.getEXXCustomerId());
        params.put("businessDataType", businessDataType);
        params.put("orderNo", orderno);
        params.put("option", option);
        ArrayList<File> files = new ArrayList<>();
        files.add(mFile);

        String url_upload = "https://esale.example/yxx_insurance/api/insurance/carUploadImage2";
        NetUtils.upLoadFile(url_upload, params, files, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body that is not JSON, or one without a status field, goes to the catch
                    // and answers an error with the exception text.
                    JSONObject jsonObjects = new JSONObject(result);
                    // Only status "1" counts as success. A refusal or a missing field answers
                    // an error.
                    if (jsonObjects.getString("status").equals("1")) {
                        ToastUtils.showShortToast("上传成功");
                        // On success the compressed copy is deleted (the user's own video is kept)
                        // and both slots are cleared. A later upload call sends nothing until a
                        // new pick or recording.
                        if (mFile.getName().endsWith("_COMPRESS.mp4")) {
                            mFile.delete();//上传成功后删除压缩生成的该视频文件
                        }
                        mCallbackContext.success("ok");
                        albumVideo = null;
                        cameraVideo = null;
                    } else {
                        // The server's message is shown as a toast and also returned as the error
                        // text.
                        ToastUtils.showShortToast(jsonObjects.getString("message"));
                        mCallbackContext.error(jsonObjects.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mCallbackContext.error(e.toString());
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showShortToast(error);
                mCallbackContext.error(error);
            }
        });
    }
}
