/*
 * Lets a web page pick or shoot one photo, compress it, upload it with a signed request and get
 * back the URL the server returns. execute stores three string arguments and the callback, then
 * opens a dialog; the album or camera button starts an activity whose result arrives in
 * onActivityResult. That method collects the chosen files, compresses them into compreFiles and
 * posts a start message to mHandler, which uploads the head file through uploadtest.
 * uploadResponseHandler parses the reply, appends visitUrl to photoIdS and posts a complete
 * message, whose handler sends that URL to the JavaScript callback. businessDataType, orderno,
 * option and mCallbackContext are read during the upload, so execute must run before any upload.
 */
package com.renrato.exx.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.exx.R;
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
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadNCarPhoto extends CordovaPlugin {
	/**
	 * onActivityResult uses these request codes to tell a camera result from an album result.
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;

	private Activity mActivity;
	public static final String ACTION_CAMERA = "uploadImage";
	private CallbackContext mCallbackContext;

	/**
	 * execute resets this to 1 on every call, so the album activity is always told to allow one
	 * photo.
	 */
	private int maxNum = 9; // 可选图片数

	private List<File> compreFiles;
	private int totalPhotos = 0;// 总共多少张
	/**
	 * Collects visitUrl values from successful replies; it is cleared at each start message and
	 * the complete message removes its head.
	 */
	private ArrayList<String> photoIdS = new ArrayList<String>();
	private String businessDataType = "";
	private String option = "";
	private String orderno = "";//订单号

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = true;
		L.e("args: " + args.toString());
		// This overrides the field's initial 9 before openAlbum can read it.
		maxNum = 1;

		mActivity = this.cordova.getActivity();
		if (action.equals(ACTION_CAMERA)) {
			// Arguments are positional: index 0 is the business data type, 1 the order number, 2
			// the option; a missing index makes getString throw JSONException.
			businessDataType = args.getString(0);
			orderno = args.getString(1);
			option = args.getString(2);
			// Kept so the asynchronous upload can report to the page long after execute has
			// returned.
			mCallbackContext = callbackContext;
			ShowPickDialog();
		} else {
			flag = super.execute(action, args, callbackContext);
		}
		return flag;
	}

	public void ShowPickDialog() {
		// 动态加载对话框视图

		final Dialog dialog = new Dialog(this.cordova.getActivity(), R.style.transparentFrameWindowStyle);
		View view = this.cordova.getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button albumButton = (Button) view.findViewById(R.id.photo);
		Button cameraButton = (Button) view.findViewById(R.id.takepic);
		Button cancelButton = (Button) view.findViewById(R.id.cancel);
		// 取消按钮消失
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss after the switch runs for every button, so the album and camera
				// buttons also close the dialog once their activity is started.
				switch (v.getId()) {
					case R.id.photo:
						openAlbum();
						break;
					case R.id.takepic:
						openCamera();
						break;
					case R.id.cancel:

						dialog.dismiss();
						break;
				}
				dialog.dismiss();
			}
		};
		albumButton.setOnClickListener(click);
		cameraButton.setOnClickListener(click);
		cancelButton.setOnClickListener(click);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获取window对象,这样可以设置dialog的位置和可操作的属性
		Window window = dialog.getWindow();
		// 设置窗口进入和退出的动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = this.cordova.getActivity().getWindowManager().getDefaultDisplay().getHeight();
		// 设置宽度铺满全屏
		wl.width = ViewGroup.LayoutParams.FILL_PARENT; // 宽度尽可能大的
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度设置为内容的最小高度
		dialog.onWindowAttributesChanged(wl);
		// Closing the dialog this way starts no activity, so the page's callback never receives a
		// result.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void openAlbum() {
		Intent intent = new Intent(this.cordova.getActivity(), LocalAlbumActivity.class);
		intent.putExtra("maxNum", maxNum);
		// The result comes back to this plugin's onActivityResult; the picked items are then read
		// from AlbumHelper, not from the returned intent.
		this.cordova.startActivityForResult(this, intent, REQUEST_CODE_CAPTURE_ALBUM);
	}

	public void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定存储路径，这样就可以保存原图了
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
		this.cordova.startActivityForResult(this, cameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
		L.e(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg").getPath());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case REQUEST_CODE_CAPTURE_CAMERA:
				// A cancelled or failed activity leaves the callback without any result.
				if (Activity.RESULT_OK == resultCode) {
					uploadCameraPhoto(this.cordova.getActivity());
				}
				break;
			case REQUEST_CODE_CAPTURE_ALBUM:
				if (Activity.RESULT_OK == resultCode) {
					uploadAlbumPhotoes(this.cordova.getActivity());
				}
				break;
		}
	}

	private void uploadCameraPhoto(Activity activity) {

		// A one-element list lets the camera photo go through the same compression call as album
		// picks.
		List<File> cameraPhotoes = new LinkedList<File>();
		cameraPhotoes.add(getCameraPhotoFile(this.cordova.getActivity()));
		L.e(cameraPhotoes.size() + "==========");

		compreFiles = BitmapUtil.getSmallCompressFiles(this.cordova.getActivity(), cameraPhotoes);
		// Posting a message instead of calling uploadtest directly runs the upload start on the
		// looper the handler was created on.
		mHandler.sendEmptyMessage(UploadNCarPhoto.MSG_START_SEND_ALBUM_PHOTOES);
	}

	public static final int MSG_START_SEND_ALBUM_PHOTOES = 55;
	public static final int MSG_CONTINU_SEND_ALBUM_PHOTOES = 56;
	public static final int MSG_COMPLETE_SEND_ALBUM_PHOTOES = 57;
	public static final int MSG_ERRO_SEND_ALBUM_PHOTOES = 58;

	/**
	 * Start uploads the head of compreFiles, complete sends the head of photoIdS to the page, and
	 * code 56 only shows a toast; code 58 has no case here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_START_SEND_ALBUM_PHOTOES:
					// A null or empty list uploads nothing and sends nothing to the callback.
					if (compreFiles != null && compreFiles.size() > 0) {
						totalPhotos = compreFiles.size();
						photoIdS.clear();
						// Only the head file is removed and uploaded; any further files stay in
						// compreFiles.
						uploadtest(compreFiles.remove(0));
					}
					break;
				case MSG_COMPLETE_SEND_ALBUM_PHOTOES:
					try {
						// When a parse failure posted this message without adding a URL, remove(0)
						// on the empty list throws and the catch below swallows it.
						PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, photoIdS.remove(0));
						// Keeping the callback open lets the same JavaScript callback receive
						// later results.
						mPlugin.setKeepCallback(true);
						mCallbackContext.sendPluginResult(mPlugin);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case MSG_CONTINU_SEND_ALBUM_PHOTOES:
					ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
					break;
			}
		}
	};

	/**
	 * A reply counts as a success only when the outer resultCode is "0" and the nested
	 * responseObject also has resultCode "0"; either error shows a toast and returns without
	 * posting, so the page gets no result.
	 */
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			L.e(responseBody);

			// Closes the progress dialog that uploadtest opened; onFailure does the same.
			DialogHelp.dismissProgressDialog();
			JSONObject json;
			try {
				json = new JSONObject(responseBody);
				if (!json.getString("resultCode").equals("0")) {
					Toast.makeText(UploadNCarPhoto.this.cordova.getActivity(), json.getString("resultMessage"), 1000)
							.show();
					return;
				} else {
					JSONObject requstobj = json.getJSONObject("responseObject");

					if (!requstobj.getString("resultCode").equals("0")) {
						ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
						return;
					} else {
						photoIdS.add(requstobj.getString("visitUrl"));
					}
				}
			} catch (JSONException e) {
				L.d("onSuccess JSONException: " + e);
				e.printStackTrace();

			}
			// Also reached after a JSONException, in which case no URL was added to photoIdS.
			mHandler.sendEmptyMessage(MSG_COMPLETE_SEND_ALBUM_PHOTOES);

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			L.e("onFailure statusCode:" + statusCode + " responseBody:" + responseBody + " error:" + error);
			DialogHelp.dismissProgressDialog();
			mHandler.sendEmptyMessage(MSG_CONTINU_SEND_ALBUM_PHOTOES);

		}
	};

	private void uploadtest(File file) {
		// The progress dialog stays up until one of the response callbacks dismisses it.
		DialogHelp.showLoadProgressDilog(mActivity);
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

			String key = "YOUR_SIGN_KEY";
			String message = jsonobj.toString();
			// The signature is a keyed MD5 digest of the exact serialized envelope, and the same
			// string is sent as requestMessage; if a JSONException occurred, sign stays null and
			// string concatenation puts "null" in the URL.
			sign = new MD5().getKeyedDigest(key, message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.e("=========" + file.getPath());
		L.e(jsonobj.toString() + "https://api.example/echannel_b2a/mobile/upload.action" + "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		try {
			// A missing file only prints the exception and the request is still posted without a
			// file part.
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		RenratoApi.post("https://api.example/echannel_b2a/mobile/upload.action" + "?sign=" + sign, params, uploadResponseHandler);

	}

	private File getCameraPhotoFile(Context context) {
		File temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg");
		L.e(temp.getPath());
		return temp;
	}

	private void uploadAlbumPhotoes(Activity context) {
		// Picked items come from the AlbumHelper singleton that the album activity fills, not from
		// the result intent.
		List<AlbumHelper.AlbumPhotoFile> checkItems = AlbumHelper.getInstance().getCheckedItems();
		if (checkItems != null && checkItems.size() != 0) {
			List<File> fileList = new LinkedList<File>();
			for (AlbumHelper.AlbumPhotoFile photoFile : checkItems) {
				fileList.add(new File(photoFile.getOriginalpath()));
			}

			compreFiles = BitmapUtil.getSmallCompressFiles(this.cordova.getActivity(), fileList);
			mHandler.sendEmptyMessage(UploadNCarPhoto.MSG_START_SEND_ALBUM_PHOTOES);

		} else {
			return;
		}
	}
}
