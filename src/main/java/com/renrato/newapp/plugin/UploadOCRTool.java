/*
 * Lets the web page pick one image, send it for card recognition and get the recognized fields
 * back as JSON. "isCard" and "vlCard" set cardType to "01" or "03" and open the album picker on
 * Cordova's thread pool. onActivityResult then compresses the first picked image into uploadFile.
 * "suerCard" reads the order number, resets allJson and uploads that file. The upload response
 * fills allJson under "idcard" or "vlcard", and allJson is then returned through the shared
 * mCallbackContext.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadOCRTool extends CordovaPlugin {
    /**
     * Becomes "01" or "03" depending on which action ran last, and is sent as businessDataType
     * when uploadOcr runs.
     */
    private String cardType;
    private Activity cordovaActivity = null;

    /**
     * Every execute call replaces this, so the picker result and the upload response are answered
     * on whichever JavaScript call came most recently.
     */
    private CallbackContext mCallbackContext;
    /**
     * Holds the compressed image between the pick and the "suerCard" call. It is set in
     * uploadAlbumPhotoes and cleared only after a status "1" response or a parse error.
     */
    private File uploadFile = null;
    private String orders = "";
    /**
     * Rebuilt empty on each "suerCard", so the returned object holds at most one of "idcard" or
     * "vlcard".
     */
    private  JSONObject allJson  = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cordovaActivity = cordova.getActivity();

    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        mCallbackContext = callbackContext;
        if (action.equals("isCard")) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    nextIsCard();
                }
            });
            // The call is answered at once, while the picker is still opening on the thread pool.
            callbackContext.success("ok");

        } else if (action.equals("vlCard")) {

            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    nextVlCard();
                }
            });
            callbackContext.success("ok");
        } else if (action.equals("suerCard")) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If the first argument is missing, orders keeps its previous value
                        // (initially ""), and the upload still goes ahead.
                        orders = data.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    allJson = new JSONObject();
                    isnotUpload();
                }
            });

        }
        return true;


    }

    private void nextIsCard() {
        cardType = "01";
        // Same picker call as nextVlCard; the two differ only in the cardType they store first.
        ImageUtils.getPictureFromAlbum(cordovaActivity, 1, cordova, this);
    }

    private void nextVlCard() {
        cardType = "03";
        ImageUtils.getPictureFromAlbum(cordovaActivity, 1, cordova, this);
    }


    private void isnotUpload() {
        // If no compressed file is waiting, nothing is sent and no result is returned from here.
        if (uploadFile != null && uploadFile.exists()) {
            uploadOcr(uploadFile);
        }
    }


    private void uploadOcr(File file) {

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("businessDataId", PreferenceUtils.getEXXCustomerId());
        paramMap.put("businessDataType", cardType);
        paramMap.put("orderNo", orders);
        ArrayList<File> fileList = new ArrayList<File>();
        fileList.add(file);

        NetUtils.upLoadFile("https://upload.example/yxx_insurance/api/insurance/mobile/checkSHZandJSZ", paramMap, fileList, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String s) {


                try {
                    JSONObject json = new JSONObject(s);
                    // Any status other than "1" shows the server message and answers "ok" without
                    // touching uploadFile.
                    if (!json.getString("status").equals("1")) {

                        ToastUtils.showShortToast(json.getString("message"));
                        mCallbackContext.success("ok");
                        return;
                    } else {

                        JSONObject body = json.getJSONObject("responseBody");
                        // The type is read from the response, not from cardType, so the server's
                        // echo decides which branch parses the result.
                        JSONObject info = body.getJSONObject("responseObject");

                        if (info.getString("businessDataType").equals("01")) {
                            JSONObject idcard = new JSONObject();
                            // cardMsg arrives as a JSON string, not an object, so it is parsed a
                            // second time.
                            JSONObject cardMsg = new JSONObject(info.getString("cardMsg"));
                            JSONObject result = cardMsg.getJSONObject("result");

                            JSONObject name = result.getJSONObject("name");
                            JSONObject idno = result.getJSONObject("idno");
                            // For type "01", name and idno are required. If either is missing,
                            // getString throws, the catch below runs, and "idcard" is never added.
                            idcard.put("name", name.getString("words"));
                            idcard.put("idno", idno.getString("words"));
                            allJson.put("idcard", idcard);

                        } else if (info.getString("businessDataType").equals("03")) {
                            JSONObject card = new JSONObject();

                            JSONObject carMsg = new JSONObject(info.getString("cardMsg"));
                            JSONObject result = carMsg.getJSONObject("result");
                            // For type "03", each field is optional. For example, a result of
                            // {"plateno":{"words":"A1"}} alone yields vlcard {"PlateNo":"A1"}.
                            if (result.has("plateno")) {
                                JSONObject plateno = result.getJSONObject("plateno");
                                card.put("PlateNo", plateno.getString("words"));
                            }
                            if (result.has("vehicle_type")) {
                                JSONObject plateType = result.getJSONObject("vehicle_type");

                                card.put("Type", plateType.getString("words"));
                            }
                            if (result.has("owner")) {
                                JSONObject owner = result.getJSONObject("owner");

                                card.put("Owner", owner.getString("words"));
                            }
                            if (result.has("address")) {
                                JSONObject address = result.getJSONObject("address");

                                card.put("Address", address.getString("words"));
                            }
                            if (result.has("use_character")) {
                                JSONObject useCharacter = result.getJSONObject("use_character");

                                card.put("UseCharacter", useCharacter.getString("words"));
                            }
                            if (result.has("model")) {
                                JSONObject model = result.getJSONObject("model");

                                card.put("Model", model.getString("words"));
                            }

                            if (result.has("vin")) {
                                JSONObject vin = result.getJSONObject("vin");

                                card.put("Vin", vin.getString("words"));
                            }
                            if (result.has("engine_no")) {
                                JSONObject engine_no = result.getJSONObject("engine_no");

                                card.put("EngineNo", engine_no.getString("words"));
                            }
                            if (result.has("register_date")) {
                                JSONObject register_date = result.getJSONObject("register_date");

                                card.put("RegisterDate", register_date.getString("words"));
                            }
                            if (result.has("issue_date")) {
                                JSONObject issue_date = result.getJSONObject("issue_date");

                                card.put("IssueDate", issue_date.getString("words"));
                            }


                            allJson.put("vlcard", card);
                        }

                    }
                } catch (JSONException e) {
                    // After a parse error, execution falls through, so uploadFile is still cleared
                    // and allJson is returned, possibly empty.
                    e.printStackTrace();
                }


                uploadFile = null;
                mCallbackContext.success(allJson);


            }

            @Override
            public void onFail(String s) {
                // A failed request answers an error and keeps uploadFile for a retry.
                ToastUtils.showShortToast("上传失败");
                mCallbackContext.error(s);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Handles only request code 888 with RESULT_OK; every other result, including other
        // request codes, shows the cancel toast.
        if (resultCode == Activity.RESULT_OK && requestCode == 888) {
            ArrayList<String> pathList = intent.getStringArrayListExtra("picker_result");

            // Answers before compression runs, so the page is told "ok" even if the list turns out
            // to be empty.
            mCallbackContext.success("ok");
            uploadAlbumPhotoes(pathList);
        } else {
            ToastUtils.showShortToast("取消");
        }
    }

    /**
     * 压缩已选图片，留待上传
     *
     * @param selectedList 选择的相片位置信息集合
     */
    private void uploadAlbumPhotoes(List<String> selectedList) {
        // An empty or missing selection leaves any earlier uploadFile in place.
        if (selectedList == null || selectedList.size() == 0) {
            return;
        }

        String path = selectedList.get(0);//取第一张图
        File f = new File(path);

        // Only the first selected path is used, and it is compressed under the fixed name
        // "exxupload.jpg".
        uploadFile = BitmapUtil.getSmallCompressFile(cordova.getActivity(), f, "exxupload.jpg");


    }

}
