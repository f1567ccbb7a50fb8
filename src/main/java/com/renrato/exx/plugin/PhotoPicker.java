/*
 * Lets the web page pick a photo from the camera or an album screen, compress it and upload it,
 * then returns the server's visitUrl to JavaScript. A call to execute with "pick" stores the
 * callback and shows a bottom dialog. The chosen screen reports back through onActivityResult,
 * which fills compreFiles through BitmapUtil and posts MSG_START_SEND_ALBUM_PHOTOES to mHandler.
 * The handler uploads the head of compreFiles, and uploadResponseHandler posts the completion
 * message that sends the URL back. mCallbackContext is set in execute and used by every later
 * asynchronous step, so execute must run before any result arrives.
 */
package com.renrato.exx.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPicker extends CordovaPlugin {
	/**
	 * The request codes tell the two launched screens apart in onActivityResult.
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;
	private static final HashMap cache = null;
	public static final String ACTION_CAMERA = "pick";
	private Activity mActivity;
	private CallbackContext mCallbackContext;
	private AlertDialog mDialog;
	private String strNotice;
	private List<File> compreFiles; // 压缩后待上传的文件
	/**
	 * The what codes for mHandler: start begins the upload, continue is posted on HTTP failure and
	 * only shows a toast, and complete returns one URL.
	 */
	public static final int MSG_START_SEND_ALBUM_PHOTOES = 55;
	public static final int MSG_CONTINU_SEND_ALBUM_PHOTOES = 56;
	public static final int MSG_COMPLETE_SEND_ALBUM_PHOTOES = 57;
	public static final int MSG_ERRO_SEND_ALBUM_PHOTOES = 58;
	/**
	 * execute sets this to 1 before any screen opens, so the album screen always receives 1
	 * through the maxNum extra.
	 */
	private int maxNum = 9;
	private int totalPhotos = 0;// 本次上传的总照片数量
	/**
	 * Holds visitUrl strings. It is cleared when an upload starts, gets one entry per successful
	 * response, and the completion message takes one entry back out.
	 */
	private ArrayList<String> photoIdS = new ArrayList();
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the plugin, so
	 * handleMessage runs there and not on the HTTP thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_START_SEND_ALBUM_PHOTOES:
				// An empty or null compression result uploads nothing and sends no callback.
				if (compreFiles != null && compreFiles.size() > 0) {
					// 开始上传
					totalPhotos = compreFiles.size();
					photoIdS.clear();
					// Only the head file is removed and sent; no shown message sends the rest.
					uploadtest(compreFiles.remove(0));
				}

				break;
			case MSG_CONTINU_SEND_ALBUM_PHOTOES:
				ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
				break;
			case MSG_COMPLETE_SEND_ALBUM_PHOTOES:
				// 上传完成，将返回结果
				try {
					// If photoIdS were empty, remove(0) would throw IndexOutOfBoundsException,
					// which the catch below only prints.
					PluginResult mPlugin = new PluginResult(
							PluginResult.Status.OK, photoIdS.remove(0));
					// Keeping the callback lets the same JavaScript callback receive later results
					// too.
					mPlugin.setKeepCallback(true);
					mCallbackContext.sendPluginResult(mPlugin);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {

			L.e(responseBody);

			try {
				JSONObject json = new JSONObject(responseBody);
				// The response has two levels: the outer resultCode and a nested responseObject
				// resultCode. Both must be "0" before visitUrl is read.
				if (!json.getString("resultCode").equals("0")) {
					Toast.makeText(cordova.getActivity(),
							json.getString("resultMessage"), 1000).show();
					mCallbackContext.error(json.getString("resultMessage"));
					return;
				}
				JSONObject requstobj = json.getJSONObject("responseObject");
				if (!requstobj.getString("resultCode").equals("0")) {
					ToastCommom.createToastConfig().ToastShow(mActivity,
							"上传失败");
					mCallbackContext.error("上传失败");
					return;
				}
				photoIdS.add(requstobj.getString("visitUrl"));
			} catch (JSONException e) {
				L.d("onSuccess JSONException: " + e);
				e.printStackTrace();
				mCallbackContext.error(e.toString());
				return;
			}

			// This is reached only after visitUrl was added, so the completion handler has an
			// entry to remove.
			mHandler.sendEmptyMessage(MSG_COMPLETE_SEND_ALBUM_PHOTOES);

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseBody, Throwable error) {

			L.e("onFailure statusCode:" + statusCode + " responseBody:"
					+ responseBody + " error:" + error);
			// This posts a toast on the handler thread and fails the callback. The two steps are
			// independent of each other.
			mHandler.sendEmptyMessage(MSG_CONTINU_SEND_ALBUM_PHOTOES);
			mCallbackContext.error("上传失败");
		}
	};

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		L.e("args: " + args.toString());
		// This overrides the field default of 9 on every call.
		maxNum = 1;
		mActivity = cordova.getActivity();

		// Any other action falls through to CordovaPlugin's default handling.
		if (action.equals(ACTION_CAMERA)) {
			mCallbackContext = callbackContext;
			// No result is sent here; it comes later through mHandler or uploadResponseHandler.
			ShowPickDialog();
		} else {
			return super.execute(action, args, callbackContext);
		}

		return true;
	}

	/**
	 * 拍照和图库选择
	 */
	public void ShowPickDialog() {

		final Dialog dialog = new Dialog(cordova.getActivity(),
				R.style.transparentFrameWindowStyle);
		View view = cordova.getActivity().getLayoutInflater()
				.inflate(R.layout.photo_choose_dialog, null);
		Button albumButton = (Button) view.findViewById(R.id.photo);
		Button cameraButton = (Button) view.findViewById(R.id.takepic);
		Button cancelButton = (Button) view.findViewById(R.id.cancel);

		/**
		 * 点击时
		 * */
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button runs its action and then reaches the dismiss below the switch, so
				// every choice closes the dialog.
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

		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window offset is x 0 and y the full display height.
		wl.y = cordova.getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/** 打开相册 */
	public void openAlbum() {
		Intent intent = new Intent(cordova.getActivity(),
				LocalAlbumActivity.class);
		intent.putExtra("maxNum", maxNum);
		// Passing this routes the result to this plugin's onActivityResult.
		cordova.startActivityForResult(this, intent,
				PhotoPicker.REQUEST_CODE_CAPTURE_ALBUM);
	}

	/** 打开照相机 */
	public void openCamera() {
		// 用户选择了从照相机获取
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
		// The camera writes the full image to the EXTRA_OUTPUT file. getCameraPhotoFile rebuilds
		// the same path, so the two must stay in step.
		cordova.startActivityForResult(this, cameraIntent,
				PhotoPicker.REQUEST_CODE_CAPTURE_CAMERA);
		L.e(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")
				.getPath());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case PhotoPicker.REQUEST_CODE_CAPTURE_CAMERA:
			// Non-OK results, such as cancel, are ignored and no callback is sent.
			if (Activity.RESULT_OK == resultCode) {
				uploadCameraPhoto(cordova.getActivity());
			}
			break;
		case PhotoPicker.REQUEST_CODE_CAPTURE_ALBUM:
			if (Activity.RESULT_OK == resultCode) {
				// The result intent is not read. The selection is taken from AlbumHelper instead.
				uploadAlbumPhotoes(cordova.getActivity());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上传相机拍照照片
	 * 
	 * @param activity
	 */
	private void uploadCameraPhoto(Activity activity) {

		List<File> cameraPhotoes = new LinkedList<File>();
		// The single file is wrapped in a list so it goes through the same compression call as
		// album picks.
		cameraPhotoes.add(getCameraPhotoFile(cordova.getActivity()));
		L.e(cameraPhotoes.size() + "==========");
		compreFiles = BitmapUtil.getSmallCompressFiles(cordova.getActivity(),
				cameraPhotoes);
		mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);

	}

	private void uploadtest(File file) {
		JSONObject jsonobj = new JSONObject();// 发送信息载体
		String url = "https://api.example/echannel_b2a/mobile/upload.action";
		String sign = null;

		// The sign is a keyed MD5 over jsonobj.toString(). It must be computed after requestObject
		// is put, because that same string is sent as requestMessage.
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("customerId", AppConfigs.CSID);
			JSONObject requestobj = new JSONObject();
			requestobj.put("businessDataId", AppConfigs.CSID);
			requestobj.put("businessDataType", "photo");
			requestobj.put("orderNo", "");
			requestobj.put("option", "");
			jsonobj.put("requestObject", requestobj);
			sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		L.e("=========" + file.getPath());
		L.e(jsonobj.toString() + url + "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		try {
			// If the file is missing, the error is only printed and the request is still posted
			// without it.
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The post is asynchronous; its outcome arrives in uploadResponseHandler.
		RenratoApi.post(url + "?sign=" + sign, params, uploadResponseHandler);

	}

	/** 相机拍照的照片文件 */
	private File getCameraPhotoFile(Context context) {
		// This must match the EXTRA_OUTPUT path set in openCamera.
		File temp = new File(Environment.getExternalStorageDirectory()
				+ "/xiaoma.jpg");
		L.e(temp.getPath());
		return temp;
	}

	/**
	 * 上传相册照片：先压缩再上传
	 * 
	 * @param context
	 */
	private void uploadAlbumPhotoes(Activity context) {
		List<AlbumHelper.AlbumPhotoFile> checkItems = AlbumHelper.getInstance()
				.getCheckedItems();
		// With no selection it returns without compressing and without any callback.
		if (checkItems == null || checkItems.size() == 0) { // 相册未选择
			return;
		}

		List<File> fileList = new LinkedList<File>();
		for (AlbumHelper.AlbumPhotoFile photoFile : checkItems) {
			// Each checked item contributes its original path, in list order.
			fileList.add(new File(photoFile.getOriginalpath()));
		}

		// 压缩到指定路径
		compreFiles = BitmapUtil.getSmallCompressFiles(
				cordova.getActivity(), fileList);
		// 开始上传
		mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
	}

}
