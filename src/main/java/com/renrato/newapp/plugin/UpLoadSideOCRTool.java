/*
 * Lets the web layer pick one card image from the album and upload it with an order number.
 * sideCard or sideVlCard records a card type and opens the album picker. The picker result arrives
 * in onActivityResult, which stores a compressed copy of the first chosen image in uploadFile.
 * sureCard then stores the order number and sends that file. Every reply goes through
 * mCallbackContext, which each execute call replaces, so results reach whichever call came last.
 */
package com.renrato.newapp.plugin;

import android.app.Activity;
import android.content.Intent;

import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.ImageUtils;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.ToastUtils;

import java.io.File;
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

public class UpLoadSideOCRTool extends CordovaPlugin {

	private Activity cordovaActivity = null;
	private CallbackContext mCallbackContext;
	private File uploadFile = null;
	private String orders = "";
	private JSONObject allJson = null;
	private String cardType;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		this.cordovaActivity = cordova.getActivity();
	}
	@Override
	public boolean execute(final String action, final JSONArray data, final CallbackContext callbackContext) {
		mCallbackContext = callbackContext;

		if(action.equals("sideCard")){
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					nextIsCard();
				}
			});
			// keepCallback leaves the JS callback open, so later upload errors can still reach it.
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,"ok");
			mPlugin.setKeepCallback(true);
			mCallbackContext.sendPluginResult(mPlugin);
		}else if(action.equals("sideVlCard")){
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					nextVlCard();
				}
			});
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,"ok");
			mPlugin.setKeepCallback(true);
			mCallbackContext.sendPluginResult(mPlugin);
			return true;
		}else if(action.equals("sureCard")){
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						orders = data.getString(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					allJson = new JSONObject();
					isnotUpload();
				}
			});
		}

		// sideCard also ends here; unknown actions return true as well, without any reply.
		return true;
	}
	private void nextIsCard() {
		// uploadOcr sends this value as businessDataType; the sideVlCard path uses "11" instead.
		cardType="02";
		ImageUtils.getPictureFromAlbum(cordovaActivity, 1,cordova,this);
	}
	private void nextVlCard() {
		cardType="11";
		ImageUtils.getPictureFromAlbum(cordovaActivity, 1,cordova,this);
	}
	private void isnotUpload() {
		// After a successful upload, uploadFile is set to null and this runs again, so the second
		// pass takes the else branch and tells JS ok. With no picked file, sureCard replies ok at
		// once.
		if(uploadFile != null && uploadFile.exists()){
			uploadOcr(uploadFile);
		} else {
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,"ok");
			mPlugin.setKeepCallback(true);
			mCallbackContext.sendPluginResult(mPlugin);
		}
	}

	private void uploadOcr(File file) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The form combines the customer id saved at sign-in, the card type from the last side
		// action and the order number from sureCard.
		map.put("businessDataId", PreferenceUtils.getEXXCustomerId());
		map.put("businessDataType", cardType);
		map.put("orderNo", orders);
		ArrayList<File> files = new ArrayList<File>();
		files.add(file);
		NetUtils.upLoadFile("https://upload.example/yxx_insurance/api/insurance/carUploadImage2", map, files, new AsyncHttpCallBack() {
			@Override
			public void onSuccess(String message) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(message);
					// Only status "1" counts as success. Any other status shows the server
					// message, fails the callback and keeps uploadFile, so a later sureCard sends
					// it again.
					if (jsonObject.getString("status").equals("1")) {//图片上传至服务器成功
					} else {
						ToastUtils.showShortToast(jsonObject.getString("message"));
						mCallbackContext.error(jsonObject.getString("message"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallbackContext.error(e.toString());
					return;
				}
				uploadFile = null;
				isnotUpload();
			}

			@Override
			public void onFail(String message) {
				ToastUtils.showShortToast("上传失败");
				mCallbackContext.error(message);
			}
		});
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 888 with RESULT_OK is handled as an album result; any other code or
		// result just shows a cancel toast.
		if(resultCode == Activity.RESULT_OK && requestCode == 888){//选择相册返回内容
			List<String> mSelectPath = data.getStringArrayListExtra("picker_result");
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK,"ok");
			mPlugin.setKeepCallback(true);
			mCallbackContext.sendPluginResult(mPlugin);
			uploadAlbumPhotoes(mSelectPath);
		}else{
			ToastUtils.showShortToast("取消");
		}
	}
	private void uploadAlbumPhotoes(List<String> uploadlist) {
		if(uploadlist == null || uploadlist.size() == 0)
			return;
		// Only the first selected path is used. It is compressed to a copy named exxupload.jpg; if
		// that returns null, a later sureCard finds no file and just replies ok.
		File uploadfile = new File(uploadlist.get(0));
		uploadFile = BitmapUtil.getSmallCompressFile(cordova.getActivity(), uploadfile, "exxupload.jpg");
	}


}
