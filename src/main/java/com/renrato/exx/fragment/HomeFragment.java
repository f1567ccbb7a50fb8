/*
 * Drives a home screen fragment that loads a top banner and a periodically refreshed sign-up
 * ranking from one signed POST endpoint, and routes taps on its menu tiles to other screens. Each
 * request builds a JSON envelope, signs its exact string with a keyed MD5 digest and posts it as
 * requestMessage, with its own response callback. Callbacks fill shared lists and view fields, and
 * some hand work to the mHander queue, whose message codes show a failure toast, update the unread
 * badge or re-run the ranking request on a timer. Views must be bound by initheadview before any
 * request is made, and the timer is cleared in onDestroy.
 */
package com.renrato.exx.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.renrato.newapp.activity.MainActivity;
import com.renrato.exx.R;
import com.renrato.exx.api.RenratoApi;
import com.renrato.exx.dialog.SureDialog;
import com.renrato.exx.javabean.ADEnity;
import com.renrato.exx.javabean.ADInfo;
import com.renrato.exx.ui.CommonActivity;
import com.renrato.exx.ui.OlderListActivity;
import com.renrato.exx.ui.SuperBaseFragment;
import com.renrato.exx.util.AppConfigs;
import com.renrato.exx.util.CommonUtils;
import com.renrato.exx.util.L;
import com.renrato.exx.util.MD5;
import com.renrato.exx.util.ShPUtil;
import com.renrato.exx.util.ToastCommom;
import com.renrato.exx.view.ScrollBanner;
import com.renrato.exx.view.TextViewAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.tools.ant.util.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HomeFragment extends SuperBaseFragment implements View.OnClickListener {
	// 滚动图片
	private List<ADInfo> mtoplist = new ArrayList<ADInfo>();
	/**
	 * Ranking lines for sort_tv. The ranking callback clears and rebuilds this list on each
	 * successful response, so it holds entries from one response at a time.
	 */
	private List<ADEnity> mSortlist = new ArrayList<ADEnity>();
	// 标签
	private LinearLayout vip_bg, sort_bg,channel_bg;
	private ImageView vip_img;
	private TextView vip_tv, tab_unread_message,date_tv;
	private ScrollBanner mScrollBanner;
	private TextView mftv1;
	private TextView mftv2;
	private TextView mftv3;
	private TextView mftv4;
	private TextViewAd sort_tv;
	private TextView mftv5;
	private TextView mftv6;
	private TextView mftv7;
	private TextView mftv8;
	private TextView mftv9;
	private TextView mftv10;
	private TextView mftv11;
	private TextView mftv12;
	/**
	 * Unread count from the suggestion response. It is written there and read only when message 33
	 * is handled.
	 */
	private String notClaimCount = "";
	private String viptype = "";
	private String viptitle = "";
	/**
	 * Stays true until a suggestion response gets past its count check. It picks option "1" or "2"
	 * in getTwoTime and gates the one-time dialog.
	 */
	private boolean ismsg = true;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_page_fragment_new, container, false);
		// Views are bound first because the request callbacks and message 44 write into sort_bg,
		// mScrollBanner and the other view fields.
		findView(view);
		getMarketing();
		// When rankListFlag is "1", message 44 is sent right away; its handler fetches the ranking
		// and schedules the next run, so the refresh cycle starts here. Any other value, including
		// the empty default, hides the ranking strip.
		if(ShPUtil.getParam(mActivity, "rankListFlag", "").equals("1"))
			mHander.sendEmptyMessage(44);
		else
			sort_bg.setVisibility(View.GONE);
		return view;
	}

	/** 获取营销信息 */
	private void getMarketing() {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("customerId", AppConfigs.CSID);// 客户号
			jsonobj.put("requestService", "getIndexInfo");
			JSONObject requestobj = new JSONObject();
			JSONObject marketingReqDTO = new JSONObject();
			marketingReqDTO.put("areaId", "");// 场景营销关联的区域ＩＤ
			marketingReqDTO.put("vipType", mActivity.mPreferencesManager.getVipState());
			requestobj.put("marketingReqDTO", marketingReqDTO);
			jsonobj.put("requestObject", requestobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The digest covers the exact string placed in requestMessage below, so it must be taken
		// after every put. If a put threw, the partly built object is still signed and sent.
		String sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY",
				jsonobj.toString());
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://api.example/echannel_b2a/mobile/mobileshop.action?action=trading&sign=" + sign, params, indexInfoHandler);
	}

	private TextHttpResponseHandler indexInfoHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			// A null or empty body is treated like a network failure and shows the same toast as
			// onFailure.
			if (responseString != null && !responseString.equals("")) {
				L.e(responseString);
				JSONObject response;
				try {
					response = new JSONObject(responseString);
					paseJson(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastCommom.createToastConfig().ToastShow(mActivity, "请检查你的网络状况！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			ToastCommom.createToastConfig().ToastShow(mActivity, "请检查你的网络状况！");
		}
	};

	/**
	 * 首页信息解析
	 * 
	 * @param response
	 */
	private void paseJson(JSONObject response) {
		try {
			// Only resultCode "1" counts as failure here and goes to message 22; any other code is
			// parsed as success. A missing key anywhere in the chain throws JSONException, which
			// is printed and leaves the banner unchanged.
			if (response.getString("resultCode").equals("1")) {
				mHander.sendEmptyMessage(22);
			} else {
				JSONObject respose = response.getJSONObject("responseObject");
				JSONObject marketingMap = respose.getJSONObject("marketingMap");
				JSONObject index_top = marketingMap.getJSONObject("index_top");
				// 顶部广告位
				if (index_top.has("eBannerDTOList")) {
					JSONArray topeBannerDTOList = index_top
							.getJSONArray("eBannerDTOList");
					// The list is cleared only when eBannerDTOList is present, so a response
					// without it keeps the previous banners.
					mtoplist.clear();
					for (int i = 0; i < topeBannerDTOList.length(); i++) {
						JSONObject indexs = topeBannerDTOList.getJSONObject(i);
						String visitUrl = indexs.getString("visitUrl");
						String linkUrl = indexs.getString("linkUrl");
						// Each entry becomes ADInfo(1, linkUrl, visitUrl, "", ""). For example,
						// two entries give the banner two items in response order.
						ADInfo info = new ADInfo(1, linkUrl, visitUrl, "", "");
						mtoplist.add(info);
					}
					// initData runs before initView so that the view is built from the new list.
					mScrollBanner.initData(mtoplist);
					mScrollBanner.initView(getActivity(), 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message codes: 22 shows a failure toast for two seconds, 33 copies notClaimCount into the
	 * badge, and 44 refreshes the ranking and reschedules itself.
	 */
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 22:
				showToast("网络请求失败", 2000);
				break;
			case 33:
				tab_unread_message.setText(notClaimCount);
				break;
			case 44:
				// 定时刷新签单排行榜，间隔为配置的分钟数
				mHander.removeMessages(44);
				getTopSort();
				String minutes = (String)ShPUtil.getParam(mActivity, "minutes", "");
				// The stored minutes string becomes milliseconds. For example, "5" gives 5*60*1000
				// = 300000 ms until the next refresh.
				mHander.sendEmptyMessageDelayed(44, Integer.valueOf(minutes)*60*1000);
				break;
			}
		}
	};

	/*****************************增加建议时间******************************************/
	/**	签单排行榜、代办事项建议时间 */
	public void getTwoTime() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "getSuggestTime");
			jsonobj.put("channelCode", null);
			jsonobj.put("openId", null);
			JSONObject requestobj = new JSONObject();
			// Option "1" is sent until ismsg is cleared by a handled response, and "2" after that.
			requestobj.put("option", ismsg?"1":"2");
			requestobj.put("customerId", AppConfigs.CSID);
			jsonobj.put("requestObject", requestobj);
			sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY",
					jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.e(jsonobj.toString()+"https://api.example/echannel_b2a/mobile/mobileshop.action?action=trading"+"&sign="+sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://api.example/echannel_b2a/mobile/mobileshop.action?action=trading&sign=" + sign, params, uploadResponseHandler);
	}

	/** 建议时间请求回调 */
	private TextHttpResponseHandler uploadResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (responseString != null && !responseString.equals("")) {
				L.e(responseString);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(responseString);
					// The outer resultCode reports the call itself and the inner one in
					// responseObject reports the service; both must be "0" before any data is
					// used. A body without resultCode is ignored, and JSON errors are swallowed.
					if(jsonobj.has("resultCode")){
						if (jsonobj.getString("resultCode").equals("0")){
							JSONObject respose = jsonobj.getJSONObject("responseObject");
							String resultCode = respose.getString("resultCode");
							if(!resultCode.equals("0")){
								ToastCommom.createToastConfig().ToastShow(mActivity, "获取失败");
								return;
							}
							if (respose.has("notClaimCount")) {
								notClaimCount = respose.getString("notClaimCount");
								// A count of "0" returns early, leaving the badge as it was and
								// skipping the dialog block. ismsg therefore stays true, and the
								// next call again sends option "1".
								if (notClaimCount.equals("0"))
									return;
								tab_unread_message.setVisibility(View.VISIBLE);
								// The badge text is set through message 33 on the handler rather
								// than directly.
								mHander.sendEmptyMessage(33);
							}
							// The suggestion dialog appears at most once per fragment instance,
							// because ismsg is cleared here whether or not the message key was
							// present.
							if(ismsg){
								if (respose.has("noSuchRenewSuggestMessage")) {
									new SureDialog(mActivity, "提示", respose.getString("noSuchRenewSuggestMessage"), null).show();
								}
								ismsg= false;
							}
						}else{
							ToastCommom.createToastConfig().ToastShow(mActivity, "获取失败");
						}
					}
				} catch (JSONException e) {
				}
			} else {
				ToastCommom.createToastConfig().ToastShow(mActivity, "请检查你的网络状况！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			ToastCommom.createToastConfig().ToastShow(mActivity, "请检查你的网络状况！");
		}
	};
	/*****************************签单排行榜******************************************/
	/**
	 * 签单排行榜
	 */
	public void getTopSort() {
		JSONObject jsonobj = new JSONObject();
		String sign = null;
		try {
			jsonobj.put("channelType", "3");
			jsonobj.put("requestService", "getRankList");
			jsonobj.put("channelCode", null);
			jsonobj.put("openId", null);
			jsonobj.put("customerId", AppConfigs.CSID);// 客户号
			JSONObject requestobj = new JSONObject();
			// The ranking is requested for today's date, formatted as yyyy-MM-dd and limited to 20
			// rows.
			requestobj.put("payedDate", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
			requestobj.put("queryLimit", "20");
			jsonobj.put("requestObject", requestobj);
			sign = new MD5().getKeyedDigest("YOUR_SIGN_KEY",
					jsonobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.e(jsonobj.toString()+"https://api.example/echannel_b2a/mobile/mobileshop.action?action=trading"+"&sign="+sign);
		RequestParams params = new RequestParams();
		params.put("requestMessage", jsonobj.toString());
		RenratoApi.post("https://api.example/echannel_b2a/mobile/mobileshop.action?action=trading&sign=" + sign, params, topResponseHandler);
	}
	/** 签单排行榜请求回调 */
	private TextHttpResponseHandler topResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String responseString) {
			if (responseString != null && !responseString.equals("")) {
				L.e(responseString);
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(responseString);
					if(jsonobj.has("resultCode")){
						if (jsonobj.getString("resultCode").equals("0")){
							JSONObject respose = jsonobj.getJSONObject("responseObject");
							String resultCode = respose.getString("resultCode");
							if(!resultCode.equals("0")){
								ToastCommom.createToastConfig().ToastShow(mActivity, "获取失败");
								return;
							}
							JSONArray rankList = respose.getJSONArray("rankList");
							mSortlist.clear();
							L.e(rankList.length()+"");
							// An empty list hides the ranking strip. Otherwise the strip is shown
							// and the scrolling text gets one line per row.
							if(rankList.length()!=0){
								sort_bg.setVisibility(View.VISIBLE);
								for(int i = 0;i<rankList.length();i++){
									JSONObject jsonOb = rankList.getJSONObject(i);
									String rank = jsonOb.getString("rank");
									String realName = jsonOb.getString("realName");
									String channelName = jsonOb.getString("channelName");
									String cityName = jsonOb.getString("cityName");
									String provinceName = jsonOb.getString("provinceName");
									String allPremium = jsonOb.getString("allPremium");
									// Example: rank "1", province "P", city "C", name "N", channel
									// "X" and premium "100" give "【第1名】PC N<X>：100".
									String rankLine = "【第"+rank+"名】"+provinceName+cityName+" "+realName+"<"+channelName+">："+allPremium;
									L.e(rankLine);
									mSortlist.add(new ADEnity("", rankLine, ""));
								}
								sort_tv.setmTexts(mSortlist);
								// invalidate asks sort_tv to redraw with the new text list.
								sort_tv.invalidate();
								date_tv.setText(DateUtils.format(System.currentTimeMillis(), "MM月dd日")+"签单排行榜");
							}else{
								sort_bg.setVisibility(View.GONE);
							}
						}else{
							ToastCommom.createToastConfig().ToastShow(mActivity, "获取失败了");
						}
					}
				} catch (JSONException e) {
				}
			} else {
				// An empty body hides the strip, as onFailure does, so stale rows are not left on
				// screen.
				sort_bg.setVisibility(View.GONE);
				ToastCommom.createToastConfig().ToastShow(mActivity, "请检查你的网络状况！");
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			L.e("执行鳕。。。。。。。。。。。。。。。。。。。。。");
			sort_bg.setVisibility(View.GONE);
			ToastCommom.createToastConfig().ToastShow(mActivity, "请检查你的网络状况！");
		}
	};

	private void findView(View view) {
		initheadview(view);
	}

	// HeadView中view控件的初始化
	private void initheadview(View headerView) {
		vip_bg = (LinearLayout) headerView.findViewById(R.id.vip_bg);
		sort_bg = (LinearLayout) headerView.findViewById(R.id.sort_bg);
		vip_img = (ImageView) headerView.findViewById(R.id.vip_img);
		vip_tv = (TextView) headerView.findViewById(R.id.vip_tv);
		sort_tv = (TextViewAd) headerView.findViewById(R.id.sort_tv);
		date_tv = (TextView) headerView.findViewById(R.id.date_tv);
		tab_unread_message = (TextView) headerView.findViewById(R.id.tab_unread_message);
		channel_bg = (LinearLayout) headerView.findViewById(R.id.channel);
		mScrollBanner = (ScrollBanner) headerView.findViewById(R.id.top_scrollbanner);
		mftv1 = (TextView) headerView.findViewById(R.id.mainpage_fragment_case1);
		mftv2 = (TextView) headerView.findViewById(R.id.mainpage_fragment_live2);
		mftv3 = (TextView) headerView.findViewById(R.id.mainpage_fragment_worksites3);
		mftv4 = (TextView) headerView.findViewById(R.id.mainpage_fragment_orders4);
		mftv5 = (TextView) headerView.findViewById(R.id.mainpage_fragment_casee5);
		mftv6 = (TextView) headerView.findViewById(R.id.mainpage_fragment_livee6);
		mftv7 = (TextView) headerView.findViewById(R.id.mainpage_fragment_worksite7);
		mftv8 = (TextView) headerView.findViewById(R.id.mainpage_fragment_order8);
		mftv9 = (TextView) headerView.findViewById(R.id.mainpage_fragment_case9);
		mftv10 = (TextView) headerView.findViewById(R.id.mainpage_fragment_live10);
		mftv11 = (TextView) headerView.findViewById(R.id.liveneo_tv11);
		mftv12 = (TextView) headerView.findViewById(R.id.mainpage_fragment_top);
		mftv1.setOnClickListener(this);
		mftv2.setOnClickListener(this);
		mftv3.setOnClickListener(this);
		mftv4.setOnClickListener(this);
		mftv5.setOnClickListener(this);
		mftv6.setOnClickListener(this);
		mftv11.setOnClickListener(this);
		mftv8.setOnClickListener(this);
		mftv9.setOnClickListener(this);
		mftv10.setOnClickListener(this);
		mftv7.setOnClickListener(this);
		mftv12.setOnClickListener(this);
		viptype = mActivity.mPreferencesManager.getVipState();
		
		viptitle = mActivity.mPreferencesManager.getvtitle();
		// VIP types "3", "2" and "1" each pick their own banner background. Any other value,
		// including empty, falls back to img_banner4.
		if (viptype.equals("3")) {
			mScrollBanner.setBackgroundResource(R.drawable.img_banner3);
		} else if (viptype.equals("2")) {
			mScrollBanner.setBackgroundResource(R.drawable.img_banner2);
		} else if (viptype.equals("1")) {
			mScrollBanner.setBackgroundResource(R.drawable.img_banner1);
		} else {
			mScrollBanner.setBackgroundResource(R.drawable.img_banner4);
		}
		// Every bound view and both VIP values are handed to CommonUtils.mainFragementChange after
		// the background is set.
		CommonUtils.mainFragementChange(mActivity, viptype,
				viptitle, channel_bg, vip_bg, vip_img, vip_tv, mftv1, mftv2,
				mftv3, mftv4, mftv5, mftv6, mftv7, mftv8, mftv9, mftv10, mftv11, mftv12, sort_bg, sort_tv);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each handled tile opens either a fixed activity or CommonActivity, with a comUrl path
		// extra naming the page. Ids not listed fall to default and open nothing.
		switch (v.getId()) {
		case R.id.mainpage_fragment_case1:
			intent.setClass(getActivity(), MainActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.mainpage_fragment_live2:// 非车
			intent.setClass(getActivity(), CommonActivity.class);
			intent.putExtra("comUrl", "nonAutoProduct/index");
			getActivity().startActivity(intent);
			break;
		case R.id.mainpage_fragment_worksites3:// 续保
			intent.setClass(getActivity(), CommonActivity.class);
			intent.putExtra("comUrl", "renewal");
			getActivity().startActivity(intent);
			break;
		case R.id.mainpage_fragment_casee5:// 营销素材
			intent.setClass(getActivity(), CommonActivity.class);
			intent.putExtra("comUrl", "marketing/marketingList");
			getActivity().startActivity(intent);
			break;
		case R.id.mainpage_fragment_worksite7:
			intent.setClass(getActivity(), CommonActivity.class);
			intent.putExtra("comUrl", "insure/new/policy-cor-list");
			getActivity().startActivity(intent);
			break;
		case R.id.mainpage_fragment_order8:
			intent.setClass(getActivity(), OlderListActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.mainpage_fragment_live10:// 展业统计
			intent.setClass(getActivity(), CommonActivity.class);
			intent.putExtra("comUrl", "statistics");
			getActivity().startActivity(intent);
			break;
		case R.id.mainpage_fragment_top:// 排行榜
			intent.setClass(getActivity(), CommonActivity.class);
			intent.putExtra("comUrl", "leaderboard");
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner updates only while the fragment is resumed; onPause stops it.
		mScrollBanner.startUpdate();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		mScrollBanner.stopUpdate();
	}

	@Override
	public void onDestroy() {
		// The pending ranking refresh is dropped so that message 44 cannot fire a request after
		// the fragment is destroyed.
		mHander.removeMessages(44);
		super.onDestroy();
	}
}
