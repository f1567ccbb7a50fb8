/*
 * Loads the entry list for the shortcut editor from two findApplication.do requests and turns it
 * into nine lists of ApplyTable entries, which are cached and handed to ShortcutActivity. The
 * activity constructor sends two requests. The type 2, level 2 request puts every recognised name
 * into one flat group, group 8. The type 1, level 1 request sorts names by exact match into groups
 * 1–7 and 9. Each group is three parallel lists (name, id, drawable) with a placeholder at index
 * 0. Replies can arrive in either order, so a counter and a stored rebuild let lodeApplyRequest
 * publish only after both are parsed. Each builder flags an entry 0 when its name also appears in
 * group 8 and 1 otherwise, and onItemAddOrRemove writes edited lists back under the same cache
 * keys.
 */
package com.renrato.newapp.ui.shortcut.util;

import android.util.Log;

import com.renrato.newapp.R;
import com.renrato.newapp.activity.ShortcutActivity;
import com.renrato.newapp.base.MyApplication;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.ui.apply.ApplyFragment;
import com.renrato.newapp.ui.home.HomeFragment;
import com.renrato.newapp.ui.shortcut.constant.Constant;
import com.renrato.newapp.ui.shortcut.constant.LoadApplyInterface;
import com.renrato.newapp.ui.shortcut.model.ApplyTable;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.SPUtils;
import com.renrato.newapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the ShortcutActivity constructor creates and fills the group lists, and those lists are
 * what every builder method and the rebuild read.
 */
