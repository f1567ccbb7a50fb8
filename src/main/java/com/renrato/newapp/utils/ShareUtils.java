/*
 * Shares a web page link to a WeChat chat, the timeline or favourites, or opens the SMS composer.
 * The three WeChat methods differ only in scene and in whether a thumbnail is allowed. share
 * builds and sends the message and shrinks the thumbnail through BitmapUtil.bitmap2Bytes.
 */
package com.renrato.newapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享：网页到微信会话、朋友圈、收藏，及短信
 */
public class ShareUtils {

    public static void shareToWXSceneFriend(Activity activity, String url, String title, String desc, Bitmap thumb) {
        share(activity, url, title, desc, thumb, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToWXSceneTimeline(Activity activity, String url, String title, String desc, Bitmap thumb) {
        share(activity, url, title, desc, thumb, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareToWXSceneFavorite(Activity activity, String url, String title, String desc) {
        share(activity, url, title, desc, null, SendMessageToWX.Req.WXSceneFavorite);
    }

    /** 打开短信编辑，收件人 phone，内容 body */
    public static void sendSMS(Activity activity, String phone, String body) {
        // When no app handles smsto:, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)).putExtra("sms_body", body);
        activity.startActivity(intent);
    }

    private static void share(Activity activity, String url, String title, String desc, Bitmap thumb, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = desc;
        if (thumb != null) {
            // The thumbnail is squashed to 150×150 and kept under 32 KB; without a thumbnail, no
            // thumbData is set.
            msg.thumbData = BitmapUtil.bitmap2Bytes(Bitmap.createScaledBitmap(thumb, 150, 150, true), 32 * 1024);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The webpage prefix plus the current milliseconds marks which request a reply belongs to.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID").sendReq(req);
    }
}
