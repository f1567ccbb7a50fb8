/*
 * Builds a home screen out of several network replies: a rotating banner from a decrypted reply, a
 * grid of application channels, up to three hot products, and a banner of marketing activities.
 * Entry buttons and banner taps mostly start HomeActivity with an H5 address in the "url_H5"
 * extra. onActivityCreated starts the banner request at once, runs portJson after 400 ms, binds
 * views and listeners, and runs initData after 800 ms. portJson stores organisation codes in
 * PreferenceUtils and then calls rexiao, which fires three requests that read those codes. The
 * channel reply fills channelName8, channelId8 and channelImgRes8 and calls applyRequest, which
 * rebuilds the cached grid, filters it and refreshes the adapter. Click handlers read parallel
 * arrays that the reply callbacks replace, and a broadcast receiver registered from onResume to
 * onPause can open the pledge dialog.
 */
package com.renrato.newapp.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.renrato.newapp.PrimaryActivity;
import com.renrato.newapp.R;
import com.renrato.newapp.activity.HomeActivity;
import com.renrato.newapp.activity.RexiaoMoreActivity;
import com.renrato.newapp.base.Const;
import com.renrato.newapp.base.MyApplication;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.ui.shortcut.adapter.MainAdapter;
import com.renrato.newapp.ui.shortcut.constant.Constant;
import com.renrato.newapp.ui.shortcut.model.ApplyTable;
import com.renrato.newapp.ui.shortcut.model.MainModel;
import com.renrato.newapp.ui.shortcut.util.ACache;
import com.renrato.newapp.utils.Des;
import com.renrato.newapp.utils.PreferenceUtils;

