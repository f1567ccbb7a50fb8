/*
 * Cordova plugin that lets the web layer pick or shoot one car photo into one of five numbered
 * slots, then upload every filled slot with a signed request. The "pick" action records the slot
 * tag and shows a chooser. The chosen album or camera image is compressed, and mHandler moves it
 * into photoArray and answers "ok". The "upload" action builds the request envelope and posts each
 * slot's file, and uploadResponseHandler empties the slots once the server confirms. photoArray,
 * diffTag and mCallbackContext persist across calls, so a photo is only sent if its "pick"
 * finished before "upload".
 */
package com.renrato.exx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.dialog.DialogHelp;
import com.renrato.exx.ui.LocalAlbumActivity;
import com.renrato.exx.util.AlbumHelper;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.BitmapUtil;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;
import com.renrato.exx.util.ToastCommom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadCarPhoto extends CordovaPlugin {
	public static final String ACTION_CAMERA = "pick";

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the camera result from the album result.
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;

	/**
	 * Message codes for mHandler; only START and CONTINU trigger any behaviour there, and ERRO and
	 * COMPLETE fall through to a bare break.
	 */
	public static final int MSG_START_SEND_ALBUM_PHOTOES = 55;
	public static final int MSG_CONTINU_SEND_ALBUM_PHOTOES = 56;
	public static final int MSG_COMPLETE_SEND_ALBUM_PHOTOES = 57;
	public static final int MSG_ERRO_SEND_ALBUM_PHOTOES = 58;
	private static final HashMap cache = null;
	// 用于存放缩略图路径
	private List<File> compreFiles;

	private Activity mActivity;
	private CallbackContext mCallbackContext;
	private AlertDialog mDialog;
	private String strNotice;

	/**
	 * Non-null entries of photoArray gathered by uploadtest; uploadResponseHandler checks its size
	 * to decide whether a success is still to be reported.
	 */
	private ArrayList<File> photoIdS = new ArrayList<File>();
	/**
	 * Selection limit passed to LocalAlbumActivity; execute sets it to 1 on every call, so the
	 * album always opens with 1.
	 */
	private int maxNum = 9;

	private String businessDataType = "";
	private String option = "";
	private String orderno = "";
	/**
	 * Slot tag taken from args[3] of "pick"; "01" to "05" select photoArray index 0 to 4, and any
	 * other value stores nothing.
	 */
	private String diffTag = "";
	private boolean isReplace = true;
	/**
	 * One compressed file per slot, null meaning empty; replaced with a fresh empty array after a
	 * confirmed upload.
	 */
	private File[] photoArray = new File[5];

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		L.e("args: " + args.toString());
		maxNum = 1;
		mActivity = this.cordova.getActivity();
		mCallbackContext = callbackContext;
		if (action.equals(ACTION_CAMERA)) {
			// getString throws JSONException when args has no index 3, and that exception
			// propagates out of execute.
			diffTag = args.getString(3);
			// The first listener passed opens the album, the second the camera.
			DialogHelp.ShowPickDialog(mActivity, new View.OnClickListener() {
				public void onClick(View v) {
					openAlbum();
				}
			}, new View.OnClickListener() {
				public void onClick(View v) {
					openCamera();
				}
			});
			
		} else if(action.equals("upload")){
			// "upload" expects args in the order businessDataType, orderNo, option; the files come
			// from photoArray filled by earlier picks.
			businessDataType = args.getString(0);
			orderno = args.getString(1);
			option = args.getString(2);
			uploadtest(photoArray);
		}else {
			// Unknown actions go to CordovaPlugin's default handling, which reports them as not
			// handled.
			result = super.execute(action, args, callbackContext);
		}
		return result;
	}

	// 打开相册
	public void openAlbum() {
		Intent intent = new Intent(this.cordova.getActivity(),
				LocalAlbumActivity.class);
		intent.putExtra("maxNum", maxNum);
		this.cordova.startActivityForResult(this,
				intent, REQUEST_CODE_CAPTURE_ALBUM);
	
	}

	// 打开相机
	public void openCamera() {
		Intent cameraIntent = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// The camera writes to a fixed file in external storage, and getCameraPhotoFile reads back
		// the same path, so both must name the same file.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"xiaoma.jpg")));
		this.cordova.startActivityForResult(this, cameraIntent,REQUEST_CODE_CAPTURE_CAMERA);
		L.e(new File(Environment.getExternalStorageDirectory(),"xiaoma.jpg").getPath());
	}

	/**
	 * Only RESULT_OK proceeds; a cancelled chooser leaves photoArray unchanged and the callback
	 * unanswered.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REQUEST_CODE_CAPTURE_CAMERA:
			if (android.app.Activity.RESULT_OK == resultCode) {
				uploadCameraPhoto(this.cordova.getActivity());
			}
			break;
		case REQUEST_CODE_CAPTURE_ALBUM:
			if (android.app.Activity.RESULT_OK == resultCode) {
				uploadAlbumPhotoes(this.cordova.getActivity());
			}
			break;
		}
	}
	// 上传相机照片
	private void uploadCameraPhoto(Activity activity) {
		List<File> cameraPhotoes = new LinkedList<File>();
		// The single camera file is wrapped in a list so it goes through the same compression
		// helper as album picks.
		cameraPhotoes.add(getCameraPhotoFile(this.cordova.getActivity()));
		L.e(cameraPhotoes.size() + "==========");
		compreFiles = BitmapUtil.getSmallCompressFiles(
				this.cordova.getActivity(), cameraPhotoes);
		
		// Slot assignment and the "ok" callback are left to mHandler rather than done here.
		mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
	}

	/**
	 * Builds the request envelope from the fields set by execute, signs it, and posts one request
	 * per filled slot.
	 */
	private void uploadtest(File[] files) {
		
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("customerId", AppConfigs.CSID);

			JSONObject requestobj = new JSONObject();
			requestobj.put("businessDataId", AppConfigs.CSID);
			requestobj.put("businessDataType", businessDataType);
			requestobj.put("orderNo", orderno);
			requestobj.put("option", option);
			jsonobj.put("requestObject", requestobj);

			// The signature is a keyed digest of the exact JSON string later sent as
			// requestMessage, so the JSON must not change after this line.
			sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.e(jsonobj.toString()
				+ "https://api.example/echannel_b2a/mobile/upload.action"
				+ "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		try {
			// Compacts photoArray, e.g. slots 0 and 3 filled give photoIdS a size of 2 and lead to
			// two posts.
			photoIdS.clear();
			for (int i = 0; i < files.length; i++) {
				if(files[i] != null)
					photoIdS.add(files[i]);
			}
			L.e("=========" + photoIdS.size());
			for (int i = 0; i < photoIdS.size(); i++) {
				L.e("=====================" + i);
				// Before each post the "file" entry is replaced by the current photo; every post
				// shares uploadResponseHandler, so it can run once per file.
				params.put("file", photoIdS.get(i));
				RenratoApi.post("https://api.example/echannel_b2a/mobile/upload.action?sign="+ sign, params, uploadResponseHandler);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取保存相机图片文件
	 */
	private File getCameraPhotoFile(Context context) {
		// Same external-storage path that openCamera handed to the camera as its output.
		File temp = new File(Environment.getExternalStorageDirectory()
				+ "/xiaoma.jpg");
		L.e(temp.getPath());
		return temp;
	}

	/**
	 * Reads the selection LocalAlbumActivity left in the AlbumHelper singleton; with nothing
	 * checked it returns without answering the callback.
	 */
	private void uploadAlbumPhotoes(Activity context) {
		List<AlbumHelper.AlbumPhotoFile> checkItems = AlbumHelper.getInstance()
				.getCheckedItems();
		if (null == checkItems || 0 == checkItems.size()) {
			return;
		} else {
			List<File> fileList = new LinkedList<File>();
			for (AlbumHelper.AlbumPhotoFile photoFile : checkItems) {
				fileList.add(new File(photoFile.getOriginalpath()));
			}
			compreFiles = BitmapUtil.getSmallCompressFiles(
					this.cordova.getActivity(), fileList);
			mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_SEND_ALBUM_PHOTOES:
				// Only the first compressed file moves into the slot named by diffTag, e.g. "03"
				// fills photoArray[2]; an unmatched tag stores nothing but still sends "ok".
				if (null != compreFiles && compreFiles.size() > 0) {
					if(diffTag.equals("01"))
						photoArray[0] = compreFiles.remove(0);
					else if(diffTag.equals("02"))
						photoArray[1] = compreFiles.remove(0);
					else if(diffTag.equals("03"))
						photoArray[2] = compreFiles.remove(0);
					else if(diffTag.equals("04"))
						photoArray[3] = compreFiles.remove(0);
					else if(diffTag.equals("05"))
						photoArray[4] = compreFiles.remove(0);
					mCallbackContext.success("ok");
					}
				break;
			case MSG_ERRO_SEND_ALBUM_PHOTOES:
				break;
			case MSG_COMPLETE_SEND_ALBUM_PHOTOES:
				break;
			case MSG_CONTINU_SEND_ALBUM_PHOTOES:
				// Posted from onFailure so the failure toast is shown through this handler.
				ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
				break;
			}
		}
	};

	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			L.e(responseBody);
			try {
				JSONObject json = new JSONObject(responseBody);
				// Success needs both the outer resultCode and responseObject.resultCode to equal
				// "0"; an inner failure sends a fixed error, an outer one relays resultMessage.
				if (json.getString("resultCode").equals("0")) {
					if (!json.getJSONObject("responseObject")
							.getString("resultCode").equals("0")) {
						ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
						mCallbackContext.error("上传失败");
					} else {
						// Reports "ok" and empties the slots only while photoIdS still holds
						// files; since it is cleared here, later responses for the same batch send
						// nothing.
						if (0 != photoIdS.size()) {
							ToastCommom.createToastConfig().ToastShow(mActivity, "上传成功");
							photoIdS.clear();
							photoArray = new File[5];
							mCallbackContext.success("ok");
						}
					}
				} else {
					Toast.makeText(cordova.getActivity(),
							json.getString("resultMessage"), Toast.LENGTH_LONG)
							.show();
					mCallbackContext.error(json.getString("resultMessage"));
				}
			} catch (JSONException e) {
				L.d("onSuccess JSONException: " + e);
				e.printStackTrace();
				// An unparseable body or a missing key ends in an error callback carrying the
				// exception text.
				mCallbackContext.error(e.toString());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {
			L.e("onFailure statusCode:" + statusCode + " responseBody:"
					+ responseBody + " error:" + error);
			// The toast goes through mHandler, then the JavaScript side gets the error.
			mHandler.sendEmptyMessage(MSG_CONTINU_SEND_ALBUM_PHOTOES);
			mCallbackContext.error("上传失败");
		}
	};
	
	
}
