/*
 * Shares a title, text, link and bundled image through Frontia's social share for "shareContent".
 * Its args are a numeric flag, the content and the link. Each call first rebuilds the share
 * settings and content in initFuc, then pickShare maps the flag to one media type. Results reach
 * the user only through toasts from ShareListener, and JavaScript receives no callback. Other
 * actions return false.
 */
package com.renrato.exx.plugin;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.renrato.exx.R;
import com.renrato.exx.util.BDPushUtils;
import com.renrato.exx.util.L;
import com.renrato.exx.util.ToastCommom;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ShareTool extends CordovaPlugin {

	private Context cxt;
	/**
	 * A single content object is reused across calls, with each call overwriting its fields in
	 * initFuc.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private FrontiaSocialShare mSocialShare;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (action.equals("shareContent")) {

			L.e(args.toString());
			cxt = cordova.getActivity();
			// The arguments are read by position with args.get(i).toString(). A missing index
			// throws JSONException out of execute.
			String flag = args.get(0).toString();
			String content = args.get(1).toString();
			String url = args.get(2).toString();

			// initFuc must come first because it assigns mSocialShare, which pickShare uses.
			initFuc(content, url);
			pickShare(flag);

		} else {
			return false;
		}
		return true;
	}

	private void initFuc(String content, String url) {

		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(cxt);

		// 新浪微博appkey选择
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
				BDPushUtils.getMetaValue(cxt, "api_key"));
		// The first client id above comes from BDPushUtils.getMetaValue with key "api_key"; these
		// ones are fixed strings.
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QZONE.toString(),
				"QQ_APP_ID_PLACEHOLDER");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QQFRIEND.toString(),
				"QQ_APP_ID_PLACEHOLDER");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.QQWEIBO.toString(),
				"QQ_APP_ID_PLACEHOLDER");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN.toString(),
				"WEIXIN_APP_ID_PLACEHOLDER");
		mSocialShare.setClientId(
				FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
				"WEIXIN_APP_ID_PLACEHOLDER");

		mImageContent.setTitle("来自易行销的分享");
		mImageContent
				.setContent(content);
		mImageContent.setLinkUrl(url);
		// The bitmap is decoded from the drawable again on every call.
		mImageContent.setImageData(BitmapFactory.decodeResource(
				cxt.getResources(), R.drawable.icon_tianap));
	}

	private void pickShare(String flag) {
		// A non-numeric flag throws NumberFormatException, which is not caught in execute. For
		// example, "3" selects QQFRIEND, while a value outside 0 to 6 shares nothing and execute
		// still returns true.
		int id = Integer.valueOf(flag);
		switch (id) {
		case 0:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.WEIXIN_FRIEND.toString(),
					new ShareListener(), true);
			break;
		case 1:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.WEIXIN_TIMELINE.toString(),
					new ShareListener(), true);
			break;
		case 2:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.SINAWEIBO.toString(),
					new ShareListener(), true);
			break;
		case 3:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.QQFRIEND.toString(),
					new ShareListener(), true);
			break;
		case 4:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.QZONE.toString(),
					new ShareListener(), true);
			break;
		case 5:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.SMS.toString(),
					new ShareListener(), true);
			break;
		case 6:
			mSocialShare.share(mImageContent,
					FrontiaAuthorization.MediaType.QQWEIBO.toString(),
					new ShareListener(), true);
			break;
		default:
			break;
		}
	}

	/**
	 * It only shows toasts using cxt, the activity stored by the latest execute.
	 */
	private class ShareListener implements FrontiaSocialShareListener {
		@Override
		public void onSuccess() {
			ToastCommom.createToastConfig().ToastShow(cxt, "分享成功！");
			
		}

		@Override
		public void onFailure(int errCode, String errMsg) {
			L.e("share errCode " + errCode);
			
			ToastCommom.createToastConfig().ToastShow(cxt, "分享失败！");
			
		}

		@Override
		public void onCancel() {
			L.e("cancel ");
			
			ToastCommom.createToastConfig().ToastShow(cxt, "分享取消！");
			
		}
	}
}
