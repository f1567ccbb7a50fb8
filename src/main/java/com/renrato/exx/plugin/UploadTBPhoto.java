/*
 * Lets the web page pick photos from a local album or the camera, compresses them, queues them,
 * and later uploads the queue with a signed JSON request. The "pick" action opens a chooser
 * dialog, and the activity result goes to uploadCameraPhoto or uploadAlbumPhotoes. Both hand the
 * compressed files to mHandler, which appends them to photoIdS and completes the stored callback.
 * The "upload" action stores three string arguments and calls uploadtest, which posts once per
 * queued file; uploadResponseHandler clears the queue on a fully successful reply. mActivity and
 * mCallbackContext are overwritten on every execute call, so asynchronous results complete the
 * callback of the most recent call.
 */
package com.renrato.exx.plugin;

import android.app.Activity;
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
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTBPhoto extends CordovaPlugin {

	/**
	 * Action name sent from JavaScript to open the album/camera chooser.
	 */
	public static final String ACTION_CAMERA = "pick";
	/**
	 * Request codes let onActivityResult tell a camera result from an album result.
	 */
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;
	/**
	 * Message codes for mHandler; the shown code posts MSG_START_SEND_ALBUM_PHOTOES and
	 * MSG_CONTINU_SEND_ALBUM_PHOTOES.
	 */
	public static final int MSG_START_SEND_ALBUM_PHOTOES = 55;
	public static final int MSG_CONTINU_SEND_ALBUM_PHOTOES = 56;
	public static final int MSG_COMPLETE_SEND_ALBUM_PHOTOES = 57;
	public static final int MSG_ERRO_SEND_ALBUM_PHOTOES = 58;

	private Activity mActivity;
	private CallbackContext mCallbackContext;
	
	/**
	 * Compressed output of the latest pick; replaced on each pick and copied into photoIdS by
	 * mHandler.
	 */
	private List<File> compreFiles;
	
	/**
	 * Upload queue that grows across picks and is emptied only when the server reply has both
	 * resultCode values equal to "0".
	 */
	private ArrayList<File> photoIdS = new ArrayList<File>();
	
	/**
	 * Passed to the album activity as the "maxNum" extra.
	 */
	private int maxNum = 500;

	  /**
	   * Filled from arguments 0, 1 and 2 of the "upload" action and read by uploadtest when it
	   * builds requestObject.
	   */
	  private String businessDataType ="";
	  private String option =""; 
	  private String orderno="";
	

	/**
	 * Returns true for both handled actions even though their work finishes later; "pick" returns
	 * before any photo exists, and the callback is completed by mHandler or the response handler.
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		L.e("args: "+ args.toString());
		boolean result = true;
		mActivity = this.cordova.getActivity();
		mCallbackContext = callbackContext;
		  
		if (action.equals(ACTION_CAMERA)) {
			DialogHelp.ShowPickDialog(mActivity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openAlbum(); 
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCamera();
				}
			});
			  
		} else if (action.equals("upload")) {
			// getString throws JSONException if fewer than three arguments arrive, which leaves
			// execute before uploadtest runs.
			businessDataType = args.getString(0);
			 orderno = args.getString(1);
			 option = args.getString(2);

			this.uploadtest();
			
		}
		else {
			// Any other action is delegated to the base class.
			result = super.execute(action, args, callbackContext);
		}
		return result;
	}

	/**
	 * 跳转到相册.
	 */
	public void openAlbum() {

		// The album activity's selection is read back through the AlbumHelper singleton, not from
		// the result Intent.
		Intent localAlbumIntent = new Intent(cordova.getActivity(), LocalAlbumActivity.class);
		localAlbumIntent.putExtra("maxNum", maxNum);
		cordova.startActivityForResult(this,localAlbumIntent, REQUEST_CODE_CAPTURE_ALBUM);
	}

	/**
	 * 跳转到照相机页面.
	 */
	public void openCamera() {
		// The camera writes the full image to a fixed file on external storage, which
		// getCameraPhotoFile reads back; each capture overwrites the previous one.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
		cordova.startActivityForResult(this, cameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
		
		L.e(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg").getPath());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code other than RESULT_OK, such as a cancel, does nothing, so the pending
		// callback gets no result.
		switch (requestCode) {
			case REQUEST_CODE_CAPTURE_CAMERA:
				if (Activity.RESULT_OK == resultCode) {
					uploadCameraPhoto(cordova.getActivity());
				}
				break;
			case REQUEST_CODE_CAPTURE_ALBUM:
				if (Activity.RESULT_OK == resultCode) {
					uploadAlbumPhotoes(cordova.getActivity());
				}
				break;
		}
	}

	/**
	 * 照相后压缩照片并加入待上传列表
	 */
	private void uploadCameraPhoto(Activity activty) {
		// A one-element list lets the camera photo share the compressor used for album picks.
		List<File> files = new LinkedList<File>();
		files.add(getCameraPhotoFile(cordova.getActivity()));
		L.e(files.size()+"==========");
		compreFiles = BitmapUtil.getSmallCompressFiles(cordova.getActivity(), files);
		mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
	}
	
	
	private void uploadtest() {

		JSONObject jsonobj = new JSONObject();

		    
		// If building the JSON throws, sign stays null and the string "null" is sent as the sign
		// query value.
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
			
			// The digest covers the exact serialized string, and the same toString output is sent
			// as requestMessage, so both sides see identical text.
			sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
				            
	         
		} catch (JSONException e) {
			  e.printStackTrace();
		}
		
		 
		  
		  
		L.e(jsonobj.toString()+"https://api.example/echannel_b2a/mobile/upload.action"+"&sign="+sign);
		
		RequestParams params = new RequestParams();
		 params.put("requestMessage", jsonobj.toString());
		  
		try { 
			L.e("========="+photoIdS.size());
			// One POST per queued file, each with the same requestMessage and sign and that
			// iteration's "file" entry; an empty queue sends nothing and leaves the callback
			// pending.
			for (int j = 0; j < photoIdS.size(); j++) {
			  
				 params.put("file", photoIdS.get(j));

			        

			     RenratoApi.post("https://api.example/echannel_b2a/mobile/upload.action"+"?sign="+sign, params, uploadResponseHandler);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
     }
	
	/**
	 * Receives the handoff from the pick paths and the failure signal from uploadResponseHandler,
	 * and completes the stored callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_SEND_ALBUM_PHOTOES:{
				// A null or empty compression result posts no success, so the JavaScript callback
				// stays pending.
				if(compreFiles != null && compreFiles.size() >0){
					for (int i = 0; i < compreFiles.size(); i++) {
						photoIdS.add(compreFiles.get(i));
					}  
					mCallbackContext.success("ok");
				}
			}
				break;  
			// Posted from onFailure; shows the failure toast but still reports "ok", so JavaScript
			// only learns that the attempt ended.
			case MSG_CONTINU_SEND_ALBUM_PHOTOES:
				mCallbackContext.success("ok");
				ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
                break;
			case MSG_COMPLETE_SEND_ALBUM_PHOTOES:
				mCallbackContext.success("ok");
				ToastCommom.createToastConfig().ToastShow(mActivity, "上传成功");
				break;
			case MSG_ERRO_SEND_ALBUM_PHOTOES:
				break;
			}
		}
	};
	
	 /**
	  * Shared by every POST from uploadtest, so the first fully successful reply clears photoIdS
	  * and later replies skip the toast and callback.
	  */
	 private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, String responseBody) {
	            L.e(responseBody);
	            try {
					 JSONObject json = new JSONObject(responseBody);
					 // Success needs two levels: the outer resultCode and then
					 // responseObject.resultCode must both be the string "0".
					 if(json.getString("resultCode").equals("0")){
						 
						 JSONObject responseObj = json.getJSONObject("responseObject"); 
						 
						 if(responseObj.getString("resultCode").equals("0")){
						     if(photoIdS.size()!=0)
						     { 
						  	     ToastCommom.createToastConfig().ToastShow(mActivity, "上传成功");
						         photoIdS.clear();
						         mCallbackContext.success("ok");
						     }
						 }
						 else{
							 
							 ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
							 mCallbackContext.success("ok");
						 }
					  	}
					 else{
						 // An outer failure shows the server's resultMessage and still reports
						 // "ok".
						 Toast.makeText(cordova.getActivity(), json.getString("resultMessage"), Toast.LENGTH_LONG).show();
						  mCallbackContext.success("ok");
					 }
					 
				} catch (JSONException e) {
					L.d("onSuccess JSONException: "+e);
					e.printStackTrace();
				}
	        }

	        @Override
	        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
	        	L.e("onFailure statusCode:"+statusCode+" responseBody:"+responseBody +" error:"+error);
	        	mHandler.sendEmptyMessage(MSG_CONTINU_SEND_ALBUM_PHOTOES);
	        }

	    };
		
	
	/**
	 * 获取照相后的文件.
	 */
	private File getCameraPhotoFile(Context context) {
		
		  // Same path that openCamera handed to the camera; the file's existence is not checked
		  // here.
		  File  temp = new File(Environment.getExternalStorageDirectory() + "/xiaoma.jpg"); 
		  
		   L.e(temp.getPath());
		return temp;
	}

	/**
	 * 相册选择照片后压缩并加入待上传列表.
	 */
	private void uploadAlbumPhotoes(Activity context) {
		// The selection is left in the AlbumHelper singleton by the album activity; an empty or
		// null list returns without completing the callback.
		List<AlbumHelper.AlbumPhotoFile> filterPhotoFile = AlbumHelper.getInstance().getCheckedItems();
		if (null == filterPhotoFile || 0 == filterPhotoFile.size()) {
			return;
		}
		List<File> files = new LinkedList<File>();
		for (AlbumHelper.AlbumPhotoFile photoFile : filterPhotoFile) {
			files.add(new File(photoFile.getOriginalpath()));
		}
		compreFiles = BitmapUtil.getSmallCompressFiles(cordova.getActivity(), files);
		mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
	}

}
