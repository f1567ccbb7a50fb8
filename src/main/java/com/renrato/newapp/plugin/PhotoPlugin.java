/*
 * Runs the same camera-or-album upload flow as PhotoPicker, started by a "getPhoto" call that also
 * supplies a phone and a type. execute reads both arguments on the thread pool, stores them and
 * the callback in fields, then shows the picture dialog. onActivityResult later rotates, registers
 * and compresses the image. uploadPhoto then sends the file with those two fields to a fixed
 * address. Each path through uploadPhoto's network callbacks answers the callback with success or
 * error. Since the arguments and the callback live in fields, a newer call overwrites them before
 * uploadPhoto reads them.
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
import android.text.TextUtils;
import android.util.Log;

import com.renrato.newapp.dialog.LoadingDialog;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.FileUtils;
import com.renrato.newapp.utils.ImageUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPlugin extends CordovaPlugin {

	private Activity cordovaActivity = null;
	private CallbackContext callback = null;
	/**
	 * Sent as form parameters by uploadPhoto. They stay empty strings until a getPhoto call sets
	 * them.
	 */
	private String phone = "";
	private String type = "";

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		cordovaActivity = cordova.getActivity();
	}

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callback) {
		this.callback = callback;
		if ("getPhoto".equals(action)) {
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// If either argument is missing or not a string, both fall back to fixed
						// values, even when the first one was read.
						phone = data.getString(0);
						type = data.getString(1);
					} catch (JSONException e) {
						phone = "13000000000";
						type = "1";
					}
					ImageUtils.showPictureDialog(cordovaActivity, 1, cordova,
							PhotoPlugin.this);
				}
			});
		}
		return true;
	}

	private void uploadPhoto(File file) {
		// Null or missing files are skipped, and the callback gets no answer.
		if (file == null || !file.exists()) {
			return;
		}

		final LoadingDialog loadingDialog = new LoadingDialog(cordovaActivity,
				"图片上传中...");
		loadingDialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", type);

		ArrayList<File> files = new ArrayList<File>();
		files.add(file);

		// Posts the single file, with phone and type, to a fixed upload address.
		NetUtils.upLoadFile("https://upload.example/app/my/uploadPic", params,
				files, new AsyncHttpCallBack() {

					@Override
					public void onSuccess(String result) {
						Log.e("uploadMyPhoto->Success", result);
						try {
							String resultCode = "";
							boolean success = false;
							String msg = "";
							String data = "";
							JSONObject obj = new JSONObject(result);
							// Missing keys give "" and false through the opt calls, so they do not
							// throw. For example, {"returnCode":"1","success":true,"data":"x"}
							// returns "x", while returnCode "1" with success false goes to the
							// error branch.
							resultCode = obj.optString("returnCode");
							success = obj.optBoolean("success", false);
							// An empty or absent returnCode is treated as a malformed reply.
							if (!TextUtils.isEmpty(resultCode)) {
								if ("1".equals(resultCode) && success) {
									data = obj.optString("data");
									callback.success(data);
								} else {
									msg = obj.optString("message");
									callback.error(msg);
									ToastUtils.showShortToast(msg);
								}
							} else {
								msg = "获取数据异常";
								callback.error(msg);
								ToastUtils.showShortToast(msg);
							}
						} catch (JSONException e) {
							// Only text that is not valid JSON reaches this catch, since every
							// field is read with opt calls.
							callback.error(e.toString());
							ToastUtils.showShortToast(e.toString());
						}
						// The dialog closes last, after the callback and any toast.
						loadingDialog.close();
					}

					@Override
					public void onFail(String error) {
						loadingDialog.close();
						ToastUtils.showShortToast("上传失败");
						// Network failures go back to JavaScript with the raw error text.
						callback.error(error);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 拍照
		if (requestCode == 666) {
			if (resultCode == Activity.RESULT_OK) {
				// Camera branch: the image at ImageUtils.capturePath is rotated upright in place
				// when its angle is non-zero.
				int degree = BitmapUtil.readPicDegree(ImageUtils.capturePath);
				if (degree != 0) {
					// 旋转图片
					Bitmap bitmap = BitmapFactory
							.decodeFile(ImageUtils.capturePath);
					Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(degree,
							bitmap);
					// The original bitmap is freed once the rotated copy exists.
					bitmap.recycle();
					BitmapUtil.saveBitmap(rotatedBitmap, ImageUtils.capturePath);
				}
				File fileAvatar = new File(ImageUtils.capturePath);

				// 不需要裁剪
				// 其次把文件插入到系统图库
				try {
					MediaStore.Images.Media.insertImage(cordovaActivity
							.getContentResolver(), ImageUtils.capturePath,
							fileAvatar.getName(), null);
				} catch (FileNotFoundException e) {
					// A failed gallery insert is only logged, and the upload still happens.
					e.printStackTrace();
				}
				// 最后通知图库更新
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					String[] paths = new String[] { ImageUtils.capturePath };
					MediaScannerConnection.scanFile(cordovaActivity, paths,
							null, null);
				} else {
					Intent media = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(fileAvatar);
					media.setData(uri);
					cordovaActivity.sendBroadcast(media);
				}
				// The compressed copy uses its own name, upload_a.jpg. On null, the full-size file
				// is uploaded.
				File compressFile = BitmapUtil.getSmallCompressFile(
						cordovaActivity, fileAvatar, "upload_a.jpg");
				if (compressFile != null) {
					uploadPhoto(compressFile);
					// The capture is removed only when a separate compressed file was uploaded.
					FileUtils.deleteFile(ImageUtils.capturePath);
				} else {
					uploadPhoto(fileAvatar);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				ToastUtils.showShortToast("取消");
			}
		} else if (requestCode == 888) { // 选择相册
			if (resultCode == Activity.RESULT_OK) {
				List<String> photoPaths = intent
						.getStringArrayListExtra("picker_result");
				// Only the first picked path is used; no path at all shows the failure toast.
				if (photoPaths != null && photoPaths.size() > 0) {
					File fileGet = new File(photoPaths.get(0));
					if (fileGet != null) {
						File compressFile = BitmapUtil.getSmallCompressFile(
								cordovaActivity, fileGet, "upload_a.jpg");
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

		// All results still reach the base class.
		super.onActivityResult(requestCode, resultCode, intent);
	}

}