import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment  {
    /**
     * The layout inflated in onCreateView. Views are looked up later through
     * getActivity().findViewById rather than through this field, which works because by
     * onActivityCreated the fragment's view sits inside the activity's hierarchy.
     */
    private View root;
    private FragmentManager manager;
    private FragmentTransaction ft;
    private CallbackContext mCallbackContext;
    private LinearLayout wd_yaoqing, yx_more;
    /**
     * A fresh receiver is created in every onResume and unregistered in onPause, so it only
     * listens while the fragment is resumed.
     */
    private ChengNuoShuReceiver chengNuoShuReceiver;

    // 首页入口按钮
    private LinearLayout chexian, gexian , caichanxian , shuixian, wd_dingdan , cx_chengnuoshu , xg_shenhe , bd_pigai , fy_jiesuan , cx_xubao , wd_tuanche;
    /**
     * quanbu switches the host activity's ViewPager to page 1, and zx_kaoshi opens the online exam
     * page.
     */
    private LinearLayout zx_kaoshi , quanbu ;
    /**
     * rs1 to rs3 are the hot product rows whose visibility follows the number of products
     * returned. rs_chanpin_item1 to rs_chanpin_item3 open product 0, 1 and 2 of the product
     * arrays.
     */
    private LinearLayout rs_more,rs_chanpin_item1,rs_chanpin_item2,rs_chanpin_item3,rs1,rs2,rs3;
    private ImageView rs_img1,rs_img2 ,rs_img3, home_xiaoxi;
    private TextView rs_title1,rs_title2,rs_title3,rs_content1,rs_content2,rs_content3,rs_qian1,rs_qian2,rs_qian3,rs_shuliang1,rs_shuliang2,rs_shuliang3;
    /**
     * banner is filled by slideShow from the decrypted rotation chart reply, and banner_yingxiao
     * is filled by the marketing activity request in rexiao.
     */
    private BGABanner banner,banner_yingxiao;


    /**
     * Vertical list holding the placeholder rows that initData creates. The channel grid is
     * refreshed through adapter position 0.
     */
    private RecyclerView mRv;
    private List<MainModel> mainModels;
    /**
     * The channel list the adapter shows. returnMineApply clears and refills this same list object
     * and then hands it to adapter.setTables, so the instance stays shared with MainAdapter
     * instead of being replaced.
     */
    private List<ApplyTable> mTables;
    /**
     * Null until initData runs 800 ms after onActivityCreated. returnMineApply checks for null and
     * skips the refresh in that window.
     */
    private MainAdapter adapter;

    private String standByFlag1 ;
    private String standByFlag2 ;
    private String standByFlag3 ;
    private String standByFlag4 ;

    private String titleName1 ;
    private String titleName2 ;
    private String titleName3 ;
    private String titleName4 ;
    private String titleUrl1 ;
    private String titleUrl2 ;
    private String titleUrl3 ;
    private String titleUrl4 ;
    /**
     * Parallel arrays sized to the banner reply and indexed by banner position. standByFlag holds
     * the image addresses, codeLabel holds the H5 route read by the banner click delegate, and
     * text holds the empty tips.
     */
    private String [] standByFlag;
    private String [] id;
    private String [] codeLabel;
    private String [] text;
    /**
     * Plain text of the banner reply after DES decryption. It is parsed as a JSON array in
     * slideShow.
     */
    private String desStr = null;
    /**
     * This array and the six after it run parallel, one entry per hot product. Each reply replaces
     * all of them, and the rs_more handler passes all seven to RexiaoMoreActivity.
     */
    private String [] productId;
    private String [] productTitleImgUrl;
    private String [] productName;
    private String [] shortInfo;
    private String [] minPremium;
    private String [] sellNum;
    private String [] productIndexUrl;

    /**
     * Marketing activity arrays, indexed like banner_yingxiao positions. titleUrl entries already
     * carry the image host prefix.
     */
    private String [] activityId;
    private String [] titleName;
    private String [] titleUrl;

    /**
     * Id and name of every application in the channel reply, including names that get no grid
     * icon.
     */
    private String [] idApply;
    private String [] applicationName;
    /**
     * Three lists kept index-aligned: name, id and icon resource of the same channel. Index 0
     * always holds the "我的" entry added first in the channel reply, and channelsStatic starts
     * reading at index 1, so that entry never reaches the grid.
     */
    private List<String> channelName8;// 用户手机栏目列表
    private List<String> channelId8;// 用户手机栏目列表
    private List<Integer> channelImgRes8;// 用户手机栏目列表

    /**
     * Rotation chart endpoint used by slideShow. The responseBody field of its reply goes through
     * Des.hex2byte and then Des.decrypt with the key from PreferenceUtils.getKey().
     */
    String lunbo_url = "https://esale.example/yxx_customer/api/customer/get/rotationChart";
    /**
     * Hot product endpoint used in rexiao, queried with the channel, department and team codes
     * that portJson stores.
     */
    String rexiaoUrl = "https://exx.example/app/api/product/getHotProduct";

    private Bitmap bitmap1,bitmap2,bitmap3;

    // 承诺书 质询弹窗 属性
    private TextView chengxin_text , chengxin_cancel , chengxin_confirm , chengxin_check;
    /**
     * Overlay of the pledge dialog. cx_chengnuoshu and the broadcast receiver show it when a
     * previous signing time exists. The close, cancel, confirm and check buttons hide it.
     */
    private LinearLayout chengxin_context;
    private ImageView chengxin_close;

    /**
     * Static handle to the last fragment that ran onActivityCreated. It stays null until that
     * happens.
     */
    private static HomeFragment instance;
    /**
     * Returns whichever instance was assigned last, or null before any fragment reached
     * onActivityCreated.
     */
    public static HomeFragment getInstance(){
        return instance;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor must stay and take no arguments.
     */
    public HomeFragment() {

        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_home,container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after the activity has been created, which is why the view lookups in initView can
        // go through getActivity().
        super.onActivityCreated(savedInstanceState);

        // Published before any request starts, so getInstance works while the callbacks below are
        // still pending.
        instance = this;
        manager = getFragmentManager();
        // These lists must exist before any request goes out, because the channel reply appends to
        // them and channelsStatic reads them.
        channelName8 = new ArrayList<>();
        channelId8 = new ArrayList<>();
        channelImgRes8 = new ArrayList<>();
        mTables = new ArrayList<>();
        // Receives the 11 placeholder rows in initData.
        mainModels = new ArrayList<>();

        // Only starts the request here. Its callback writes into banner, which initView assigns a
        // few lines further down on this same call.
        slideShow();



        // The Handler is bound to the looper of the calling thread, so portJson runs 400 ms later
        // on that thread. The hot product, activity and channel requests all hang off portJson's
        // callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 启动时调用
                portJson();

            }
        }, 400);



        // initView must run before initButton, because initButton attaches listeners to the fields
        // that initView fills. Otherwise every setOnClickListener call would hit a null field.
        initView();
        initButton();

        // initData needs mRv, which initView has set by now. The 800 ms delay puts the grid setup
        // after portJson has been sent, though the channel reply may still arrive before or after
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 800);
    }


    /**
     * Creates the adapter over 11 placeholder rows and the shared mTables list, then fills mTables
     * through applyRequest. If the channel reply arrived earlier, mTables already holds its data
     * when the adapter is built, because returnMineApply skipped the refresh only while adapter
     * was null.
     */
    private void initData() {

        // Adds rows with ids 0 to 10 and a fixed placeholder label. The adapter gets the channel
        // list separately through mTables.
        for (int i = 0; i < 11; i++){
            mainModels.add(new MainModel(i , "假数据：" + "1"));
        }

        adapter = new MainAdapter(getActivity(), mainModels, mTables);
        mRv.setAdapter(adapter);

        // Runs after the adapter exists, so this call's returnMineApply also refreshes position 0.
        applyRequest();
    }

    /**
     * Picks the channel list from the "APPLY_MINE" cache and rebuilds it when needed. With no
     * cache it builds from channelsStatic and stores the result. With a cache it rebuilds only
     * when the up-change flag is "1" and then sets the flag to "2". Trace: on a first launch
     * before the channel reply, channelName8 is empty, so an empty list is cached. When the reply
     * then sets the flag to "1" and calls here, the cached list is replaced by the filled one and
     * the flag becomes "2", so later calls reuse the cache.
     */
    public void applyRequest(){

        // The object read back from the cache is cast unchecked to List<ApplyTable>, so the cache
        // must only ever hold such lists under this key.
        List<ApplyTable> tables = (List<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MINE");
        if(tables == null){

            tables = channelsStatic();

            // Stored as a Serializable object so that getAsObject above can read it back as the
            // same list.
            ACache.get(MyApplication.getAppContext()).put("APPLY_MINE", (Serializable) tables);
        }else {
            // flag为1需要重新缓存本地栏目
            if (PreferenceUtils.getUpChange().equals("1")){
                tables = channelsStatic();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MINE", (Serializable) tables);
                // Setting "2" makes the next call reuse the cache until something sets "1" again.
                PreferenceUtils.setUpChange("2");
            }
        }
        // Filtering and the trailing "全部" entry are applied on every call, to the cached list and
        // to a fresh one alike.
        returnMineApply(tables);
    }

    /**
     * Copies the given list into mTables and then filters it. "认领核销" entries are dropped unless
     * ShowBankFlowFlag is "1", and "团车项目" entries are dropped when the stored error code is
     * "3008". It then appends "全部" and refreshes adapter position 0. The input list itself is not
     * modified, so the cached copy keeps every channel.
     */
    public void returnMineApply(List<ApplyTable> tables){
        Log.e("HomeFragment", "applyRequest: tables=" + tables);

        // Clear and addAll rather than reassignment, so the adapter's reference to mTables keeps
        // seeing the new contents.
        mTables.clear();
        mTables.addAll(tables);

        // 移除认领核销
        if (!PreferenceUtils.getShowBankFlowFlag().equals("1")){
            // Each entry is matched through its String.valueOf text with contains, so the match
            // depends on ApplyTable's string form including the name. Iterator.remove is used
            // because removing through the list while looping would throw
            // ConcurrentModificationException.
            Iterator<ApplyTable> it = mTables.iterator();
            while (it.hasNext()) {
                String x = String.valueOf(it.next());
                if (x.contains("认领核销"))  {
                    Log.e("HomeFragment", "onItemClick: ShowBankFlowFlag1=" + x );
                    it.remove();
                }

            }
        }


        // Same pattern as above. Any entry whose text contains "团车项目" is removed when the stored
        // error code equals "3008".
        if (PreferenceUtils.getErrorCode().equals("3008")){
            Iterator<ApplyTable> it = mTables.iterator();
            while (it.hasNext()) {
                String x = String.valueOf(it.next());
                if (x.contains("团车项目"))  {
                    it.remove();
                }

            }
        }

        // Appended after both filters, so "全部" always ends the list and is never filtered out.
        addAllChannel();

        // Before initData the adapter does not exist yet. The list is still filled, and the
        // adapter picks it up when initData constructs it.
        if(adapter!=null) {
            adapter.setTables(mTables);
            // Only position 0 is rebound after the channel list changes. The 11 placeholder rows
            // below it are left untouched.
            adapter.notifyItemChanged(0);
        }
        Log.e("HomeFragment", "applyRequest: mTables1=" + mTables);
    }

    // 末尾增加“全部”栏目
    private void addAllChannel(){
        // Adds "全部" with empty id and type strings, 0 in the fifth and last slots, true in the
        // slot where channelsStatic passes isFixed, and R.drawable.all as its image. It is the
        // only entry built here with that flag true.
        if(mTables != null) {
            ApplyTable header = new ApplyTable("全部","","","", 0,true, R.drawable.all, 0);
            mTables.add(header);
        }
    }






    /**
     **
     * 轮播图
     **/
    private void slideShow(){
        // The reply is JSON whose responseBody holds the encrypted banner list. On success it is
        // decrypted, parsed, copied into the banner arrays and bound to banner. On failure it is
        // only logged, and the banner stays empty.
        NetUtils.requestPostOne(lunbo_url, new AsyncHttpCallBack() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(String t) {
                Log.e("HomeFragment", "onSuccess成功nnn:" + t);
                String responseBody = null;
                try {
                    // get_key_string returns an empty string when t is not a JSON object or lacks
                    // the key. Any failure after that is caught by the catch below.
                    responseBody = get_key_string("responseBody", t);
                    Log.e("HomeFragment", "onSuccess: responseBodynnn=" + responseBody );

                    // Hex text becomes bytes, the bytes are decrypted with the stored key, and the
                    // result is read as ISO-8859-1, which maps each byte to exactly one char
                    // before the text is parsed as JSON.
                    desStr = new String(Des.decrypt(Des.hex2byte(responseBody.getBytes()), PreferenceUtils.getKey().getBytes()), "ISO-8859-1");

                    JSONArray array = new JSONArray(desStr);

                    // All four arrays take the reply's length, so banner positions index them
                    // directly in the click delegate.
                    standByFlag = new String[array.length()];
                    id = new String[array.length()];
                    codeLabel = new String[array.length()];
                    text = new String[array.length()];

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // The value of standByFlag1 becomes the banner model, and fillBannerItem
                        // loads that model as an image address through Glide.
                        standByFlag[i] = object.optString("standByFlag1");
                        // With Android's JSONObject, optString returns the fallback when the key
                        // is missing, but turns an explicit JSON null into the text "null". That
                        // is why the click delegate tests for both null and the string "null".
                        // codeLabel uses the default fallback, which is an empty string.
                        id[i] = object.optString("id" , null);
                        codeLabel[i] = object.optString("codeLabel");
                        Log.e("HomeFragment", "initView:链接 " + standByFlag[i]);
                        // The tips list must have as many entries as the image list, and empty
                        // strings keep the tips blank.
                        text[i] = "";
                    }

                    // Each page shows the poster drawable while loading and on error, crops to
                    // fill the page, and skips Glide's fade.
                    banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                            Glide.with(getActivity())
                                    .load(model)
                                    .placeholder(R.drawable.poster)
                                    .error(R.drawable.poster)
                                    .centerCrop()
                                    .dontAnimate()
                                    .into(itemView);
                        }
                    });
                    // With one image the interval is set and autoplay is stopped, so a single page
                    // does not keep cycling. With two or more, pages change every 5000 ms. An
                    // empty array also takes this second branch.
                    if (array.length() == 1){
                        banner.setData(Arrays.asList(standByFlag), Arrays.asList(text));
                        //设置广告轮播时间间隔  单位毫秒
                        banner.setAutoPlayInterval(10000);
                        banner.stopAutoPlay();
                    }else {
                        banner.setData(Arrays.asList(standByFlag), Arrays.asList(text));
                        banner.setAutoPlayInterval(5000);
                    }

                } catch (Exception e) {
                    // Any failure from the key, the decryption, the JSON or the banner calls ends
                    // up here, and the banner is left as it was.
                    e.printStackTrace();
                    Log.e("HomeFragment", "onSuccess: 解密失败");
                }

            }

            @Override
            public void onFail(String t) {
                Log.e("HomeFragment", "onSuccess失败: " + t);
            }
        });

    }



    /**
     **
     * 网络请求
     **/
    private void portJson(){
        // Both values come from PreferenceUtils as stored at the time of the call.
        HashMap<String, String> params = new HashMap<>();
        params.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        params.put("idNo", PreferenceUtils.getIdNo());

        // The reply is read as a top-level JSON array, unlike the other endpoints, which wrap
        // their data in responseBody.
        NetUtils.requestGet("https://exx.example/app/url1/remote/EsaleMan/findEsaleManByIdNo",params, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String t) {

                String channelCode = null;
                String businessDepartmentCode = null;
                String businessTeamCode = null;
                String businessServiceCode = null;

                Log.e("PrimaryActivity", "onSuccess:sss1" + t);
                try {
                    JSONArray allProducts = new JSONArray(t);

                    // The loop visits every element but only acts on index 0, so only the first
                    // record's codes are kept. An empty array stores nothing and leaves the
                    // previous codes in place.
                    for (int i = 0; i < allProducts.length(); i++) {
                        JSONObject product = allProducts.getJSONObject(i);
                        // 渠道
                        if (i == 0) {
                            channelCode = product.optString("channel");
                            businessDepartmentCode = product.optString("businessDepartmentCode");
                            businessTeamCode = product.optString("businessTeamCode");
                            businessServiceCode = product.optString("businessServiceCode");
                            // These four codes are what rexiao reads next: channel and department
                            // for hot products, and the service code as the idNo and userId of the
                            // other two requests.
                            PreferenceUtils.setChannelCode(channelCode);
                            PreferenceUtils.setBusinessDepartmentCode(businessDepartmentCode);
                            PreferenceUtils.setBusinessTeamCode(businessTeamCode);
                            PreferenceUtils.setBusinessServiceCode(businessServiceCode);


                            Log.e("PrimaryActivity", "onSuccess:channelCode=" + channelCode);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("HomeFragment", "onSuccess: 失败sss1" );
                }
                // rexiao runs after a parse failure too, using whatever codes are already stored.
                rexiao();

            }
            @Override
            public void onFail(String t) {
                Log.e("HomeFragment", "onSuccess: 失败ssss1" + t);
                // Called on a failed request as well, so the channel, hot product and activity
                // requests always go out, possibly with codes from an earlier session or none.
                rexiao();
            }
        });


    }













    // 获取应用栏目、热销产品和营销活动
    private void rexiao(){

        // Fires three independent requests: application channels, hot products and marketing
        // activities. Their callbacks can arrive in any order, and each writes only its own fields
        // and views.
        HashMap<String, String> applicationParams = new HashMap<>();
        applicationParams.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        // The idNo parameter carries the business service code that portJson just saved, not the
        // identity number used in portJson.
        applicationParams.put("idNo", PreferenceUtils.getBusinessServiceCode());
        applicationParams.put("type", "2");
        applicationParams.put("applicationLevel", "2");
        applicationParams.put("upApplicationId", "1");

        NetUtils.requestGet("https://exx.example/app/url1/api/application/findApplication.do",  applicationParams, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String t) {
                Log.e("HomeFragment", "onSuccess:w1" + t);
                try {
                    String responseBody = get_key_string("responseBody", t);
                    // responseBody comes back as text, and get_key_string also returns a JSON
                    // array value as its JSON text, so it can be parsed as a JSONArray here.
                    JSONArray networkData = new JSONArray(responseBody);

                    idApply = new String[networkData.length()];
                    applicationName = new String[networkData.length()];

                    // Index 0 is reserved for "我的" with id "000". channelsStatic skips index 0, so
                    // this entry only keeps the three lists aligned from the start.
                    channelName8.add("我的");
                    channelId8.add("000");
                    channelImgRes8.add(R.drawable.wodedingdan);


                    // Known names are appended to the three channel lists together with an icon,
                    // and unknown names are skipped. idApply and applicationName keep every entry,
                    // so those arrays can be longer than the channel lists.
                    for (int j = 0; j < networkData.length(); j++) {
                        JSONObject object = networkData.getJSONObject(j);
                        idApply[j] = object.optString("id");
                        applicationName[j] = object.optString("applicationName");
                        // 赋予资源 图片
                        if (applicationName[j].equals("报价器")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.baojiaqi);
                        }else if (applicationName[j].equals("影像管理")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.yingxiang);
                        }else if (applicationName[j].equals("保单批改")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.baodanpigai);
                        }else if (applicationName[j].equals("我的订单")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodedingdan);
                        }else if (applicationName[j].contains("非车险续保")) {
                            applicationName[j] = "非车险续保";
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.feichexubao);
                        }else if (applicationName[j].equals("车险续保")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.chexianxubao);
                        }else if (applicationName[j].equals("增值服务")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.zengzhifuwu);
                        }else if (applicationName[j].equals("我的邀请")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodeyaoqing);
                        }else if (applicationName[j].equals("我的微店")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodeweidian);
                        }else if (applicationName[j].equals("营销活动")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.yingxiaohd);
                        }else if (applicationName[j].equals("客户管理")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.kehuguanli);
                        }else if (applicationName[j].equals("我的团车")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        }else if (applicationName[j].equals("机构业绩")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        }else if (applicationName[j].equals("排行榜")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.paihangbang);
                        }else if (applicationName[j].equals("我的积分")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodejifen);
                        }else if (applicationName[j].equals("费用结算")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.feiyongjiesuan);
                        }else if (applicationName[j].equals("我的绩效")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodejixiao);
                        }else if (applicationName[j].equals("我的业绩")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodeyeji);
                        }else if (applicationName[j].equals("操作指南")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.caozuozhinan);
                        }else if (applicationName[j].equals("在线帮助")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.zaixianbangzhu);
                        }else if (applicationName[j].equals("在线考试")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.zaixiankaoshi);
                        }else if (applicationName[j].equals("我的团队")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodetuandui);
                        }else if (applicationName[j].equals("团队业绩")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        }else if (applicationName[j].equals("诚信承诺书")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.chengnuoshu);
                        }else if (applicationName[j].equals("销管审核")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.xiaoguanshenhe);
                        }else if (applicationName[j].equals("团车项目")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        }else if (applicationName[j].equals("认领核销")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.renlinghexiao);
                        }else if (applicationName[j].equals("消息中心")) {
                            channelName8.add(applicationName[j]);
                            channelId8.add(idApply[j]);
                            channelImgRes8.add(R.drawable.xiaoxizz);
                        }
                        Log.e("HomeFragment", "onSuccess: 应用名称：" + channelName8);
                    }

                    // the grid is first built at 800 ms, often before this reply: rebuild it from the reply
                    PreferenceUtils.setUpChange("1");
                    // With the flag just set to "1", this call takes the rebuild branch whenever a
                    // cache exists, and the no-cache branch otherwise. Either way the new lists
                    // are cached and shown.
                    applyRequest();


                } catch (JSONException e) {
                    // A malformed reply leaves the grid as it was built from the cache.
                    e.printStackTrace();
                }


            }
            @Override
            public void onFail(String t) {
                Log.e("LoadApplyImpl", "onFail: " + t);
            }
        });


        // 热销产品
        HashMap<String, String> params = new HashMap<>();
        params.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        params.put("deptKind", "");
        params.put("channelCode", PreferenceUtils.getChannelCode());
        // The department code fills brandchCode and the team code fills departmentCode, so the
        // parameter names on each side do not line up one to one.
        params.put("brandchCode", PreferenceUtils.getBusinessDepartmentCode());
        params.put("departmentCode", PreferenceUtils.getBusinessTeamCode());
        NetUtils.requestGet(rexiaoUrl,  params, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String t) {

                Log.e("HomeFragment", "onSuccess成功2: " + t );

                try {
                    String responseBody = get_key_string("responseBody", t);
                    Log.e("HomeFragment", "onSuccess: responseBody2=" + responseBody );
                    JSONArray networkData = new JSONArray(responseBody);

                    // All seven arrays are replaced even when the reply is empty. In that case
                    // they become zero-length, not null.
                    productId = new String[networkData.length()];
                    productTitleImgUrl = new String[networkData.length()];
                    productName = new String[networkData.length()];
                    shortInfo = new String[networkData.length()];
                    minPremium = new String[networkData.length()];
                    sellNum = new String[networkData.length()];
                    productIndexUrl = new String[networkData.length()];

                    // Shows as many rows as there are products, up to three. Two products, for
                    // example, leave rs1 and rs2 visible and hide rs3. Five show all three rows,
                    // and the other two are only reachable through rs_more.
                    if (networkData.length() >= 3){
                        rs1.setVisibility(View.VISIBLE);
                        rs2.setVisibility(View.VISIBLE);
                        rs3.setVisibility(View.VISIBLE);
                    }else if (networkData.length() == 2){
                        rs1.setVisibility(View.VISIBLE);
                        rs2.setVisibility(View.VISIBLE);
                        rs3.setVisibility(View.GONE);
                    }else if (networkData.length() == 1){
                        rs1.setVisibility(View.VISIBLE);
                        rs2.setVisibility(View.GONE);
                        rs3.setVisibility(View.GONE);
                    }else {
                        rs1.setVisibility(View.GONE);
                        rs2.setVisibility(View.GONE);
                        rs3.setVisibility(View.GONE);
                    }


                    // Every product is copied into the arrays, but only indices 0 to 2 are bound
                    // to the three rows.
                    for (int i = 0; i < networkData.length(); i++) {

                        JSONObject object = networkData.getJSONObject(i);
                        // The null fallback means a missing key is stored as null. The row click
                        // handlers use that null in productIndexUrl to choose the default detail
                        // page.
                        productId[i] = object.optString("productId" , null);
                        productTitleImgUrl[i] = object.optString("productTitleImgUrl" , null);
                        productName[i] = object.optString("productName" , null);
                        shortInfo[i] = object.optString("shortInfo" , null);
                        minPremium[i] = object.optString("minPremium" , null);
                        sellNum[i] = object.optString("sellNum" , null);
                        productIndexUrl[i] = object.optString("productIndexUrl" , null);


                        if (i == 0){
                            // productTitleImgUrl is treated as a path and joined directly to the
                            // image host prefix.
                            Glide.with(getActivity())
                                    .load("https://exx.example/yxx_images_pro" + productTitleImgUrl[0])
                                    .into(rs_img1);
                            rs_title1.setText(productName[0]);
                            rs_content1.setText(shortInfo[0]);
                            // Price and sales count are shown as the raw strings from the reply,
                            // with no formatting.
                            rs_qian1.setText(minPremium[0]);
                            rs_shuliang1.setText(sellNum[0]);
                        }else if (i == 1){
                            Glide.with(getActivity())
                                    .load("https://exx.example/yxx_images_pro" + productTitleImgUrl[1])
                                    .into(rs_img2);
                            rs_title2.setText(productName[1]);
                            rs_content2.setText(shortInfo[1]);
                            rs_qian2.setText(minPremium[1]);
                            rs_shuliang2.setText(sellNum[1]);
                        }else if (i == 2){
                            Glide.with(getActivity())
                                    .load("https://exx.example/yxx_images_pro" + productTitleImgUrl[2])
                                    .into(rs_img3);
                            rs_title3.setText(productName[2]);
                            rs_content3.setText(shortInfo[2]);
                            rs_qian3.setText(minPremium[2]);
                            rs_shuliang3.setText(sellNum[2]);

                        }

                    }
                } catch (JSONException e) {
                    // JSONException is caught before the general Exception. Both only log, so rows
                    // already made visible stay visible.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HomeFragment", "onSuccess: 解密失败2");
                }



            }
            @Override
            public void onFail(String t) {
                Log.e("HomeFragment", "onSuccess失败1: " + t);
            }
        });




        // 营销活动
        HashMap<String, String> activityParams = new HashMap<>();
        activityParams.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        // userId carries the same business service code that the channel request sends as idNo.
        activityParams.put("userId", PreferenceUtils.getBusinessServiceCode());
        NetUtils.requestGet("https://exx.example/app/url1/api/exxSalesActivity/list.do",  activityParams, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String t) {

                Log.e("HomeFragment", "onSuccess成功1: " + t );

                try {
                    String responseBody = get_key_string("responseBody", t);
                    Log.e("HomeFragment", "onSuccess: responseBody=" + responseBody );

                    JSONArray networkData = new JSONArray(responseBody);

                    activityId = new String[networkData.length()];
                    titleName = new String[networkData.length()];
                    titleUrl = new String[networkData.length()];


                    for (int i = 0; i < networkData.length(); i++) {
                        JSONObject object = networkData.getJSONObject(i);
                        activityId[i] = object.optString("activityId" , null);
                        titleName[i] = object.optString("titleName" , null);
                        // Each image address is formed here by joining the host prefix with the
                        // reply's titleUrl. The banner model is therefore a full address.
                        titleUrl[i] = "https://exx.example/yxx_images_pro" + object.optString("titleUrl" , null);

                    }

                    banner_yingxiao.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                            Glide.with(getActivity())
                                    .load(model)
                                    .placeholder(R.drawable.poster)
                                    .error(R.drawable.poster)
                                    .centerCrop()
                                    .dontAnimate()
                                    .into(itemView);
                        }
                    });
                    //设置广告轮播时间间隔  单位毫秒
                    banner_yingxiao.setAutoPlayInterval(5000);
                    // Image addresses become the pages and activity names become the tips. A
                    // position in the banner is the same index into activityId.
                    banner_yingxiao.setData(Arrays.asList(titleUrl), Arrays.asList(titleName));



                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HomeFragment", "onSuccess: 解密失败");
                }


            }
            @Override
            public void onFail(String t) {
                Log.e("HomeFragment", "onSuccess失败1: " + t);
            }
        });



    }





    /**
     * Attaches every click handler. Most start HomeActivity with "url_H5" and "content" set to
     * "4". One style appends the identity number as userInfo with fromNative=3. The other opens a
     * route under Const.URL_2 with the output of Des.encrypt2 on the stored user info, and is
     * wrapped in try/catch, so any exception there starts nothing.
     */
    private void initButton(){

        home_xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // The notification page is opened with the identity number appended as userInfo.
                intent.putExtra("url_H5", "https://exx.example/projectB/pages/Notification/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo() );
                intent.putExtra("content", "4");
                startActivity(intent);
            }
        });
        // 轮播图点击事件
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
                // An empty string, the usual case when codeLabel is missing, passes this check and
                // opens the bare route. Only a real null or the text "null" skips the tap.
                if (codeLabel[position] != null && !codeLabel[position].equals("null")){
                    try {

                        // The route becomes the URL fragment. If it already has a query, the
                        // encrypted user info is joined with "&", otherwise with "?". For example,
                        // "/a?x=1" gives "#/a?x=1&yxxChangeInfo=…" and "/a" gives
                        // "#/a?yxxChangeInfo=…".
                        if (codeLabel[position].contains("?")){

                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.putExtra("url_H5",  Const.URL_2 + "#" + codeLabel[position] + "&yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                            intent.putExtra("content", "4");
                            startActivity(intent);

                        }else {
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.putExtra("url_H5",  Const.URL_2 + "#" + codeLabel[position] + "?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                            intent.putExtra("content", "4");
                            startActivity(intent);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // 营销点击事件
        banner_yingxiao.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
                // A missing activityId is null and a JSON null is the text "null". Either way the
                // tap does nothing.
                if (activityId[position] != null && !activityId[position].equals("null")){

                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  "https://exx.example/projectA/pages/market/MarketingDetail/index?id=" + activityId[position] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo() );
                    intent.putExtra("content", "4");
                    startActivity(intent);
                }

            }
        });
        // 车险按钮点击事件
        chexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                        // Opens the car owner input route with the encrypted user info appended.
                        intent.putExtra("url_H5",  Const.URL_2 + "#/car-insure/car-owner-input?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 个险按钮
        gexian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  "https://exx.example/projectF/pages/personalInsureList/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo() );
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
      // 财产险按钮
        caichanxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://exx.example/projectF/pages/propertyInsureList/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo() );
                intent.putExtra("content", "4");
                startActivity(intent);
            }
        });
        // 水险按钮
        shuixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("url_H5", "https://exx.example/projectF/pages/waterInsureList/index?fromNative=3&userInfo=" + PreferenceUtils.getIdNo() );
                intent.putExtra("content", "4");
                startActivity(intent);
            }
        });
        // 我的订单
        wd_dingdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 启动activity
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/order/list?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 承诺书
        cx_chengnuoshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stored signing time, the dialog asks whether to sign again. Without one,
                // the pledge page opens directly. The broadcast receiver applies the same rule.
                if ( PreferenceUtils.getChengXinTime() != null ) {
                    chengxin_context.setVisibility(View.VISIBLE);
                    chengxin_text.setText("您上次承诺书签订时间为" + PreferenceUtils.getChengXinTime() + "，是否继续前往签订承诺书？");
                    // Adds 5 px of extra spacing and a 1.5 multiplier between the dialog's lines.
                    chengxin_text.setLineSpacing(5, 1.5f);
                } else {
                    // 启动activity
                    try {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5", Const.URL_2 + "#/my-approval/contractIndex/tubepage?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                        intent.putExtra("content", "4");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Opens the audit route, which is passed the same encrypted user info.
        xg_shenhe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/my-approval/tubeAuditIndex?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 保单批改按钮
        bd_pigai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  Const.URL_2 + "#/policy/correction?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 费用结算按钮
        fy_jiesuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  Const.URL_2 + "#/performance/0?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 我的邀请按钮
        wd_yaoqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  Const.URL_2 + "#/Stars?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 车险续保按钮
        cx_xubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  Const.URL_2 + "#/car/initRenewal?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 我的团车按钮
        wd_tuanche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  Const.URL_2 + "#/mass-car/mass-car-list/0?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 在线考试按钮
        zx_kaoshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 启动activity
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  Const.URL_2 + "#/online-test/testInfo?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 全部按钮
        quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转 fragment  PrimaryActivity
                PrimaryActivity activity = (PrimaryActivity) getActivity();

                // The callback is installed before forSkip is invoked. When the callback runs, it
                // moves the ViewPager it is given to page 1.
                activity.setFragment2Fragment(new PrimaryActivity.Fragment2Fragment() {
                    @Override
                    public void gotoFragment(ViewPager viewpager) {
                        viewpager.setCurrentItem(1);
                    }
                });
                activity.forSkip();
            }
        });
        // 热销产品更多
        rs_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), RexiaoMoreActivity.class);
                // If the hot product reply has not arrived yet, these fields are still null and so
                // are the extras.
                intent.putExtra("productId", productId);
                intent.putExtra("productTitleImgUrl", productTitleImgUrl);
                intent.putExtra("productName", productName);
                intent.putExtra("shortInfo", shortInfo);
                intent.putExtra("minPremium", minPremium);
                intent.putExtra("sellNum", sellNum);
                intent.putExtra("productIndexUrl", productIndexUrl);
                intent.setClass(getActivity(), RexiaoMoreActivity.class);
                startActivity(intent);
            }
        });
        // 热销产品 1
        rs_chanpin_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 判断地址是否需要拼接域名
                if (productIndexUrl[0] != null){
                    // Tests the first character of the path to decide whether the host needs a
                    // separating slash.
                    if (productIndexUrl[0].substring(0 , 1).equals("/")){


                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5",  "https://exx.example" + productIndexUrl[0] + "?productId=" + productId[0] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                        intent.putExtra("content", "4");
                        startActivity(intent);


                    }else {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5",  "https://exx.example/" + productIndexUrl[0] + "?productId=" + productId[0] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                        intent.putExtra("content", "4");
                        startActivity(intent);
                    }


                }else {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", "https://exx.example/projectE/pages/productDetail/index?productId=" + productId[0] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                    intent.putExtra("content", "4");
                    startActivity(intent);
                }


            }
        });
        // 热销产品 2
        rs_chanpin_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断地址是否需要拼接域名
                if (productIndexUrl[1] != null){

                    // Same three cases as the first row, applied to index 1.
                    if (productIndexUrl[1].substring(0 , 1).equals("/")){

                        Log.e("HomeFragment", "onClick: productId[1]=" + productId[1] );
                        Log.e("HomeFragment", "onClick: productIndexUrl[1]=" + productIndexUrl[1] );

                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5",  "https://exx.example" + productIndexUrl[1] + "?productId=" + productId[1] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                        intent.putExtra("content", "4");
                        startActivity(intent);


                    }else {

                        Log.e("HomeFragment", "onClick: productId[1]=" + productId[1] );
                        Log.e("HomeFragment", "onClick: productIndexUrl[1]=" + productIndexUrl[1] );

                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5",  "https://exx.example/" + productIndexUrl[1] + "?productId=" + productId[1] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                        intent.putExtra("content", "4");
                        startActivity(intent);
                    }


                }else {
                    Log.e("HomeFragment", "onClick: productId[2]=" + productId[1] );
                    Log.e("HomeFragment", "onClick: productIndexUrl[2]=" + productIndexUrl[1] );

                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", "https://exx.example/projectE/pages/productDetail/index?productId=" + productId[1] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                    intent.putExtra("content", "4");
                    startActivity(intent);
                }

            }
        });
        // 热销产品 3
        rs_chanpin_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断地址是否需要拼接域名
                if (productIndexUrl[2] != null){
                    // Same three cases as the first row, applied to index 2. The row is only
                    // visible when the reply had at least three products.
                    if (productIndexUrl[2].substring(0 , 1).equals("/")){


                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5",  "https://exx.example" + productIndexUrl[2] + "?productId=" + productId[2] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                        intent.putExtra("content", "4");
                        startActivity(intent);


                    }else {
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("url_H5",  "https://exx.example/" + productIndexUrl[2] + "?productId=" + productId[2] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                        intent.putExtra("content", "4");
                        startActivity(intent);
                    }


                }else {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", "https://exx.example/projectE/pages/productDetail/index?productId=" + productId[2] + "&fromNative=3&userInfo=" + PreferenceUtils.getIdNo());
                    intent.putExtra("content", "4");
                    startActivity(intent);
                }
            }
        });
        // 营销活动更多按钮点击事件
        yx_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转 fragment  PrimaryActivity
                PrimaryActivity activity = (PrimaryActivity) getActivity();

                // Same pattern as the "全部" button, but it moves the ViewPager to page 2.
                activity.setFragment2Fragment(new PrimaryActivity.Fragment2Fragment() {
                    @Override
                    public void gotoFragment(ViewPager viewpager) {
                        viewpager.setCurrentItem(2);
                    }
                });
                activity.forSkip();

            }
        });
        // 拦截弹窗背景的点击，不向下层传递
        chengxin_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 承诺书点击事件
        chengxin_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the dialog. The stored signing time is not touched.
                chengxin_context.setVisibility(View.GONE);
            }
        });
        chengxin_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chengxin_context.setVisibility(View.GONE);
            }
        });
        chengxin_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is hidden before the page starts, so it is gone when the user comes
                // back. The route is the same one cx_chengnuoshu opens when no signing time is
                // stored.
                chengxin_context.setVisibility(View.GONE);
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5",  Const.URL_2 + "#/my-approval/contractIndex/tubepage?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        chengxin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview route with title "cxcns" instead of the signing page.
                chengxin_context.setVisibility(View.GONE);
                try {
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("url_H5", Const.URL_2 + "#/preview/img-native?title=cxcns&yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    intent.putExtra("content", "4");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        }






    /**
     * Every lookup goes through the activity's view tree, so these ids must be unique across the
     * activity's whole layout, not only inside this fragment.
     */
    private void initView(){
        mRv = (RecyclerView) getActivity().findViewById(R.id.mRv);
        // LinearLayoutManager with only a context lays rows out vertically.
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 消息
        home_xiaoxi = (ImageView) getActivity().findViewById(R.id.home_xiaoxi);
        // 车险
        chexian = (LinearLayout) getActivity().findViewById(R.id.chexian);
        gexian = (LinearLayout) getActivity().findViewById(R.id.gexian);
        caichanxian = (LinearLayout) getActivity().findViewById(R.id.caichanxian);
        shuixian = (LinearLayout) getActivity().findViewById(R.id.shuixian);
        wd_dingdan = (LinearLayout) getActivity().findViewById(R.id.wd_dingdan);
        cx_chengnuoshu = (LinearLayout) getActivity().findViewById(R.id.cx_chengnuoshu);
        xg_shenhe = (LinearLayout) getActivity().findViewById(R.id.xg_shenhe);
        bd_pigai = (LinearLayout) getActivity().findViewById(R.id.bd_pigai);
        fy_jiesuan = (LinearLayout) getActivity().findViewById(R.id.fy_jiesuan);
        wd_yaoqing = (LinearLayout) getActivity().findViewById(R.id.wd_yaoqing);
        cx_xubao = (LinearLayout) getActivity().findViewById(R.id.cx_xubao);
        wd_tuanche = (LinearLayout) getActivity().findViewById(R.id.wd_tuanche);
        zx_kaoshi = (LinearLayout) getActivity().findViewById(R.id.zx_kaoshi);
        quanbu = (LinearLayout) getActivity().findViewById(R.id.quanbu);


        // 轮播图
        banner = (BGABanner) getActivity().findViewById(R.id.banner);
        banner_yingxiao = (BGABanner) getActivity().findViewById(R.id.banner_yingxiao);


        // 热销产品更多
        rs_more = (LinearLayout) getActivity().findViewById(R.id.rs_more);
        // 热销产品
        rs_chanpin_item1 = (LinearLayout) getActivity().findViewById(R.id.rs_chanpin_item1);
        rs_chanpin_item2 = (LinearLayout) getActivity().findViewById(R.id.rs_chanpin_item2);
        rs_chanpin_item3 = (LinearLayout) getActivity().findViewById(R.id.rs_chanpin_item3);
        // 热销产品图片
        rs_img1 = (ImageView) getActivity().findViewById(R.id.rs_img1);
        rs_img2 = (ImageView) getActivity().findViewById(R.id.rs_img2);
        rs_img3 = (ImageView) getActivity().findViewById(R.id.rs_img3);
        //热销产品标题
        rs_title1 = (TextView) getActivity().findViewById(R.id.rs_title1);
        rs_title2 = (TextView) getActivity().findViewById(R.id.rs_title2);
        rs_title3 = (TextView) getActivity().findViewById(R.id.rs_title3);
        //热销产品简述
        rs_content1 = (TextView) getActivity().findViewById(R.id.rs_content1);
        rs_content2 = (TextView) getActivity().findViewById(R.id.rs_content2);
        rs_content3 = (TextView) getActivity().findViewById(R.id.rs_content3);
        // 热销产品简钱
        rs_qian1 = (TextView) getActivity().findViewById(R.id.rs_qian1);
        rs_qian2 = (TextView) getActivity().findViewById(R.id.rs_qian2);
        rs_qian3 = (TextView) getActivity().findViewById(R.id.rs_qian3);
        // 热销产品简销售数量
        rs_shuliang1 = (TextView) getActivity().findViewById(R.id.rs_shuliang1);
        rs_shuliang2 = (TextView) getActivity().findViewById(R.id.rs_shuliang2);
        rs_shuliang3 = (TextView) getActivity().findViewById(R.id.rs_shuliang3);
        rs1 = (LinearLayout) getActivity().findViewById(R.id.rs1);
        rs2 = (LinearLayout) getActivity().findViewById(R.id.rs2);
        rs3 = (LinearLayout) getActivity().findViewById(R.id.rs3);

        // 营销活动更多
        yx_more = (LinearLayout) getActivity().findViewById(R.id.yx_more);


        // 初始化承诺书弹窗
        chengxin_context = (LinearLayout) getActivity().findViewById(R.id.home_chengxin_context);
        chengxin_text = (TextView) getActivity().findViewById(R.id.chengxin_text);
        chengxin_cancel = (TextView) getActivity().findViewById(R.id.chengxin_cancel);
        chengxin_confirm = (TextView) getActivity().findViewById(R.id.chengxin_confirm);
        chengxin_check = (TextView) getActivity().findViewById(R.id.chengxin_check);
        chengxin_close = (ImageView) getActivity().findViewById(R.id.chengxin_close);

    }



    /**
     * Reacts to the "ChengXinChengNuoShu" action the same way as the cx_chengnuoshu button. It
     * shows the dialog when a signing time is stored, and otherwise opens the pledge page
     * directly.
     */
    public class ChengNuoShuReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ( PreferenceUtils.getChengXinTime() != null ) {
                chengxin_context.setVisibility(View.VISIBLE);
                chengxin_text.setText("您上次承诺书签订时间为" + PreferenceUtils.getChengXinTime() + "，是否继续前往签订承诺书？");
                chengxin_text.setLineSpacing(5, 1.5f);
            } else {
                // 启动activity
                try {
                    // Started through the fragment, so it relies on the fragment still being
                    // attached. Registration only spans onResume to onPause, which keeps that
                    // true.
                    Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
                    homeIntent.putExtra("url_H5", Const.URL_2 + "#/my-approval/contractIndex/tubepage?yxxChangeInfo=" + Des.encrypt2(PreferenceUtils.getEXXUserinfo()));
                    homeIntent.putExtra("content", "4");
                    startActivity(homeIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }



        }
    }





    @Override
    public void onResume() {
        super.onResume();

        // 广播
        chengNuoShuReceiver = new ChengNuoShuReceiver();
        // A single action string is registered, and nothing else reaches onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ChengXinChengNuoShu");
        // Registered on the activity, not on an application context. It must be unregistered from
        // the same activity, which onPause does.
        getActivity().registerReceiver(chengNuoShuReceiver,intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume. Each resume makes a new one,
        // so exactly one is registered at a time.
        getActivity().unregisterReceiver(chengNuoShuReceiver);

    }



    // 固定珊格样式
    private static int[] fixed = new int[] { 0 , 1 };


    //App的栏目全部列表
    public List<ApplyTable> channelsStatic() {

        // Builds one ApplyTable per channel from index 1 up, skipping the "我的" entry. Each table
        // gets its name, id, the type Constant.getType returns for that id, its list index as the
        // fifth argument, isFixed of that index and its icon. Example: names [我的, 报价器, 影像管理]
        // produce two tables at positions 1 and 2. With empty lists the loop does not run and an
        // empty list comes back.
        List<ApplyTable> channelList = new ArrayList<ApplyTable>();
        Log.e("HomeFragment", "channelsStatic: 开始：" + channelName8);
        for(int i=1;i<channelName8.size();i++){
            channelList.add(new ApplyTable(channelName8.get(i), channelId8.get(i), Constant.getType(channelId8.get(i)), "", i,
                    isFixed(i),channelImgRes8.get(i),0));
        }

        return channelList;
    }

    /**
     * Returns true only when i equals fixed[0], which is 0. The length check keeps an empty array
     * from throwing. Called with 1, for example, it returns false.
     */
    public static boolean isFixed(int i) {
        boolean b = false;
        if (fixed.length > 0 ) {
            if (i == fixed[0]) {
                b = true;
            }
        }
        return b;
    }

    /**
     * Returns the value of key_value in the JSON object text jsStr, or an empty string when the
     * text is not an object or lacks the key. With Android's JSONObject, getString also turns
     * non-string values into text, so an array value comes back as its JSON text.
     */
    private String get_key_string(String key_value, String jsStr) {
        String string = "";
        JSONObject jsStrObject = null;
        try {
            jsStrObject = new JSONObject(jsStr);
            string = jsStrObject.getString(key_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string;
    }


    /**
     * Downloads and decodes an image synchronously and returns null on any failure. A malformed
     * URL leaves myFileUrl null, so the second try fails and null is returned. The cast to
     * HttpsURLConnection means only HTTPS addresses can succeed.
     */
    public static Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpsURLConnection conn = (HttpsURLConnection) myFileUrl
                    .openConnection();
            // The connect timeout is 6000 ms, and reads have no timeout set here. Caching is off,
            // so every call goes to the network.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();


        }
        return bitmap;
    }











}