public class LoadApplyImpl implements LoadApplyInterface {
    private static final String TAG = "LoadApplyImpl";
    /**
     * Gets every rebuilt list through its returnMineApply and More...Apply methods, and is
     * finished by replyFailed; only the first constructor sets it.
     */
    private ShortcutActivity shortcutActivity;
    /**
     * isFixed compares an index against the first element only.
     */
    private static int[] fixed = {0,1};
    private ApplyFragment applyFragment;
    /**
     * Fields of the level 1 reply, sized to its array and filled by index on each success; any
     * name containing 非车险续保 is rewritten to exactly that text before it is stored in a group.
     */
    private String[] id = null;
    private String[] applicationName = null;
    /**
     * Same as id and applicationName, but for the level 2 reply parsed in applyShort.
     */
    private String[] idApply = null;
    private String[] applicationNameApply = null;
    /**
     * Names for groups 1 to 9. Groups 1–7 and 9 come from the level 1 reply and group 8 from the
     * level 2 reply. In every group, index 0 holds the 我的 placeholder, and the builders skip it by
     * starting their loops at 1.
     */
    private List<String> channelName1 = null;
    private List<String> channelName2 = null;
    private List<String> channelName3 = null;
    private List<String> channelName4 = null;
    private List<String> channelName5 = null;
    private List<String> channelName6 = null;
    private List<String> channelName7 = null;
    private List<String> channelName8 = null;
    private List<String> channelName9 = null;
    /**
     * Ids, index for index with the names of the same group. Every parser branch adds to the name,
     * id and drawable lists together, so the builders can read one index from all three. A new
     * branch must add to all three, or later entries would pair the wrong id or icon.
     */
    private List<String> channelId1 = null;
    private List<String> channelId2 = null;
    private List<String> channelId3 = null;
    private List<String> channelId4 = null;
    private List<String> channelId5 = null;
    private List<String> channelId6 = null;
    private List<String> channelId7 = null;
    private List<String> channelId8 = null;
    private List<String> channelId9 = null;
    /**
     * Drawable resource ids, parallel to the names; each placeholder uses R.drawable.wodedingdan.
     */
    private List<Integer> channelImgRes1 = null;
    private List<Integer> channelImgRes2 = null;
    private List<Integer> channelImgRes3 = null;
    private List<Integer> channelImgRes4 = null;
    private List<Integer> channelImgRes5 = null;
    private List<Integer> channelImgRes6 = null;
    private List<Integer> channelImgRes7 = null;
    private List<Integer> channelImgRes8 = null;
    private List<Integer> channelImgRes9 = null;
    /** lodeApplyRequest's rebuild, run once both replies have been parsed. */
    private Runnable rebuild;
    /**
     * Counts the replies parsed without error, from 0 to 2. It only rises. A failed reply is not
     * counted, so after a failure it never reaches 2.
     */
    private int repliesParsed;
    /**
     * Creates all 27 lists and then starts both requests. applyShort's request goes out first, but
     * either reply may come back first, so neither callback may assume the other's groups are
     * already filled.
     */
    public LoadApplyImpl(ShortcutActivity shortcutActivity){
        this.shortcutActivity = shortcutActivity;
        this.channelName1 = new ArrayList<String>();
        this.channelName2 = new ArrayList<String>();
        this.channelName3 = new ArrayList<String>();
        this.channelName4 = new ArrayList<String>();
        this.channelName5 = new ArrayList<String>();
        this.channelName6 = new ArrayList<String>();
        this.channelName7 = new ArrayList<String>();
        this.channelName8 = new ArrayList<String>();
        this.channelName9 = new ArrayList<String>();
        this.channelId1 = new ArrayList<String>();
        this.channelId2 = new ArrayList<String>();
        this.channelId3 = new ArrayList<String>();
        this.channelId4 = new ArrayList<String>();
        this.channelId5 = new ArrayList<String>();
        this.channelId6 = new ArrayList<String>();
        this.channelId7 = new ArrayList<String>();
        this.channelId8 = new ArrayList<String>();
        this.channelId9 = new ArrayList<String>();
        this.channelImgRes1 = new ArrayList<Integer>();
        this.channelImgRes2 = new ArrayList<Integer>();
        this.channelImgRes3 = new ArrayList<Integer>();
        this.channelImgRes4 = new ArrayList<Integer>();
        this.channelImgRes5 = new ArrayList<Integer>();
        this.channelImgRes6 = new ArrayList<Integer>();
        this.channelImgRes7 = new ArrayList<Integer>();
        this.channelImgRes8 = new ArrayList<Integer>();
        this.channelImgRes9 = new ArrayList<Integer>();

        // applyShort replaces group 8's three lists before sending, so the level 2 reply fills
        // those fresh lists and not the ones made just above.
        applyShort();
        // Same endpoint and first two parameters as applyShort's request; here type and
        // applicationLevel are 1 instead of 2, and both requests send upApplicationId 1.
        HashMap<String, String> paramsMap = new HashMap<>();
        // Both identifiers are read from stored preferences at the moment the request is built.
        paramsMap.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        paramsMap.put("idNo", PreferenceUtils.getBusinessServiceCode());
        paramsMap.put("type","1");
        paramsMap.put("applicationLevel","1");
        paramsMap.put("upApplicationId","1");
        Log.e(TAG, "executewww: "+PreferenceUtils.getBusinessServiceCode() );
        String url = "https://app.example/url1/api/application/findApplication.do";
        // The callbacks below only parse into the fields and count the reply; publishing waits for
        // the rebuild.
        NetUtils.requestGet(url, paramsMap, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "onSuccess:w1" + response);
                try {
                    // The value get_key_string returns for the key responseBody must be JSON array
                    // text. Anything else throws JSONException, and the catch then calls
                    // replyFailed.
                    String responseBody = SPUtils.get_key_string("responseBody", response);
                    JSONArray jsonArray=new JSONArray(responseBody);//把str转化为Json 分析的是 应用列表
                    // Sized to this reply's length, so indexes i below line up with the JSON array
                    // positions.
                    id = new String[jsonArray.length()];
                    applicationName = new String[jsonArray.length()];
                    // Placeholders go into groups 1–7 and 9 before the loop, so index 0 is filled
                    // even when the reply matches nothing. For an empty array, each group holds
                    // only 我的, and each builder returns an empty list because its loop starts at
                    // 1. Group 8 gets its placeholder in applyShort.
                    channelName1.add("我的");
                    channelId1.add("000");
                    channelImgRes1.add(R.drawable.wodedingdan);
                    channelName2.add("我的");
                    channelId2.add("000");
                    channelImgRes2.add(R.drawable.wodedingdan);
                    channelName3.add("我的");
                    channelId3.add("000");
                    channelImgRes3.add(R.drawable.wodedingdan);
                    channelName4.add("我的");
                    channelId4.add("000");
                    channelImgRes4.add(R.drawable.wodedingdan);
                    channelName5.add("我的");
                    channelId5.add("000");
                    channelImgRes5.add(R.drawable.wodedingdan);
                    channelName6.add("我的");
                    channelId6.add("000");
                    channelImgRes6.add(R.drawable.wodedingdan);
                    channelName7.add("我的");
                    channelId7.add("000");
                    channelImgRes7.add(R.drawable.wodedingdan);
                    channelName9.add("我的");
                    channelId9.add("000");
                    channelImgRes9.add(R.drawable.wodedingdan);
                    // Each item goes to at most one group. Names that match no branch are dropped,
                    // including the empty string optString returns when applicationName is
                    // missing.
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        // getJSONObject throws JSONException for an element that is not an object,
                        // which abandons the whole reply through replyFailed.
                        JSONObject item=jsonArray.getJSONObject(i);
                        id[i] = item.optString("id");
                        applicationName[i] = item.optString("applicationName");
                        if(applicationName[i].equals("报价器")){

                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.baojiaqi);
                        }else if(applicationName[i].equals("影像管理")){
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.yingxiang);
                        }else if(applicationName[i].equals("保单批改")){
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.baodanpigai);
                        }else if(applicationName[i].equals("我的订单")){
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.wodedingdan);
                        }else if(applicationName[i].contains("非车险续保")){
                            // This branch tests a substring, not equality. A name such as 非车险续保
                            // plus extra text is stored as exactly 非车险续保, the same spelling
                            // applyShort stores, so channelsMore can compare the two.
                            applicationName[i] = "非车险续保";
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.feichexubao);
                        } else if(applicationName[i].equals("车险续保")){
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.chexianxubao);
                        } else if(applicationName[i].equals("增值服务")){
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.zengzhifuwu);
                        } else if(applicationName[i].equals("我的邀请")){
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.wodeyaoqing);
                        } else if(applicationName[i].equals("我的微店")){
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.wodeweidian);
                        } else if(applicationName[i].equals("营销活动")){
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.yingxiaohd);
                        } else if(applicationName[i].equals("客户管理")){
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.kehuguanli);
                        } else if(applicationName[i].equals("我的团车")){
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.wodetuanche);
                        } else if(applicationName[i].equals("机构业绩")){
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.tuanduiyeji);
                        } else if(applicationName[i].equals("排行榜")){
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.paihangbang);
                        } else if(applicationName[i].equals("我的积分")){
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.wodejifen);
                        } else if(applicationName[i].equals("费用结算")){
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.feiyongjiesuan);
                        } else if(applicationName[i].equals("我的绩效")){
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.wodejixiao);
                        } else if(applicationName[i].equals("我的业绩")){
                            // Only the first matching entry gets in. The check searches the text
                            // of group 3's list for 我的业绩, so once one is added, every later one is
                            // skipped.
                            if(!channelName3.toString().contains("我的业绩")) {
                                // 只收录 id 为 1000053 的“我的业绩”，名称、id、图标保持一一对应
                                if (id[i].equals("1000053")) {
                                    channelName3.add(applicationName[i]);
                                    channelId3.add(id[i]);
                                    channelImgRes3.add(R.drawable.wodeyeji);
                                }
                            }
                        } else if(applicationName[i].equals("操作指南")){
                            channelName4.add(applicationName[i]);
                            channelId4.add(id[i]);
                            channelImgRes4.add(R.drawable.caozuozhinan);
                        } else if(applicationName[i].equals("在线帮助")){
                            channelName4.add(applicationName[i]);
                            channelId4.add(id[i]);
                            channelImgRes4.add(R.drawable.zaixianbangzhu);
                        } else if(applicationName[i].equals("在线考试")){
                            channelName4.add(applicationName[i]);
                            channelId4.add(id[i]);
                            channelImgRes4.add(R.drawable.zaixiankaoshi);
                        } else if(applicationName[i].equals("我的团队")){
                            channelName5.add(applicationName[i]);
                            channelId5.add(id[i]);
                            channelImgRes5.add(R.drawable.wodetuandui);
                        } else if(applicationName[i].equals("团队业绩")){
                            channelName5.add(applicationName[i]);
                            channelId5.add(id[i]);
                            channelImgRes5.add(R.drawable.tuanduiyeji);
                        } else if(applicationName[i].equals("诚信承诺书")){
                            channelName5.add(applicationName[i]);
                            channelId5.add(id[i]);
                            channelImgRes5.add(R.drawable.chengnuoshu);
                        } else if(applicationName[i].equals("销管审核")){
                            channelName6.add(applicationName[i]);
                            channelId6.add(id[i]);
                            channelImgRes6.add(R.drawable.xiaoguanshenhe);
                        } else if(applicationName[i].equals("团车项目")){
                            channelName6.add(applicationName[i]);
                            channelId6.add(id[i]);
                            channelImgRes6.add(R.drawable.wodetuanche);
                        } else if(applicationName[i].equals("认领核销")){
                            // 认领核销 goes to group 9, which the rebuild publishes as the
                            // YINHANGLIUSHUI list. 消息中心 goes to group 7, which becomes the
                            // QITAFUWU list.
                            channelName9.add(applicationName[i]);
                            channelId9.add(id[i]);
                            channelImgRes9.add(R.drawable.renlinghexiao);
                        } else if(applicationName[i].equals("消息中心")){
                            channelName7.add(applicationName[i]);
                            channelId7.add(id[i]);
                            channelImgRes7.add(R.drawable.xiaoxizz);
                        }
                    }

                    Log.e(TAG, "onSuccess:w2" + channelName1);
                    // Counted only after the loop has filled every group, so a rebuild triggered
                    // here reads complete lists.
                    replyParsed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be read is treated like a network failure, and the
                    // partly filled groups are never published.
                    replyFailed();
                }

            }

            @Override
            public void onFail(String error) {
                Log.e(TAG, "onFail: "+error);
                // The request itself failed; replyFailed ends the editor without counting this
                // reply.
                replyFailed();
            }
        });
    }
    /**
     * Keeps only the fragment. No lists are created and no request is sent, so the builders and
     * lodeApplyRequest need an instance made by the ShortcutActivity constructor.
     */
    public LoadApplyImpl(ApplyFragment applyFragment){

        this.applyFragment = applyFragment;
    }

    /**
     * Requests the level-2 list and puts every recognised name into group 8 as one flat list. The
     * builders read group 8 together with groups 1–7 and 9, so lodeApplyRequest's rebuild runs
     * once both responses have been parsed.
     */
    private void applyShort(){
        // New lists replace the ones the constructor made, so group 8 holds only what this reply
        // adds.
        this.channelName8 = new ArrayList<String>();
        this.channelId8 = new ArrayList<String>();
        this.channelImgRes8 = new ArrayList<Integer>();

        // The level 2 variant of the constructor's request: type and applicationLevel are 2, and
        // the other three parameters are the same.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        paramsMap.put("idNo", PreferenceUtils.getBusinessServiceCode());
        paramsMap.put("type","2");
        paramsMap.put("applicationLevel","2");
        paramsMap.put("upApplicationId","1");
        Log.e(TAG, "executew: "+PreferenceUtils.getBusinessServiceCode() );
        String url = "https://app.example/url1/api/application/findApplication.do";
        NetUtils.requestGet(url, paramsMap, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "onSuccess:w11" + response);
                try {
                    String responseBody = SPUtils.get_key_string("responseBody", response);
                    JSONArray jsonArray=new JSONArray(responseBody);//把str转化为Json 分析的是 应用列表
                    idApply = new String[jsonArray.length()];
                    applicationNameApply = new String[jsonArray.length()];

                    // Group 8's placeholder, skipped by channelsStatic and not visible to the name
                    // checks in the builders, which search for real entry names.
                    channelName8.add("我的");
                    channelId8.add("000");
                    channelImgRes8.add(R.drawable.wodedingdan);
                    // Unlike the level 1 parser, every recognised name lands in this one group.
                    // 我的业绩 is taken with any id and without removing duplicates.
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject item=jsonArray.getJSONObject(i);
                        idApply[i] = item.optString("id");
                        applicationNameApply[i] = item.optString("applicationName");
                        if(applicationNameApply[i].equals("报价器")){

                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.baojiaqi);
                        }else if(applicationNameApply[i].equals("影像管理")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.yingxiang);
                        }else if(applicationNameApply[i].equals("保单批改")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.baodanpigai);
                        }else if(applicationNameApply[i].equals("我的订单")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodedingdan);
                        }else if(applicationNameApply[i].contains("非车险续保")){
                            // Same normalisation as the level 1 parser. Without it, a longer 非车险续保
                            // name here would not match group 1's spelling.
                            applicationNameApply[i] = "非车险续保";
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.feichexubao);
                        } else if(applicationNameApply[i].equals("车险续保")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.chexianxubao);
                        } else if(applicationNameApply[i].equals("增值服务")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.zengzhifuwu);
                        } else if(applicationNameApply[i].equals("我的邀请")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodeyaoqing);
                        } else if(applicationNameApply[i].equals("我的微店")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodeweidian);
                        } else if(applicationNameApply[i].equals("营销活动")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.yingxiaohd);
                        } else if(applicationNameApply[i].equals("客户管理")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.kehuguanli);
                        } else if(applicationNameApply[i].equals("我的团车")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        } else if(applicationNameApply[i].equals("机构业绩")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        } else if(applicationNameApply[i].equals("排行榜")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.paihangbang);
                        } else if(applicationNameApply[i].equals("我的积分")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodejifen);
                        } else if(applicationNameApply[i].equals("费用结算")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.feiyongjiesuan);
                        } else if(applicationNameApply[i].equals("我的绩效")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodejixiao);
                        } else if(applicationNameApply[i].equals("我的业绩")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodeyeji);
                        } else if(applicationNameApply[i].equals("操作指南")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.caozuozhinan);
                        } else if(applicationNameApply[i].equals("在线帮助")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.zaixianbangzhu);
                        } else if(applicationNameApply[i].equals("在线考试")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.zaixiankaoshi);
                        } else if(applicationNameApply[i].equals("我的团队")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodetuandui);
                        } else if(applicationNameApply[i].equals("团队业绩")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        } else if(applicationNameApply[i].equals("诚信承诺书")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.chengnuoshu);
                        } else if(applicationNameApply[i].equals("销管审核")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.xiaoguanshenhe);
                        } else if(applicationNameApply[i].equals("团车项目")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        } else if(applicationNameApply[i].equals("认领核销")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.renlinghexiao);
                        } else if(applicationNameApply[i].equals("消息中心")){
                            channelName8.add(applicationNameApply[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.xiaoxizz);
                        }
                    }

                    Log.e(TAG, "onSuccess:w2" + channelName1);
                    // Counted only after group 8 is complete, for the same reason as the level 1
                    // reply.
                    replyParsed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    replyFailed();
                }

            }

            @Override
            public void onFail(String error) {
                Log.e(TAG, "onFail: "+error);
                replyFailed();
            }
        });
    }

    /** Counts a parsed reply; the rebuild runs when both are in. */
    private void replyParsed() {
        // Pre-increment, so the second successful reply makes the count 2. If lodeApplyRequest has
        // not yet stored rebuild, nothing runs here, and lodeApplyRequest runs the rebuild itself
        // when it is called.
        if (++repliesParsed == 2 && rebuild != null) {
            rebuild.run();
        }
    }

    /** A reply failed or could not be read: the user is told and the editor closes, leaving the cache as it was. */
    private void replyFailed() {
        // Both replies can fail, so this can run twice; each run shows the message and calls
        // finish.
        ToastUtils.showLongToast("应用列表获取失败，请稍后再试");
        shortcutActivity.finish();
    }

    @Override
    public void lodeApplyRequest() {
        // The rebuild runs on the main thread once both replies have been parsed (at once if they
        // already have), so what is published and cached holds both.
        rebuild = new Runnable() {
            // Each of the nine blocks builds one list, stores it in the cache under its key, and
            // passes the same list to the activity. The order is group 8 as the mine list, then
            // groups 1 to 6, then 9, then 7.
            @Override
            public void run() {

                ArrayList<ApplyTable> channelMine = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MINE");
                // The mine list is group 8 from index 1, with every entry flagged 0.
                channelMine = (ArrayList<ApplyTable>) channelsStatic();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MINE", channelMine);
                shortcutActivity.returnMineApply(channelMine);

                ArrayList<ApplyTable> channelMore = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE");
                // Group 1, with the flag set by channelsMore's exact check for 車险续保-style names
                // and substring checks for the rest.
                channelMore = (ArrayList<ApplyTable>) channelsMore();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE", channelMore);
                shortcutActivity.MoreNewsApply(channelMore);

                ArrayList<ApplyTable> channelMoreYingxiao = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE_YINGXIAO");
                channelMoreYingxiao = (ArrayList<ApplyTable>) channelsMoreYingxiao();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_YINGXIAO", channelMoreYingxiao);
                shortcutActivity.MoreYingxiaoNewsApply(channelMoreYingxiao);

                ArrayList<ApplyTable> channelMoreWodeYeji = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE_WODEYEJI");
                channelMoreWodeYeji = (ArrayList<ApplyTable>) channelsMoreWodeYeji();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_WODEYEJI", channelMoreWodeYeji);
                shortcutActivity.MoreWodeYejiNewsApply(channelMoreWodeYeji);

                ArrayList<ApplyTable> channelMoreXuexiZhuanqu = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE_XUEXIZHUANQU");
                channelMoreXuexiZhuanqu = (ArrayList<ApplyTable>) channelsMoreXuexiZhuanqu();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_XUEXIZHUANQU", channelMoreXuexiZhuanqu);
                shortcutActivity.MoreXuexiZhuanquNewsApply(channelMoreXuexiZhuanqu);

                ArrayList<ApplyTable> channelMoreTuanduiGuanli = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE_TUANDUIGUANLI");
                channelMoreTuanduiGuanli = (ArrayList<ApplyTable>) channelsMoreTuanduiGuanli();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_TUANDUIGUANLI", channelMoreTuanduiGuanli);
                shortcutActivity.MoreTuanduiGuanliNewsApply(channelMoreTuanduiGuanli);

                ArrayList<ApplyTable> channelMoreWodeShenpi = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE_WODESHENPI");
                channelMoreWodeShenpi = (ArrayList<ApplyTable>) channelsMoreWodeShenpi();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_WODESHENPI", channelMoreWodeShenpi);
                shortcutActivity.MoreWodeShenpiNewsApply(channelMoreWodeShenpi);

                // Group 9, holding 认领核销 when the level 1 reply has it.
                ArrayList<ApplyTable> channelMoreYinhangLiushui = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE_YINHANGLIUSHUI");
                channelMoreYinhangLiushui = (ArrayList<ApplyTable>) channelsMoreYinhangLiushui();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_YINHANGLIUSHUI", channelMoreYinhangLiushui);
                shortcutActivity.MoreYinhangLiushuiNewsApply(channelMoreYinhangLiushui);

                // Group 7, holding 消息中心 when the level 1 reply has it.
                ArrayList<ApplyTable> channelMoreQitaFuwu = (ArrayList<ApplyTable>) ACache.get(MyApplication.getAppContext()).getAsObject("APPLY_MORE_QITAFUWU");
                channelMoreQitaFuwu = (ArrayList<ApplyTable>) channelsMoreQitaFuwu();
                ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_QITAFUWU", channelMoreQitaFuwu);
                shortcutActivity.MoreQitaFuwuNewsApply(channelMoreQitaFuwu);
            }
        };
        // Both replies were parsed before this call. replyParsed will not be called again, so the
        // rebuild must run here.
        if (repliesParsed == 2) {
            rebuild.run();
        }

    }

    @Override
    public void onItemAddOrRemove(ArrayList<ApplyTable> channelMine, ArrayList<ApplyTable> channelMore, ArrayList<ApplyTable> channelMoreYingxiao, ArrayList<ApplyTable> channelMoreWodeYeji, ArrayList<ApplyTable> channelMoreXuexiZhuanqu, ArrayList<ApplyTable> channelMoreTuanduiGuanli, ArrayList<ApplyTable> channelMoreWodeShenpi, ArrayList<ApplyTable> channelMoreYinhangLiushui, ArrayList<ApplyTable> channelMoreQitaFuwu) {
        // Writes the edited lists under the same nine keys the rebuild uses. These values stay
        // until the next rebuild overwrites them.
        ACache.get(MyApplication.getAppContext()).put("APPLY_MINE", channelMine);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE", channelMore);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_YINGXIAO", channelMoreYingxiao);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_WODEYEJI", channelMoreWodeYeji);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_XUEXIZHUANQU", channelMoreXuexiZhuanqu);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_TUANDUIGUANLI", channelMoreTuanduiGuanli);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_WODESHENPI", channelMoreWodeShenpi);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_YINHANGLIUSHUI", channelMoreYinhangLiushui);
        ACache.get(MyApplication.getAppContext()).put("APPLY_MORE_QITAFUWU", channelMoreQitaFuwu);
        // Called after all nine puts, so when applyRequest runs on the HomeFragment instance, the
        // cache already holds the new lists.
        HomeFragment.getInstance().applyRequest();
    }

    @Override
    public void onItemSwap(ArrayList<ApplyTable> channelMine) {

    }

    //更多 应用
    public List<ApplyTable> channelsMore() {
        // Turns group 1 from index 1 into entries. The position argument is j, the index in group
        // 1. The last argument is 0 when the name is also in group 8 and 1 when it is not.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity = null;
        for (int j=1;j<channelName1.size();j++) {
            // 车险续保 needs an exact comparison. A substring test on group 8's text would also match
            // 非车险续保. For example, with group 8 = [我的, 非车险续保], the text contains 车险续保, yet the loop
            // below finds no equal name, stb stays "1", and the entry is flagged 1.
            if (channelName1.get(j).equals("车险续保")) {
                String stb = "1";
                for (int i = 1; i < channelName8.size(); i++) {
                    if (channelName8.get(i).equals(channelName1.get(j))) {
                        // stb records whether an equal name was found. If it was, the entry is
                        // flagged 0 and the fallback below is skipped.
                        entity = new ApplyTable(channelName1.get(j), channelId1.get(j), Constant.getType(channelId1.get(j)), "", j, isFixed(j), channelImgRes1.get(j), 0);
                        stb = "2";
                    }
                }
                if (stb.equals("1")) {
                    entity = new ApplyTable(channelName1.get(j), channelId1.get(j), Constant.getType(channelId1.get(j)), "", j, isFixed(j), channelImgRes1.get(j), 1);
                }
            } else {
                // Substring test on the list's text. A name counts as present when it occurs
                // anywhere inside group 8's names, not only as a whole name.
                if (channelName8.toString().contains(channelName1.get(j))) {
                    entity = new ApplyTable(channelName1.get(j), channelId1.get(j), Constant.getType(channelId1.get(j)), "", j, isFixed(j), channelImgRes1.get(j), 0);
                } else {
                    entity = new ApplyTable(channelName1.get(j), channelId1.get(j), Constant.getType(channelId1.get(j)), "", j, isFixed(j), channelImgRes1.get(j), 1);
                }
            }
            Log.e(TAG, "channelsMore: "+entity );
            entities.add(entity);
        }

        return entities;
    }

    //更多 营销活动
    public List<ApplyTable> channelsMoreYingxiao() {
        // Group 2 from index 1, flagged by whether each name occurs in group 8's text.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        // Built once and searched as text. With group 8 = [我的, 我的邀请], 我的邀请 is found and flagged 0,
        // while 我的微店 is not found and is flagged 1.
        String channelsMine = channelName8.toString();
        for (int i=1;i<channelName2.size();i++) {
            if(channelsMine.contains(channelName2.get(i))){
                entity = new ApplyTable(channelName2.get(i), channelId2.get(i), Constant.getType(channelId2.get(i)), "", i, isFixed(i), channelImgRes2.get(i), 0);
            }else{
                entity = new ApplyTable(channelName2.get(i), channelId2.get(i), Constant.getType(channelId2.get(i)), "", i, isFixed(i), channelImgRes2.get(i), 1);
            }
            entities.add(entity);
        }

        return entities;
    }

    //更多 我的业绩
    public List<ApplyTable> channelsMoreWodeYeji() {
        // Group 3 from index 1, flagged against group 8 the same way as channelsMoreYingxiao.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        // A name inside a longer group 8 name also counts as present, because this is a substring
        // test on the text.
        String channelsMine = channelName8.toString();
        for (int i=1;i<channelName3.size();i++) {
            if(channelsMine.contains(channelName3.get(i))){
                entity = new ApplyTable(channelName3.get(i), channelId3.get(i), Constant.getType(channelId3.get(i)), "", i, isFixed(i), channelImgRes3.get(i), 0);
            }else{
                entity = new ApplyTable(channelName3.get(i), channelId3.get(i), Constant.getType(channelId3.get(i)), "", i, isFixed(i), channelImgRes3.get(i), 1);
            }
            entities.add(entity);
        }

        return entities;
    }

    //更多 学习专区
    public List<ApplyTable> channelsMoreXuexiZhuanqu() {
        // Group 4 from index 1, flagged against group 8's text.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        String channelsMine = channelName8.toString();
        for (int i=1;i<channelName4.size();i++) {
            if(channelsMine.contains(channelName4.get(i))){
                entity = new ApplyTable(channelName4.get(i), channelId4.get(i), Constant.getType(channelId4.get(i)), "", i, isFixed(i), channelImgRes4.get(i), 0);
            }else{
                entity = new ApplyTable(channelName4.get(i), channelId4.get(i), Constant.getType(channelId4.get(i)), "", i, isFixed(i), channelImgRes4.get(i), 1);
            }
            entities.add(entity);
        }

        return entities;
    }

    //更多 团队管理
    public List<ApplyTable> channelsMoreTuanduiGuanli() {
        // Group 5 from index 1, flagged against group 8's text.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        String channelsMine = channelName8.toString();
        for (int i=1;i<channelName5.size();i++) {
            if(channelsMine.contains(channelName5.get(i))){
                entity = new ApplyTable(channelName5.get(i), channelId5.get(i), Constant.getType(channelId5.get(i)), "", i, isFixed(i), channelImgRes5.get(i), 0);
            }else{
                entity = new ApplyTable(channelName5.get(i), channelId5.get(i), Constant.getType(channelId5.get(i)), "", i, isFixed(i), channelImgRes5.get(i), 1);
            }
            entities.add(entity);
        }

        return entities;
    }

    //更多 我的审批
    public List<ApplyTable> channelsMoreWodeShenpi() {
        // Group 6 from index 1, flagged against group 8's text.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        String channelsMine = channelName8.toString();
        for (int i=1;i<channelName6.size();i++) {
            if(channelsMine.contains(channelName6.get(i))){
                entity = new ApplyTable(channelName6.get(i), channelId6.get(i), Constant.getType(channelId6.get(i)), "", i, isFixed(i), channelImgRes6.get(i), 0);
            }else{
                entity = new ApplyTable(channelName6.get(i), channelId6.get(i), Constant.getType(channelId6.get(i)), "", i, isFixed(i), channelImgRes6.get(i), 1);
            }
            entities.add(entity);
        }

        return entities;
    }

    //更多 银行流水
    public List<ApplyTable> channelsMoreYinhangLiushui() {
        // Group 9 from index 1, which holds 认领核销 when present, flagged against group 8's text.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        String channelsMine = channelName8.toString();
        Log.e(TAG, "channelsMoreYinhangLiushui: "+channelName9 );
        for (int i=1;i<channelName9.size();i++) {
            if(channelsMine.contains(channelName9.get(i))){
                entity = new ApplyTable(channelName9.get(i), channelId9.get(i), Constant.getType(channelId9.get(i)), "", i, isFixed(i), channelImgRes9.get(i), 0);
            }else{
                entity = new ApplyTable(channelName9.get(i), channelId9.get(i), Constant.getType(channelId9.get(i)), "", i, isFixed(i), channelImgRes9.get(i), 1);
            }
            entities.add(entity);
        }

        return entities;
    }

    //更多 其他服务
    public List<ApplyTable> channelsMoreQitaFuwu() {
        // Group 7 from index 1, which holds 消息中心 when present, flagged against group 8's text.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        String channelsMine = channelName8.toString();
        for (int i=1;i<channelName7.size();i++) {
            if(channelsMine.contains(channelName7.get(i))){
                entity = new ApplyTable(channelName7.get(i), channelId7.get(i), Constant.getType(channelId7.get(i)), "", i, isFixed(i), channelImgRes7.get(i), 0);
            }else{
                entity = new ApplyTable(channelName7.get(i), channelId7.get(i), Constant.getType(channelId7.get(i)), "", i, isFixed(i), channelImgRes7.get(i), 1);
            }
            entities.add(entity);
        }

        return entities;
    }

    public List<ApplyTable> channelsStatic() {
        // Group 8 from index 1, each entry flagged 0; the position is its index in group 8.
        List<ApplyTable> entities = new ArrayList<>();
        ApplyTable entity;
        for (int i=1;i<channelName8.size();i++) {
            entity = new ApplyTable(channelName8.get(i), channelId8.get(i), Constant.getType(channelId8.get(i)), "", i, isFixed(i), channelImgRes8.get(i), 0);
            entities.add(entity);
        }

        return entities;
    }
    //设置固定Item 如果index等于fixed[0]则返回true
    public static boolean isFixed(int index){
        // fixed[0] is 0, the index of each group's placeholder. Every builder passes indexes from
        // 1, so isFixed(1) compares 1 == 0 and returns false, and no entry built in this file is
        // fixed. The length check returns false for an empty array.
        if(fixed.length > 0) {
            return index == fixed[0];
        }
        return false;
    }
}
