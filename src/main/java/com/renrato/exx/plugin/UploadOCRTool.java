/*
 * Runs OCR on an identity card photo and a vehicle licence photo picked from the album and returns
 * the recognised fields as one JSON object to the web page. "isCard" and "vlCard" each open the
 * album for one image; onActivityResult answers "ok" and stores the compressed file list in
 * idimage_path or vlimagePath. "suerCard" takes the order number and calls isnotUpload, which
 * uploads the pending ID image first, then the licence, and each response callback calls
 * isnotUpload again until both lists are null and allJson is sent. allJson and mCallbackContext
 * are replaced on every execute call, so the sent object holds only results from the current
 * "suerCard" chain.
 */
package com.renrato.exx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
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
import java.util.LinkedList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * OCR识别
 */
public class UploadOCRTool extends CordovaPlugin {

	private Activity mActivity;
	private CallbackContext mCallbackContext;
	private String orders = "";

	/**
	 * A non-null list means that image is still waiting to be uploaded; uploadOcr sets it to null
	 * once its request starts.
	 */
	private List<File> vlimagePath;
	private List<File> idimage_path;
	private JSONObject allJson = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean flag = true;
		allJson = new JSONObject();
		L.e("args: " + args.toString());
		mActivity = this.cordova.getActivity();
		mCallbackContext = callbackContext;
		if (action.equals("isCard")) {
			nextIsCard();
		} else if (action.equals("vlCard")) {
			nextVlCard();
		} else if (action.equals("suerCard")) {
			// The order number is the first argument and is read only for "suerCard".
			orders = args.getString(0);
			isnotUpload();
		} else {
			flag = super.execute(action, args, callbackContext);
		}
		return flag;
	}

	private void nextIsCard() {
		Intent intent = new Intent(this.cordova.getActivity(), LocalAlbumActivity.class);
		intent.putExtra("maxNum", 1);
		// Request code 100 marks an ID card pick, which onActivityResult maps to type "01";
		// nextVlCard uses 101 for type "03".
		this.cordova.startActivityForResult(this, intent, 100);
	}

	private void nextVlCard() {
		Intent intent = new Intent(this.cordova.getActivity(), LocalAlbumActivity.class);
		intent.putExtra("maxNum", 1);
		this.cordova.startActivityForResult(this, intent, 101);
	}

	private void isnotUpload() {

		// The ID card is always tried before the licence, and only the head file of each list is
		// uploaded.
		if (idimage_path != null) {
			uploadOcr(idimage_path.remove(0), "01");
		} else if (vlimagePath != null) {
			uploadOcr(vlimagePath.remove(0), "03");
		} else {

			L.e(allJson.toString());
			// Also reached when "suerCard" runs with nothing picked, in which case the page
			// receives an empty object.
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, allJson);
			mPlugin.setKeepCallback(true);
			mCallbackContext.sendPluginResult(mPlugin);
		}
	}

	private void uploadOcr(File ocrpath, String idcard) {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("customerId", AppConfigs.CSID);
			JSONObject requestobj = new JSONObject();
			requestobj.put("businessDataId", AppConfigs.CSID);
			// The type code is sent as businessDataType; onSuccess reads the echoed value to
			// choose which fields to extract.
			requestobj.put("businessDataType", idcard);
			requestobj.put("orderNo", orders);
			requestobj.put("option", "");

			jsonobj.put("requestObject", requestobj);

			String key = "YOUR_SIGN_KEY";
			String message = jsonobj.toString();
			// The keyed MD5 digest covers the exact envelope string that is also sent as
			// requestMessage, and travels in the query string.
			sign = new MD5().getKeyedDigest(key, message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.e("=========" + ocrpath.getPath());
		L.e(jsonobj.toString() + "https://api.example/echannel_b2a/mobile/upload.action" + "&sign=" + sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		try {
			params.put("file", ocrpath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Clearing the pending list before posting makes the next isnotUpload call move on to the
		// licence or to the final result; without it the next call would call remove(0) on the
		// same list again.
		if (idcard.equals("01")) {
			idimage_path = null;
		} else if (idcard.equals("03")) {
			vlimagePath = null;
		}

		RenratoApi.post("https://api.example/echannel_b2a/mobile/upload.action" + "?sign=" + sign, params, uploadResponseHandler);

	}

	/**
	 * Every outcome, whether an error code, a parse failure or an HTTP failure, ends in one
	 * isnotUpload call, so the chain continues and the final object is sent with whatever was
	 * collected.
	 */
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			L.e(responseBody);

			JSONObject json;
			try {
				json = new JSONObject(responseBody);
				if (!json.getString("resultCode").equals("0")) {
					Toast.makeText(UploadOCRTool.this.cordova.getActivity(), json.getString("resultMessage"), 1000)
							.show();
					isnotUpload();
					return;
				} else {
					JSONObject requstobj = json.getJSONObject("responseObject");

					if (!requstobj.getString("resultCode").equals("0")) {
						ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
						isnotUpload();
						return;
					} else {
						// The echoed type decides the key: "01" fills "idcard", "03" fills
						// "vlcard", and any other value adds nothing.
						if (requstobj.getString("businessDataType").equals("01")) {
							JSONObject idocrjson = new JSONObject();
							// cardMsg holds a JSON string that must be parsed again; a missing
							// field throws JSONException, which the catch turns into a toast
							// asking for the correct document type.
							JSONObject idcardMsg = new JSONObject(requstobj.getString("cardMsg"));
							idocrjson.put("name", idcardMsg.getString("name"));
							idocrjson.put("idno", idcardMsg.getString("id_number"));
							allJson.put("idcard", idocrjson);
						} else if (requstobj.getString("businessDataType").equals("03")) {
							JSONObject vlocrjson = new JSONObject();
							JSONObject vlcardMsg = new JSONObject(requstobj.getString("cardMsg"));
							vlocrjson.put("PlateNo", vlcardMsg.getString("vehicle_license_main_plate_num"));
							vlocrjson.put("Type", vlcardMsg.getString("vehicle_license_main_vehicle_type"));
							vlocrjson.put("Owner", vlcardMsg.getString("vehicle_license_main_owner"));
							vlocrjson.put("Address", vlcardMsg.getString("address"));
							vlocrjson.put("UseCharacter", vlcardMsg.getString("vehicle_license_main_user_character"));
							vlocrjson.put("Model", vlcardMsg.getString("vehicle_license_main_model"));
							vlocrjson.put("Vin", vlcardMsg.getString("vehicle_license_main_vin"));
							vlocrjson.put("EngineNo", vlcardMsg.getString("vehicle_license_main_engine_no"));
							vlocrjson.put("RegisterDate", vlcardMsg.getString("vehicle_license_main_register_date"));
							vlocrjson.put("IssueDate", vlcardMsg.getString("vehicle_license_main_issue_date"));
							allJson.put("vlcard", vlocrjson);
						}
					}
				}
			} catch (JSONException e) {
				L.e("onSuccess JSONException: " + e);
				ToastCommom.createToastConfig().ToastShow(mActivity, "请选择正确的证件类型");
				e.printStackTrace();

			}

			isnotUpload();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			L.e("onFailure statusCode:" + statusCode + " responseBody:" + responseBody + " error:" + error);
			ToastCommom.createToastConfig().ToastShow(mActivity, "上传失败");
			isnotUpload();

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			// "ok" is sent at once with the callback kept open, before compression, so the page
			// knows the pick finished.
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, "ok");
			mPlugin.setKeepCallback(true);
			mCallbackContext.sendPluginResult(mPlugin);

			uploadAlbumPhotoes(this.cordova.getActivity(), "01");
		} else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
			PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, "ok");
			mPlugin.setKeepCallback(true);
			mCallbackContext.sendPluginResult(mPlugin);

			uploadAlbumPhotoes(this.cordova.getActivity(), "03");
		}
	}

	/**
	 * Any type other than "01" stores the files in vlimagePath.
	 */
	private void uploadAlbumPhotoes(Activity context, String idcard) {
		List<AlbumHelper.AlbumPhotoFile> checkItems = AlbumHelper.getInstance().getCheckedItems();
		if (checkItems != null && checkItems.size() != 0) {
			List<File> fileList = new LinkedList<File>();
			for (AlbumHelper.AlbumPhotoFile photoFile : checkItems) {
				fileList.add(new File(photoFile.getOriginalpath()));
			}

			if (idcard.equals("01")) {
				idimage_path = BitmapUtil.getSmallCompressFiles(this.cordova.getActivity(), fileList);

			} else {
				vlimagePath = BitmapUtil.getSmallCompressFiles(this.cordova.getActivity(), fileList);

			}

		} else {
			// With no checked items the pending list keeps whatever an earlier pick stored.
			return;
		}
	}

}
