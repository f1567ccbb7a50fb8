/*
 * Cordova plugin that lets the web layer choose a gallery video or record one, then upload it with
 * a signed request. "pickLocal" and "pickCamera" start the matching activity. onActivityResult
 * turns the result into a File in albumVideo or cameraVideo, and mHandler answers "ok". "upload"
 * builds the request from its arguments and posts each video field that is set, and
 * uploadResponseHandler clears them after a confirmed success. The video files live in fields
 * between calls, so a pick must finish before "upload".
 */
package com.renrato.exx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.dialog.DialogHelp;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;
import com.renrato.exx.util.ToastCommom;
import com.renrato.exx.util.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 *视频上传
 */
public class UploadMovie extends CordovaPlugin{

	public static final String ACTION_CAMERA = "pick";
	
	private String businessDataType = "";
	private String option = "";
	private String orderno = "";
	public static final int REQUEST_CODE_CAPTURE_CAMERA = 100;
	public static final int REQUEST_CODE_CAPTURE_ALBUM = 101;
	
	public static final int MSG_START_SEND_ALBUM_PHOTOES = 55;
	public static final int MSG_CONTINU_SEND_ALBUM_PHOTOES = 56;
	public static final int MSG_COMPLETE_SEND_ALBUM_PHOTOES = 57;
	public static final int MSG_ERRO_SEND_ALBUM_PHOTOES = 58;
	// 视频上传文件
	private String path="";
	/**
	 * Set by gallery and camera picks; uploadtest sends each one that is non-null, and both are
	 * reset to null after a confirmed upload.
	 */
	private File albumVideo = null;
    private File cameraVideo = null;
	/**
	 * Output location handed to the camera; if createMediaFile throws IOException it keeps its
	 * previous value, null on first use.
	 */
	private Uri fileUri; 
	/**
	 * Rebuilt by uploadtest on each upload; uploadResponseHandler checks its size to decide
	 * whether a success is still to be reported.
	 */
	final ArrayList<File> files = new ArrayList<File>();
	
	
	private Activity mActivity;
	private CallbackContext mCallbackContext;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		L.e("args: " + args.toString());
		mActivity = this.cordova.getActivity();
		mCallbackContext = callbackContext;
		if(action.equals("pickLocal")){
			openAlbum();
			// The notice appears as soon as the gallery opens, since gallery videos are not
			// length-limited the way camera recordings are.
			ToastCommom.createToastConfig().ToastShow(mActivity, "视频不能超过20秒");
		}else if(action.equals("pickCamera")){
			openCamera();
		} else if(action.equals("upload")){
			// Same argument order as the photo plugin: businessDataType, orderNo, option.
			businessDataType = args.getString(0);
			orderno = args.getString(1);
			option = args.getString(2);
			uploadtest();
		}else{
			result = super.execute(action, args, callbackContext);
		}
		return result;
	}
	// 打开相册
	public void openAlbum() {

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		this.cordova.startActivityForResult(this, intent,
				REQUEST_CODE_CAPTURE_ALBUM);
	}

	// 打开相机
	public void openCamera() {
	Intent videoIntent  = new Intent( MediaStore.ACTION_VIDEO_CAPTURE );
		try {
			fileUri = Uri.fromFile(UpdateManager.createMediaFile());
		} catch (IOException e) {
			e.printStackTrace();
		}
        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);                           // 设置视频文件保存的路径  
        // 1 is the high-quality end of the 0 to 1 range.
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);                          // 设置视频质量，范围为0~1  
        // Limits recording to 20 seconds, the same limit the gallery notice asks for.
        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);    
		this.cordova.startActivityForResult(this, videoIntent,REQUEST_CODE_CAPTURE_CAMERA);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REQUEST_CODE_CAPTURE_CAMERA:
			// The camera path needs returned intent data as well as RESULT_OK; the file is taken
			// from the returned URI, not from fileUri.
			if (android.app.Activity.RESULT_OK == resultCode&&null!=intent) {
			
				try {
				    // new File(URI) accepts only file: URIs; any other scheme throws
				    // IllegalArgumentException, which the catch turns into an error callback.
				    cameraVideo = new File(new URI(intent.getData().toString()));  
				   L.e(DialogHelp.bytes2kb(cameraVideo.length())+"压缩前...");
					mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
					} catch (Exception e) {
						e.printStackTrace();
						mCallbackContext.error(e.toString());
} 
			}
			break;
		case REQUEST_CODE_CAPTURE_ALBUM:
			if (android.app.Activity.RESULT_OK == resultCode) {
				try {
				Uri selectedVideo  = intent.getData();
			      // Resolves the gallery URI to a file-system path by querying only the DATA
			      // column.
			      String[] filePathColumn = {MediaStore.Video.Media.DATA};
			 
			      Cursor cursor = mActivity.getContentResolver().query(selectedVideo,
			              filePathColumn, null, null, null);
			      cursor.moveToFirst();
			 
			      int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			      // -1 means the result has no DATA column; the user is asked to pick again and
			      // the callback stays unanswered.
			      if(columnIndex==-1){
						ToastCommom.createToastConfig().ToastShow(mActivity, "请重新选择");
						return;
					}
			      path = cursor.getString(columnIndex);
			      L.e(path);
			      cursor.close();
			      
			      albumVideo = new File(path);
					// Only a non-empty path reaches mHandler; otherwise no "ok" is sent.
					if(!path.equals("")){
						mHandler.sendEmptyMessage(MSG_START_SEND_ALBUM_PHOTOES);
					}
				} catch (Exception e) {
					// Any failure here, OutOfMemoryError included, ends without a toast or a
					// callback.
					String ex=e+"";
				}catch(OutOfMemoryError e){
					  String ex=e+"";
				}
			} else {
				ToastCommom.createToastConfig().ToastShow(mActivity, "请重新选择");
			}
			
			break;
			
		default:
			// Any other request code only asks the user to pick again.
			ToastCommom.createToastConfig().ToastShow(mActivity, "请重新选择");
			break;
		}
	}
	
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_SEND_ALBUM_PHOTOES:

				// Answers "ok" for either pick path once the video file is known.
				mCallbackContext.success("ok");
					break;
			case MSG_ERRO_SEND_ALBUM_PHOTOES:
				break;
			case MSG_COMPLETE_SEND_ALBUM_PHOTOES:
				ToastCommom.createToastConfig().ToastShow(mActivity, "上传成功");
				
				break;
			case MSG_CONTINU_SEND_ALBUM_PHOTOES:
				ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
				break;
			case 123:
				DialogHelp.showLoadProgressDilog(mActivity);
				break;
			}
		}
	};
	
	// 上传数据
		private void uploadtest(){

			JSONObject jsonobj = new JSONObject();
			String sign = null;
			try {
				jsonobj.put("channelType", "3");
				jsonobj.put("customerId", AppConfigs.CSID);

				JSONObject requestobj = new JSONObject();
				requestobj.put("businessDataId", AppConfigs.CSID);
				requestobj.put("businessDataType",businessDataType);
				requestobj.put("orderNo",orderno );
				requestobj.put("option", option);
				jsonobj.put("requestObject", requestobj);

				sign = new MD5().getKeyedDigest("SIGN_KEY_PLACEHOLDER", jsonobj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			L.e(jsonobj.toString()
					+ "https://api.example/echannel_b2a/mobile/upload.action"
					+ "&sign=" + sign);
			// Both fields are listed, nulls included, and filtered in the loop, e.g. a gallery
			// pick alone gives one post, gallery plus camera gives two.
			files.clear();
			files.add(albumVideo);
			files.add(cameraVideo);
			RequestParams params = new RequestParams();
			params.put("requestMessage", jsonobj.toString());
			try {
						L.e("-------------"+files.size());
						for (int i = 0; i < files.size(); i++) {
							if(files.get(i)!=null){
								L.e("-------------");
							// The "file" entry is replaced before each post, and all posts share
							// uploadResponseHandler.
							params.put("file", files.get(i));
							RenratoApi.post("https://api.example/echannel_b2a/mobile/upload.action?sign="
											+ sign, params, uploadResponseHandler);
						}
					}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseBody) {
			L.e(responseBody);
				try {
					JSONObject json = new JSONObject(responseBody);
					// Success needs both the outer resultCode and responseObject.resultCode to
					// equal "0".
					if (json.getString("resultCode").equals("0")) {
						if (!json.getJSONObject("responseObject")
								.getString("resultCode").equals("0")) {
							ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
							mCallbackContext.error("上传失败");
						} else {
							// Reports "ok" only while files is non-empty; it is cleared here, so
							// later responses for the same batch send nothing.
							if (0 != files.size()) {
								ToastCommom.createToastConfig().ToastShow(mActivity, "上传成功");
								files.clear();
								albumVideo = null;
								cameraVideo = null;
								mCallbackContext.success("ok");
							}
						}
					} else {
						// An outer failure sends a fixed message rather than the server's
						// resultMessage.
						ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
						mCallbackContext.error("上传失败");
					}
				} catch (JSONException e) {
					L.d("onSuccess JSONException: " + e);
					e.printStackTrace();
					mCallbackContext.error(e.toString());
				}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
				// Every transport failure is shown as a video-too-large notice with the 20-second
				// hint, whatever the status code.
				ToastCommom.createToastConfig().ToastShow(mActivity,"上传失败，视频过大请重新选择（视频不超过20秒）");
				mCallbackContext.error("上传失败");
		}
	};
}
