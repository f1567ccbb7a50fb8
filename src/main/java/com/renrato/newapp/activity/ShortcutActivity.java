/*
 * Builds a screen for arranging shortcut entries: a header grid that holds up to nine chosen
 * applications, and eight category grids whose entries can be added to it. onCreate first starts a
 * GET request that fills three parallel lists (name, id, icon) from the server's application list,
 * then binds the views, then asks a LoadApplyImpl presenter to load data, which it delivers back
 * through the ApplyView callbacks, one per grid. The header and category lists are linked only by
 * entry name: adding from a category puts a copy into headTables and sets the category item's
 * state to 0, and removing from the header sets every category item with the same name back to
 * state 1. The edit button uploads the header order, passes all nine lists to the presenter and
 * closes the screen.
 */
package com.renrato.newapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renrato.newapp.R;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.ui.shortcut.adapter.ApplyAdapter;
import com.renrato.newapp.ui.shortcut.adapter.ApplyHeadAdapter;
import com.renrato.newapp.ui.shortcut.callback.ItemDragHelperCallback;
import com.renrato.newapp.ui.shortcut.constant.ApplyView;
import com.renrato.newapp.ui.shortcut.constant.LoadApplyInterface;
import com.renrato.newapp.ui.shortcut.model.ApplyTable;
import com.renrato.newapp.ui.shortcut.model.UpApplyHead;
import com.renrato.newapp.ui.shortcut.util.LoadApplyImpl;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApplyView so the presenter created in initData can hand each loaded list to the
 * matching returnMineApply or More...NewsApply method below.
 */
public class ShortcutActivity extends Activity implements ApplyView {
    private static final String TAG = "MoreActivity";
    /**
     * isFixed reads only the first element, so only position 0 counts as fixed.
     */
    private static int[] fixed = new int[]{0, 1};
    /**
     * Header grid first, then eight category grids; each grid is paired with one list field and
     * one adapter field below, and the pairs are wired together in the callback for that grid.
     */
    private RecyclerView mRv_head;
    private RecyclerView mRv_baodan_guanli;
    private RecyclerView mRv_yingxiao_guanli;
    private RecyclerView mRv_wode_yeji;
    private RecyclerView mRv_xuexi_zhuanqu;
    private RecyclerView mRv_tuandui_guanli;
    private RecyclerView mRv_wode_shenpi;
    private RecyclerView mRv_yinhang_liushui;
    private RecyclerView mRv_qita_fuwu;

    private List<ApplyTable> headTables;//头部展示条目
    private List<ApplyTable> BaodanGuanliTables;//保单管理
    private List<ApplyTable> YingxiaoTables;//营销管理
    private List<ApplyTable> WodeYejiTables;//我的业绩
    private List<ApplyTable> XuexiZhuanquTables;//学习专区
    private List<ApplyTable> TuanduiGuanliTables;//团队管理
    private List<ApplyTable> WodeShenpiTables;//我的审批
    private List<ApplyTable> YinhangLiushuiTables;//银行流水
    private List<ApplyTable> QitaFuwuTables;//其他服务

