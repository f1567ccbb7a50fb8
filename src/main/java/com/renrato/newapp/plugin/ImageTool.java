/*
 * Cordova plugin with two actions, and neither of them answers its callback. "compoundImage" turns
 * its second argument into a bitmap on Cordova's thread pool and shares it through the WeChat SDK,
 * to a chat or to the timeline as the first argument selects. "savePhoto" asks for storage
 * permissions first. It then saves, on the pool thread, either the image named by its argument or
 * a screenshot of the current activity, and posts to mHandler to show a toast. Both actions store
 * the host activity in cxt before queuing work, and the pool tasks read it from there.
 */
package com.renrato.newapp.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.activity.WebPluginActivity;
import com.renrato.newapp.utils.BitmapUtil;
import com.renrato.newapp.utils.ToastUtils;

import io.reactivex.functions.Consumer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ImageTool extends CordovaPlugin {


    private Context cxt;
    /**
     * Side length in pixels of the square share thumbnail; the image is scaled to 150 x 150
     * whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * The no-argument constructor binds it to the looper of the thread that creates the plugin, so
     * savePhoto's pool thread can post here to show the toast; any message shows the same text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.showShortToast("图片保存相册成功");
        }
    };
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("compoundImage")) {
            cxt = cordova.getActivity();
            // toString() accepts a number or a string, so a flag sent as 0 or "0" both become "0";
            // a missing index throws JSONException out of execute.
            final String flag = args.get(0).toString();
            final String bigimg = args.get(1).toString();
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    initFuc(flag,bigimg);
                }
            });
            return true;
        }else if (action.equals("savePhoto")) {
            cxt = cordova.getActivity();
            final String strUrl = args.get(0).toString();
            //需要申请运行时存储权限
            RxPermissions rxPermissions;
            // Reuses the RxPermissions instance held by either known host activity; any other host
            // gets a new one bound to it.
            if(cordova.getActivity() instanceof HomeActivity){
                rxPermissions = ((HomeActivity)cordova.getActivity()).getRxPermissions();
            }else if(cordova.getActivity() instanceof WebPluginActivity){
                rxPermissions = ((WebPluginActivity)cordova.getActivity()).getRxPermissions();
            }else{
               rxPermissions = new RxPermissions(cordova.getActivity());
            }

            // RxPermissions emits one Boolean for the pair, true only when both permissions are
            // granted.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            if(granted){
                                cordova.getThreadPool().execute(new Runnable() {
                                    public void run() {
                                        Bitmap bitmap;
                                        if(!strUrl.equals("")&&strUrl!=null){
                                            //如果存在，用地址保存到相册
                                            bitmap = BitmapUtil.srcTobitmap(strUrl);
                                        }else {
                                            //获取当前界面截屏
                                            bitmap =  BitmapUtil.screenShot((Activity) cxt);
                                        }
                                        BitmapUtil.saveBitmap(bitmap,cxt);
                                        mHandler.sendEmptyMessage(0);
                                    }
                                });

                            }else{
                                ToastUtils.showShortToast("请授予拍照和写外部存储SD卡的权限");
                            }

                        }
                    });

            return true;
        }
        return false;
    }
    private void initFuc(String flag, String bigimg) {

        Bitmap screenBitmap = BitmapUtil.srcTobitmap(bigimg);

        pickShare(flag,screenBitmap);
    }

    private void pickShare(String flag, Bitmap screenBitmap) {
        // Example: "0" shares to a chat (WXSceneSession) and "1" to the timeline; other numbers do
        // nothing, and a non-numeric flag throws NumberFormatException on the pool thread.
        switch (Integer.valueOf(flag)) {
            case 0:
                testShareImage2friend(cxt,screenBitmap);
                break;
            case 1:
                testShareImage2friends(cxt,screenBitmap);
                break;
        }
    }

    public void testShareImage2friend(Context context, Bitmap bmp) {
        share2Wx(true,context,bmp);
    }

    public void testShareImage2friends(Context context, Bitmap bmp) {
        share2Wx(false,context,bmp);
    }
    private void share2Wx(boolean wxSceneSession,Context mContext,Bitmap bmp){
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The thumbnail is made before this recycle, which frees bmp's pixels, so the scale above
        // still reads a live bitmap.
        bmp.recycle();
        msg.thumbData = BitmapUtil.bitmap2Bytes(thumbBmp, 32 * 1024);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = wxSceneSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        IWXAPI api = WXAPIFactory.createWXAPI(cxt, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }


    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds so each request gets its own transaction
        // string, e.g. "img" at 12345 ms gives "img12345"; a null type gives only the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
