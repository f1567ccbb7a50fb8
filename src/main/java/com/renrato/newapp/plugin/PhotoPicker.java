/*
 * Lets the web page pick a photo through the "pick" action and upload it. execute stores the
 * callback, then shows the picture dialog from the thread pool and passes this plugin to
 * ImageUtils. onActivityResult handles the image that comes back. It straightens a rotated
 * capture, adds it to the gallery, compresses it and hands the file to uploadPhoto. uploadPhoto
 * posts the file with the saved customer id and returns the server's visit URL. The callback is
 * one shared field, so a later execute call changes which JavaScript context receives the upload
 * result.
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

import com.renrato.newapp.base.Const;
import com.renrato.newapp.dialog.LoadingDialog;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.FileUtils;
import com.renrato.newapp.utils.ImageUtils;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 易行销拍照和相册
 */
public class PhotoPicker extends CordovaPlugin {

	private static final String TAG = "PhotoPicker";
	/**
	 * Host activity, set once in initialize. The loading dialog, gallery calls and compression all
	 * use it.
	 */
	private Activity cordovaActivity = null;
	/**
	 * Replaced on every execute call and read later by the upload callbacks.
	 */
	private CallbackContext callback = null;
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		cordovaActivity = cordova.getActivity();
	}
	
	@Override
	public boolean execute(String action, JSONArray arg1, CallbackContext _callback)
			 {
		callback = _callback;
		if ("pick".equals(action)) {
			cordova.getThreadPool().execute(new Runnable() {
				
				@Override
				public void run() {
					ImageUtils.showPictureDialog(cordovaActivity, 1, cordova, PhotoPicker.this);
				}
			});
		}
		// Every action returns true, including ones other than pick, which do nothing.
		return true;
	}
	
	private void uploadPhoto(File file) {
		// A null or missing file returns before any dialog is shown, and the callback gets no
		// answer.
		if (file == null || !file.exists()) {
			return;
		}
		
		// Both onSuccess and onFail close this dialog, so it stays up only while the request runs.
		final LoadingDialog loadingDialog = new LoadingDialog(cordovaActivity, "图片上传中...");
		loadingDialog.show();
		
		ArrayList<File> files = new ArrayList<File>();
		files.add(file);
		HashMap<String, String> params = new HashMap<String, String>();
		// The customer id comes from preferences, where RegesiterData saves it from the
		// getUserInfo payload.
		params.put("businessDataId", PreferenceUtils.getEXXCustomerId());
		params.put("businessDataType", "photo");
		params.put("orderNo", "");
		Log.e(TAG, "uploadPhoto: " + files + "/" + params);
		NetUtils.upLoadFile(Const.EXX_UPLOAD_IMAGE, params, files, new AsyncHttpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				Log.e(TAG, "onSuccess: " + result);
				loadingDialog.close();
				try {
					JSONObject obj = new JSONObject(result);
					// Only status "1" counts as success. responseBody is decrypted with Des and
					// must parse to JSON holding visitUrl, which is saved and also returned to
					// JavaScript.
					if (obj.getString("status").equals("1")) {
						String decryResponse = Des.decrypt(obj.getString("responseBody"));
						JSONObject object = new JSONObject(decryResponse);
						String visitUrl = object.getString("visitUrl");
						PreferenceUtils.setVisitUrl(visitUrl);
						callback.success(visitUrl);
					} else {
						// Any other status only shows the server message; neither success nor
						// error is sent.
						ToastUtils.showShortToast(obj.getString("message"));
					}
				} catch (Exception e) {
					// A JSON, missing-key or decrypt exception is shown and also returned through
					// callback.error.
					ToastUtils.showShortToast(e.toString());
					callback.error(e.toString());
				}
				
			}
			
			@Override
			public void onFail(String error) {
				// On a network failure the dialog closes and a toast appears; no error reaches
				// JavaScript.
				loadingDialog.close();
				ToastUtils.showShortToast("上传失败");
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 拍照
		if (requestCode == 666) {
			// Request 666 treats the file at ImageUtils.capturePath as the new shot.
			if (resultCode == Activity.RESULT_OK) {
				int degree = BitmapUtil.readPicDegree(ImageUtils.capturePath);
				// A non-zero angle means the image is decoded, rotated and written back to the
				// same path, so every later step sees the upright file.
				if (degree != 0) {
					// 旋转图片
					Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.capturePath);
					Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(degree, bitmap);
					// The source bitmap is freed as soon as the rotated copy exists and must not
					// be used after this point.
					bitmap.recycle();
					BitmapUtil.saveBitmap(rotatedBitmap, ImageUtils.capturePath);
				}
				File fileAvatar = new File(ImageUtils.capturePath);
				
				// 不需要裁剪
				// 其次把文件插入到系统图库
				try {
					// A FileNotFoundException here is only logged, and the upload still goes
					// ahead.
					MediaStore.Images.Media.insertImage(cordovaActivity.getContentResolver(), ImageUtils.capturePath, fileAvatar.getName(), null);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		        // 最后通知图库更新
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					// From KitKat on, the file is scanned through MediaScannerConnection. Older
					// versions get the scan-file broadcast instead.
					String[] paths = new String[] { ImageUtils.capturePath };
					MediaScannerConnection.scanFile(cordovaActivity, paths, null, null);
				} else {
					Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		            Uri uri = Uri.fromFile(fileAvatar);
		            media.setData(uri);
		            cordovaActivity.sendBroadcast(media);
				}
				// If no compressed copy named exxupload.jpg can be made (null), the original file
				// is uploaded.
				File compressFile = BitmapUtil.getSmallCompressFile(cordovaActivity, fileAvatar, "exxupload.jpg");
				if (compressFile != null) {
					uploadPhoto(compressFile);
					// The original capture is deleted only when a separate compressed copy was
					// handed to the upload.
					FileUtils.deleteFile(ImageUtils.capturePath);
				} else {
					uploadPhoto(fileAvatar);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ToastUtils.showShortToast("取消");
			}
		} else if (requestCode == 888) {	// 选择相册
			if (resultCode == Activity.RESULT_OK) {
				// Only the first path in the picker_result list is used. A missing or empty list
				// shows the failure toast.
				List<String> photoPaths = intent.getStringArrayListExtra("picker_result");
                if (photoPaths != null && photoPaths.size() > 0) {
                	File fileGet = new File(photoPaths.get(0));
                	if (fileGet != null) {
                		// Album images are compressed the same way, but the source file is never
                		// deleted.
                		File compressFile = BitmapUtil.getSmallCompressFile(cordovaActivity, fileGet, "exxupload.jpg");
						if (compressFile != null) {
							uploadPhoto(compressFile);
						} else {
							uploadPhoto(fileGet);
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
		
		// Every result, handled here or not, is still passed to the base class.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
}