    private ApplyAdapter BaodanGuanliAdapter;
    private ApplyAdapter YingxiaoAdapter;
    private ApplyAdapter WodeYejiAdapter;
    private ApplyAdapter XuexiZhuanquAdapter;
    private ApplyAdapter TuanduiGuanliAdapter;
    private ApplyAdapter WodeShenpiAdapter;
    private ApplyAdapter YinhangLiushuiAdapter;
    private ApplyAdapter QitaFuwuAdapter;
    private ApplyHeadAdapter headAdapter;
    private Context context;
    private String[] idApply;
    /**
     * Both arrays are sized to the full response array, so they hold every returned entry,
     * including names that match no icon branch in portJson.
     */
    private String[] applicationName;
    /**
     * Created in initData; it loads the lists and also receives all of them when the edit button
     * is pressed.
     */
    private LoadApplyInterface mPresenter;
    private TextView mTv_edit;
    private TextView mTv_esc;
    /**
     * channelName8, channelId8 and channelImgRes8 are parallel: index i in each describes the same
     * entry, and index 0 is the fixed entry that portJson adds before the loop.
     */
    private List<String> channelName8;//我的应用名称
    private List<String> channelId8;
    private List<Integer> channelImgRes8;//我的应用图标


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findView must run before initData, because the presenter's callbacks
        // install adapters on the RecyclerViews that findView looks up. portJson touches only its
        // own three lists, so it can start before the views exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        portJson();
        findView();
        initData();
    }

    /**
     * Requests the second-level application list and turns each entry it recognises into a name,
     * id and icon in the three parallel lists.
     */
    private void portJson() {


        // The lists are created fresh before the request starts, so they are never null when the
        // callback appends to them, even if the request fails.
        channelName8 = new ArrayList<>();
        channelId8 = new ArrayList<>();
        channelImgRes8 = new ArrayList<>();
        // Query parameters: the customer id and the business service code come from stored
        // preferences, and type, applicationLevel and upApplicationId are sent as fixed values.
        HashMap<String, String> map = new HashMap<>();
            map.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
            map.put("idNo",PreferenceUtils.getBusinessServiceCode());
            map.put("type","2");
            map.put("applicationLevel","2");
            map.put("upApplicationId","1");



        NetUtils.requestGet("https://service.example/url1/api/application/findApplication.do", map, new AsyncHttpCallBack() {
            @Override
            public void onSuccess(String string) {
                Log.e(TAG, "onSuccess:w1" + string);
                try{
                    // The body is expected to carry a "responseBody" field that holds JSON array
                    // text. If it is not valid array text, the JSONArray constructor throws before
                    // the fixed entry is added, so all three lists stay empty.
                    String responseBody = SPUtils.get_key_string("responseBody", string);
                    JSONArray jsonArray = new JSONArray(responseBody);
                    idApply = new String[jsonArray.length()];
                    applicationName = new String[jsonArray.length()];
                    // The fixed entry goes first on each successful parse, so server entries start
                    // at index 1; the id "000" marks it apart from the server ids.
                    channelName8.add("我的");
                    channelId8.add("000");
                    channelImgRes8.add(R.drawable.wodedingdan);
                    // Each name is checked against a set list of known names. A match appends the
                    // same index to all three lists together, so they stay aligned. An unmatched
                    // name adds nothing, so the lists can be shorter than the response plus one.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        idApply[i] = jsonObject.optString("id");
                        applicationName[i] = jsonObject.optString("applicationName");
                        if (applicationName[i].equals("报价器")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.baojiaqi);
                        } else if (applicationName[i].equals("影像管理")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.yingxiang);
                        } else if (applicationName[i].equals("保单批改")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.baodanpigai);
                        } else if (applicationName[i].equals("我的订单")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodedingdan);
                        } else if (applicationName[i].contains("非车险续保")) {
                            applicationName[i] =  "非车险续保";
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.feichexubao);
                        } else if (applicationName[i].equals("车险续保")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.chexianxubao);
                        } else if (applicationName[i].equals("增值服务")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.zengzhifuwu);
                        } else if (applicationName[i].equals("我的邀请")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodeyaoqing);
                        } else if (applicationName[i].equals("我的微店")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodeweidian);
                        } else if (applicationName[i].equals("营销活动")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.yingxiaohd);
                        } else if (applicationName[i].equals("客户管理")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.kehuguanli);
                        } else if (applicationName[i].equals("我的团车")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        } else if (applicationName[i].equals("机构业绩")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        } else if (applicationName[i].equals("排行榜")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.paihangbang);
                        } else if (applicationName[i].equals("我的积分")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodejifen);
                        } else if (applicationName[i].equals("费用结算")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.feiyongjiesuan);
                        } else if (applicationName[i].equals("我的绩效")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodejixiao);
                        } else if (applicationName[i].equals("我的业绩")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodeyeji);
                        } else if (applicationName[i].equals("操作指南")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.caozuozhinan);
                        } else if (applicationName[i].equals("在线帮助")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.zaixianbangzhu);
                        } else if (applicationName[i].equals("在线考试")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.zaixiankaoshi);
                        } else if (applicationName[i].equals("我的团队")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodetuandui);
                        } else if (applicationName[i].equals("团队业绩")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        } else if (applicationName[i].equals("诚信承诺书")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.chengnuoshu);
                        } else if (applicationName[i].equals("销管审核")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.xiaoguanshenhe);
                        } else if (applicationName[i].equals("团车项目")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        } else if (applicationName[i].equals("认领核销")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.renlinghexiao);
                        } else if (applicationName[i].equals("消息中心")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(idApply[i]);
                            channelImgRes8.add(R.drawable.xiaoxizz);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String ex) {
                // A failed request is only logged, so the three lists stay empty.
                Log.e("LoadApplyImpl", "onFail: " + ex);
            }
        });
    }
    /**
     * Creates the eight category lists before the presenter loads anything, so each
     * More...NewsApply callback can call clear() on a non-null list.
     */
    private void initData() {
        BaodanGuanliTables = new ArrayList<>();
        YingxiaoTables = new ArrayList<>();
        WodeYejiTables = new ArrayList<>();
        XuexiZhuanquTables = new ArrayList<>();
        TuanduiGuanliTables = new ArrayList<>();
        WodeShenpiTables = new ArrayList<>();
        YinhangLiushuiTables = new ArrayList<>();
        QitaFuwuTables = new ArrayList<>();
        mPresenter = new LoadApplyImpl(this);
        // Starts the load; the results come back through returnMineApply and the More...NewsApply
        // callbacks of this activity.
        mPresenter.lodeApplyRequest();
    }

    private void findView() {
            mRv_head = (RecyclerView) findViewById(R.id.mRv_head);
            mRv_baodan_guanli = (RecyclerView) findViewById(R.id.mRv_baodan_guanli);
            mRv_yingxiao_guanli = (RecyclerView) findViewById(R.id.mRv_yingxiao_guanli);
            mRv_wode_yeji = (RecyclerView) findViewById(R.id.mRv_wode_yeji);
            mRv_xuexi_zhuanqu = (RecyclerView) findViewById(R.id.mRv_xuexi_zhuanqu);
            mRv_tuandui_guanli = (RecyclerView) findViewById(R.id.mRv_tuandui_guanli);
            mRv_wode_shenpi = (RecyclerView) findViewById(R.id.mRv_wode_shenpi);
            mRv_yinhang_liushui = (RecyclerView) findViewById(R.id.mRv_yinhang_liushui);
            mRv_qita_fuwu = (RecyclerView) findViewById(R.id.mRv_qita_fuwu);
            mTv_edit = (TextView) findViewById(R.id.mTv_edit);
            mTv_esc = (TextView) findViewById(R.id.mTv_esc);
            // The escape button closes the screen without uploading or passing anything to the
            // presenter.
            mTv_esc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Save flow: build the ordered header list, upload it, pass every list to the
            // presenter, show a centred toast and close. The upload and the presenter call both
            // come before finish, but the upload's result is only logged, and the screen does not
            // wait for it.
            mTv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the header in its current adapter order, so a reorder made by dragging
                    // in the header grid is what gets uploaded.
                    List<UpApplyHead> upApplies = upHeadApply();

                    Log.e(TAG, "onClick: upApply=" + upApplies );

                    JSONArray jsonArray = null;

                    try {
                        // The array is parsed from the list's toString, which joins each element's
                        // toString inside brackets. This only parses if UpApplyHead.toString
                        // produces JSON object text. Otherwise the JSONException is logged, the
                        // upload is skipped, and the presenter call and finish below still run.
                        jsonArray = new JSONArray(String.valueOf(upApplies));

                        String upUrl = "https://service.example/url1/api/";
                        // The user is identified by the business service code as a userId query
                        // parameter; the sorted list itself goes in the request body.
                        upUrl = upUrl + "application/" + "updataFastApplication.do" + "?userId=" + PreferenceUtils.getBusinessServiceCode();
                        Log.e(TAG, "onClick1: " + upUrl);
                        NetUtils.upApplyList(upUrl, jsonArray, new AsyncHttpCallBack() {
                            @Override
                            public void onSuccess(String string) {
                                Log.e(TAG, "onSuccess: 上传成功：" + string);
                            }

                            @Override
                            public void onFail(String ex) {
                                Log.e(TAG, "onFail: 上传失败：" + ex);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "onSuccess: 上传失败：" + e);
                    }

                    // The casts assume every list is an ArrayList. After the More... callbacks
                    // these fields point at the lists the presenter passed in, so the presenter
                    // must supply ArrayList instances, or this throws ClassCastException.
                    mPresenter.onItemAddOrRemove((ArrayList<ApplyTable>) headTables,
                            (ArrayList<ApplyTable>) BaodanGuanliTables,
                            (ArrayList<ApplyTable>) YingxiaoTables,
                            (ArrayList<ApplyTable>) WodeYejiTables,
                            (ArrayList<ApplyTable>) XuexiZhuanquTables,
                            (ArrayList<ApplyTable>) TuanduiGuanliTables,
                            (ArrayList<ApplyTable>) WodeShenpiTables,
                            (ArrayList<ApplyTable>) YinhangLiushuiTables,
                            (ArrayList<ApplyTable>) QitaFuwuTables
                    );
                    Toast toast =Toast.makeText(ShortcutActivity.this,"操作完成",Toast.LENGTH_SHORT);
//                将toast显示的位置设置在屏幕中央，第二个参数和第三个参数为0，代表使用默认的位置偏移量
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    finish();
                }
            });
    }


    /**
     * Receives the header list. The field is pointed at the presenter's own list, and entries are
     * then removed from that list in place.
     */
    @Override
    public void returnMineApply(List<ApplyTable> newsApplies) {
        headTables = newsApplies;

        // When the stored error code is "3008", header entries whose text form contains the group
        // car project name are dropped. This depends on ApplyTable.toString including the entry
        // name.
        if (PreferenceUtils.getErrorCode().equals("3008")){
            // Iterator.remove is used so entries can be dropped during the walk without a
            // ConcurrentModificationException.
            for (Iterator<ApplyTable> iter = headTables.iterator(); iter.hasNext(); ) {
                String entryText = String.valueOf(iter.next());
                if (entryText.contains("团车项目")) {
                    Log.e(TAG, "onItemClick: entryText=" + entryText);
                    iter.remove();
                }
            }
        }

        // Unless the bank-flow flag is exactly "1", the claim and write-off entry is dropped. The
        // same filter runs on the bank-flow category list, so the entry is hidden from both grids.
        if (!PreferenceUtils.getShowBankFlowFlag().equals("1")){
            for (Iterator<ApplyTable> iter = headTables.iterator(); iter.hasNext(); ) {
                String entryText = String.valueOf(iter.next());
                if (entryText.contains("认领核销")) {
                    Log.e(TAG, "onItemClick: entryText=" + entryText);
                    iter.remove();
                }
            }
        }


        Log.e("headTables", headTables.toString());
        // The adapter, the 5-column grid, the animator and the drag support are set up only on the
        // first call; later calls reuse the same adapter.
        if (null == headAdapter) {
                headAdapter = new ApplyHeadAdapter(this, headTables);
                mRv_head.setLayoutManager(new GridLayoutManager(this, 5, OrientationHelper.VERTICAL, false));
                mRv_head.setItemAnimator(new DefaultItemAnimator());
                mRv_head.setAdapter(headAdapter);
                // The same callback goes to the ItemTouchHelper and to the adapter, so the adapter
                // can reach the drag callback that the helper drives.
                ItemDragHelperCallback callback = new ItemDragHelperCallback(headAdapter);
                ItemTouchHelper helper = new ItemTouchHelper(callback);
                helper.attachToRecyclerView(mRv_head);
                headAdapter.setItemDragHelperCallback(callback);
            }
            headAdapter.addData(headTables);
        // Edit-click on a header entry removes it. The entry is looked up in the adapter's data
        // but removed from headTables by the same position, so both lists must have the same
        // order.
        headAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                        ApplyTable item = headAdapter.getAdapterData().get(position);

                        // Every category entry with the same name returns to state 1, in all eight
                        // lists, so a name found in two categories is restored in both.
                        for (int i = 0; i < BaodanGuanliTables.size(); i++) {
                            if (item.getName().equals(BaodanGuanliTables.get(i).getName())) {
                                BaodanGuanliTables.get(i).setState(1);
                            }
                        }
                        for (int i = 0; i < YingxiaoTables.size(); i++) {
                            if (item.getName().equals(YingxiaoTables.get(i).getName())) {
                                YingxiaoTables.get(i).setState(1);
                            }
                        }
                        for (int i = 0; i < WodeYejiTables.size(); i++) {
                            if (item.getName().equals(WodeYejiTables.get(i).getName())) {
                                WodeYejiTables.get(i).setState(1);
                            }
                        }
                        for (int i = 0; i < XuexiZhuanquTables.size(); i++) {
                            if (item.getName().equals(XuexiZhuanquTables.get(i).getName())) {
                                XuexiZhuanquTables.get(i).setState(1);
                            }
                        }
                        for (int i = 0; i < TuanduiGuanliTables.size(); i++) {
                            if (item.getName().equals(TuanduiGuanliTables.get(i).getName())) {
                                TuanduiGuanliTables.get(i).setState(1);
                            }
                        }
                        for (int i = 0; i < WodeShenpiTables.size(); i++) {
                            if (item.getName().equals(WodeShenpiTables.get(i).getName())) {
                                WodeShenpiTables.get(i).setState(1);
                            }
                        }
                        for (int i = 0; i < YinhangLiushuiTables.size(); i++) {
                            if (item.getName().equals(YinhangLiushuiTables.get(i).getName())) {
                                YinhangLiushuiTables.get(i).setState(1);
                            }
                        }
                        for (int i = 0; i < QitaFuwuTables.size(); i++) {
                            if (item.getName().equals(QitaFuwuTables.get(i).getName())) {
                                QitaFuwuTables.get(i).setState(1);
                            }
                        }

                        // Every category adapter is notified, so by the time a header entry is
                        // removed all eight More... callbacks must have created their adapters.
                        BaodanGuanliAdapter.notifyDataSetChanged();
                        YingxiaoAdapter.notifyDataSetChanged();
                        WodeYejiAdapter.notifyDataSetChanged();
                        XuexiZhuanquAdapter.notifyDataSetChanged();
                        TuanduiGuanliAdapter.notifyDataSetChanged();
                        WodeShenpiAdapter.notifyDataSetChanged();
                        YinhangLiushuiAdapter.notifyDataSetChanged();
                        QitaFuwuAdapter.notifyDataSetChanged();

                        headTables.remove(position);
                        headAdapter.notifyDataSetChanged();
                    }
                });
            // A plain click only shows the entry name in a toast; it does not open anything.
            headAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, String name) {
                        Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
                }
            });
    }

    /**
     * Loads the first category grid. The old list is cleared and refilled, and then the field is
     * pointed at newsApplies itself, so from here on the field and the presenter's list are the
     * same object.
     */
    @Override
    public void MoreNewsApply(List<ApplyTable> newsApplies) {
        BaodanGuanliTables.clear();
        BaodanGuanliTables.addAll(newsApplies);
        BaodanGuanliTables = newsApplies;
        // The adapter is built around the list and placed on a 4-column vertical grid on the first
        // call only; later calls just notify the existing adapter.
        if (null == BaodanGuanliAdapter) {
            mRv_baodan_guanli.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_baodan_guanli.setItemAnimator(new DefaultItemAnimator());
            mRv_baodan_guanli.setAdapter(BaodanGuanliAdapter);
            BaodanGuanliAdapter = new ApplyAdapter(this, BaodanGuanliTables);
            mRv_baodan_guanli.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_baodan_guanli.setItemAnimator(new DefaultItemAnimator());
            mRv_baodan_guanli.setAdapter(BaodanGuanliAdapter);
        }
        BaodanGuanliAdapter.notifyDataSetChanged();
        // Edit-click adds the category entry to the header. The same pattern repeats for each
        // category callback below.
        BaodanGuanliAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // The header is capped at nine. The check is for exactly 9: with 8 entries the add
                // goes ahead and makes 9, and the next add is refused with a toast.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    // The category item's state goes to 0, and a new ApplyTable copy with state 0
                    // is added to the header. The header copy is a separate object, linked back to
                    // the category item only by name when it is later removed.
                    ApplyTable item = BaodanGuanliTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    BaodanGuanliTables.get(position).setState(0);
                    BaodanGuanliAdapter.notifyDataSetChanged();
                }
            }
        });
        // A plain click only shows the entry name in a toast.
        BaodanGuanliAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void MoreYingxiaoNewsApply(List<ApplyTable> newsApplies) {
        YingxiaoTables.clear();
        YingxiaoTables.addAll(newsApplies);
        YingxiaoTables = newsApplies;
        if (null == YingxiaoAdapter) {
            mRv_yingxiao_guanli.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_yingxiao_guanli.setItemAnimator(new DefaultItemAnimator());
            mRv_yingxiao_guanli.setAdapter(YingxiaoAdapter);
            YingxiaoAdapter = new ApplyAdapter(this, YingxiaoTables);
            mRv_yingxiao_guanli.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_yingxiao_guanli.setItemAnimator(new DefaultItemAnimator());
            mRv_yingxiao_guanli.setAdapter(YingxiaoAdapter);
        }
        YingxiaoAdapter.notifyDataSetChanged();
        YingxiaoAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // The same nine-entry header cap as the first category grid.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    // Sets the item's state to 0 and adds a state-0 copy to headTables; the
                    // header's edit-click later finds this item again by name to set it back to 1.
                    ApplyTable item = YingxiaoTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    YingxiaoTables.get(position).setState(0);
                    YingxiaoAdapter.notifyDataSetChanged();
                }
            }
        });
        YingxiaoAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void MoreWodeYejiNewsApply(List<ApplyTable> newsApplies) {
        WodeYejiTables.clear();
        WodeYejiTables.addAll(newsApplies);
        WodeYejiTables = newsApplies;
        if (null == WodeYejiAdapter) {
            mRv_wode_yeji.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_wode_yeji.setItemAnimator(new DefaultItemAnimator());
            mRv_wode_yeji.setAdapter(WodeYejiAdapter);
            WodeYejiAdapter = new ApplyAdapter(this, WodeYejiTables);
            mRv_wode_yeji.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_wode_yeji.setItemAnimator(new DefaultItemAnimator());
            mRv_wode_yeji.setAdapter(WodeYejiAdapter);
        }
        WodeYejiAdapter.notifyDataSetChanged();
        WodeYejiAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // The header is full at exactly nine entries; at that size the add is refused with
                // a toast.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    // The copy keeps name, id, type, url, index, fixed flag and icon; only the
                    // state is set to 0.
                    ApplyTable item = WodeYejiTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    WodeYejiTables.get(position).setState(0);
                    WodeYejiAdapter.notifyDataSetChanged();
                }
            }
        });
        WodeYejiAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void MoreXuexiZhuanquNewsApply(List<ApplyTable> newsApplies) {
        XuexiZhuanquTables.clear();
        XuexiZhuanquTables.addAll(newsApplies);
        XuexiZhuanquTables = newsApplies;
        if (null == XuexiZhuanquAdapter) {
            mRv_xuexi_zhuanqu.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_xuexi_zhuanqu.setItemAnimator(new DefaultItemAnimator());
            mRv_xuexi_zhuanqu.setAdapter(XuexiZhuanquAdapter);
            XuexiZhuanquAdapter = new ApplyAdapter(this, XuexiZhuanquTables);
            mRv_xuexi_zhuanqu.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_xuexi_zhuanqu.setItemAnimator(new DefaultItemAnimator());
            mRv_xuexi_zhuanqu.setAdapter(XuexiZhuanquAdapter);
        }
        XuexiZhuanquAdapter.notifyDataSetChanged();
        XuexiZhuanquAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // Refuses the add once the header holds nine entries.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    // The category item is marked 0 and a new header copy is appended to the end
                    // of headTables, so it gets the lowest sortNo in upHeadApply until the header
                    // is reordered.
                    ApplyTable item = XuexiZhuanquTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    XuexiZhuanquTables.get(position).setState(0);
                    XuexiZhuanquAdapter.notifyDataSetChanged();
                }
            }
        });
        XuexiZhuanquAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void MoreTuanduiGuanliNewsApply(List<ApplyTable> newsApplies) {
        TuanduiGuanliTables.clear();
        TuanduiGuanliTables.addAll(newsApplies);
        TuanduiGuanliTables = newsApplies;
        if (null == TuanduiGuanliAdapter) {
            mRv_tuandui_guanli.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_tuandui_guanli.setItemAnimator(new DefaultItemAnimator());
            mRv_tuandui_guanli.setAdapter(TuanduiGuanliAdapter);
            TuanduiGuanliAdapter = new ApplyAdapter(this, TuanduiGuanliTables);
            mRv_tuandui_guanli.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_tuandui_guanli.setItemAnimator(new DefaultItemAnimator());
            mRv_tuandui_guanli.setAdapter(TuanduiGuanliAdapter);
        }
        TuanduiGuanliAdapter.notifyDataSetChanged();
        TuanduiGuanliAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // Nine-entry header cap, checked against the header adapter's current data size.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    ApplyTable item = TuanduiGuanliTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    TuanduiGuanliTables.get(position).setState(0);
                    TuanduiGuanliAdapter.notifyDataSetChanged();
                }
            }
        });
        TuanduiGuanliAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void MoreWodeShenpiNewsApply(List<ApplyTable> newsApplies) {
        WodeShenpiTables.clear();
        WodeShenpiTables.addAll(newsApplies);
        WodeShenpiTables = newsApplies;
        // Applies the same rule as returnMineApply: with error code "3008", the group car project
        // entry is removed from this list, so it is missing from both this grid and the header.
        if (PreferenceUtils.getErrorCode().equals("3008")){
            for (Iterator<ApplyTable> iter = WodeShenpiTables.iterator(); iter.hasNext(); ) {
                String entryText = String.valueOf(iter.next());
                if (entryText.contains("团车项目")) {
                    Log.e(TAG, "onItemClick: entryText=" + entryText);
                    iter.remove();
                }
            }
        }
        // The adapter is built after the filter, so it only ever sees the filtered list.
        if (null == WodeShenpiAdapter) {
            mRv_wode_shenpi.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_wode_shenpi.setItemAnimator(new DefaultItemAnimator());
            mRv_wode_shenpi.setAdapter(WodeShenpiAdapter);
            WodeShenpiAdapter = new ApplyAdapter(this, WodeShenpiTables);
            mRv_wode_shenpi.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_wode_shenpi.setItemAnimator(new DefaultItemAnimator());
            mRv_wode_shenpi.setAdapter(WodeShenpiAdapter);
        }
        WodeShenpiAdapter.notifyDataSetChanged();
        WodeShenpiAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // The same nine-entry header cap as the other categories.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    ApplyTable item = WodeShenpiTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    WodeShenpiTables.get(position).setState(0);
                    WodeShenpiAdapter.notifyDataSetChanged();
                }
            }
        });
        WodeShenpiAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void MoreYinhangLiushuiNewsApply(List<ApplyTable> newsApplies) {
        YinhangLiushuiTables.clear();
        YinhangLiushuiTables.addAll(newsApplies);
        YinhangLiushuiTables = newsApplies;

        // Unless the flag is exactly "1", the claim and write-off entry is removed, which matches
        // the filter applied to the header.
        if (!PreferenceUtils.getShowBankFlowFlag().equals("1")){
            for (Iterator<ApplyTable> iter = YinhangLiushuiTables.iterator(); iter.hasNext(); ) {
                String entryText = String.valueOf(iter.next());
                if (entryText.contains("认领核销")) {
                    Log.e(TAG, "onItemClick: entryText=" + entryText);
                    iter.remove();
                }
            }
        }
        if (null == YinhangLiushuiAdapter) {
            mRv_yinhang_liushui.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_yinhang_liushui.setItemAnimator(new DefaultItemAnimator());
            mRv_yinhang_liushui.setAdapter(YinhangLiushuiAdapter);
            YinhangLiushuiAdapter = new ApplyAdapter(this, YinhangLiushuiTables);
            mRv_yinhang_liushui.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_yinhang_liushui.setItemAnimator(new DefaultItemAnimator());
            mRv_yinhang_liushui.setAdapter(YinhangLiushuiAdapter);
        }
        YinhangLiushuiAdapter.notifyDataSetChanged();
        YinhangLiushuiAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // Refuses to add once the header holds nine entries.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    ApplyTable item = YinhangLiushuiTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    YinhangLiushuiTables.get(position).setState(0);
                    YinhangLiushuiAdapter.notifyDataSetChanged();
                }
            }
        });
        YinhangLiushuiAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void MoreQitaFuwuNewsApply(List<ApplyTable> newsApplies) {
        QitaFuwuTables.clear();
        QitaFuwuTables.addAll(newsApplies);
        QitaFuwuTables = newsApplies;
        if (null == QitaFuwuAdapter) {
            mRv_qita_fuwu.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_qita_fuwu.setItemAnimator(new DefaultItemAnimator());
            mRv_qita_fuwu.setAdapter(QitaFuwuAdapter);
            QitaFuwuAdapter = new ApplyAdapter(this, QitaFuwuTables);
            mRv_qita_fuwu.setLayoutManager(new GridLayoutManager(this, 4, OrientationHelper.VERTICAL, false));
            mRv_qita_fuwu.setItemAnimator(new DefaultItemAnimator());
            mRv_qita_fuwu.setAdapter(QitaFuwuAdapter);
        }
        QitaFuwuAdapter.notifyDataSetChanged();
        QitaFuwuAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {
            @Override
            public void onItemClick(View v, int position) {

                // The same nine-entry header cap.
                if (headAdapter.getAdapterData().size() == 9) {
                    Toast.makeText(ShortcutActivity.this, "最多只能添加9个", Toast.LENGTH_LONG).show();
                } else {
                    // Marks the category item 0 and appends a state-0 copy to the header list.
                    ApplyTable item = QitaFuwuTables.get(position);
                    item.setState(0);
                    headTables.add(new ApplyTable(item.getName(), item.getId(), item.getType(), item.getUrl(), item.getIndex(), item.getFixed(), item.getImgRes(), 0));
                    headAdapter.notifyDataSetChanged();
                    QitaFuwuTables.get(position).setState(0);
                    QitaFuwuAdapter.notifyDataSetChanged();
                }
            }
        });
        QitaFuwuAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String name) {
                Toast.makeText(ShortcutActivity.this, name, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the upload list in header order. The loop runs over headTables.size() but reads the
     * adapter's data, so the two must have the same length and order.
     */
    public List<UpApplyHead> upHeadApply(){
        ArrayList<UpApplyHead> upApplies = new ArrayList<>();
        Log.e(TAG, "channelsStatic: 开始：" + headTables);

        for (int i = 0; i < headTables.size(); i++){
            ApplyTable item = headAdapter.getAdapterData().get(i);
            String applicationId = item.getId();
            // sortNo counts down from the end, so the first header entry gets the highest value.
            // For example, with three entries the sortNo values are 2, 1 and 0.
            int sortNo = headTables.size()-1-i;
            // Each entry carries its application id, its sortNo, the fixed value "1" and the
            // business service code.
            upApplies.add(new UpApplyHead(applicationId,sortNo,"1",PreferenceUtils.getBusinessServiceCode()));
        }

        return upApplies;
    }

    /**
     * Returns true only for position 0, the first element of fixed; the length check keeps an
     * empty array from causing an index error.
     */
    public static boolean isFixed(int position) {
        return fixed.length > 0 && position == fixed[0];
    }



}
