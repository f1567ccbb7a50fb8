/*
 * Builds lists of applications (name, id and a drawable chosen in code) for channel management
 * from two sources. One source is a GET request to findApplication.do whose JSON array is matched
 * by name. The other is pairs of string-array resources matched by position to hard-coded image
 * lists. The constructor requests first-level applications and sorts matches into seven
 * per-instance groups. channelsStatic requests second-level applications into the static group 8
 * and turns them into ApplyTable objects inside its callback, adding them to a list it has already
 * returned. The seven channelsMore methods read resources at once and use isFixed. Both network
 * callbacks write the static id and applicationName arrays, so the reply parsed last sets them.
 */
package com.renrato.newapp.ui.shortcut.util;

import android.util.Log;

import com.renrato.newapp.R;
import com.renrato.newapp.base.MyApplication;
import com.renrato.newapp.net.NetUtils;
import com.renrato.newapp.net.asynchttp.AsyncHttpCallBack;
import com.renrato.newapp.ui.shortcut.constant.Constant;
import com.renrato.newapp.ui.shortcut.model.ApplyTable;
import com.renrato.newapp.utils.PreferenceUtils;
import com.renrato.newapp.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyTableManager {
    /**
     * isFixed reads only fixed[0], and the array is private, so position 0 is the one position
     * this class treats as fixed; the second element is not read here.
     */
    private static int[] fixed = {0, 1};
    /**
     * Reassigned by every parsed reply from either request, sized to that reply and filled in
     * reply order. It also holds entries whose names match no branch; index i lines up with
     * applicationName[i].
     */
    private static String[] id;
    /**
     * Parallel to id. In channelsStatic a name containing 非车险续保 is stored as that bare label, so
     * an entry here can differ from the text the server sent.
     */
    private static String[] applicationName;

    /**
     * Static, unlike groups 1 to 7: shared by all instances and by channelsStatic, and reassigned
     * by both. Callbacks read the field when they run, so they see whichever list was assigned
     * last.
     */
    private static List<String> channelName8;
    /**
     * Groups 1 to 7 are per-instance parallel triples: for group N, channelNameN, channelIdN and
     * channelImgResN each gain one element per matched reply entry, so equal indices describe one
     * application. If the reply holds each listed name once, the groups end with 6, 6, 6, 3, 3, 2
     * and 1 entries.
     */
    private List<String> channelName1 = new ArrayList<>();
    private List<String> channelName2 = new ArrayList<>();
    private List<String> channelName3 = new ArrayList<>();
    private List<String> channelName4 = new ArrayList<>();
    private List<String> channelName5 = new ArrayList<>();
    private List<String> channelName6 = new ArrayList<>();
    private List<String> channelName7 = new ArrayList<>();

    /**
     * Ids exactly as the reply gives them, at the same index as the matching name in the name list
     * of the same group.
     */
    private List<String> channelId1 = new ArrayList<>();
    private List<String> channelId2 = new ArrayList<>();
    private List<String> channelId3 = new ArrayList<>();
    private List<String> channelId4 = new ArrayList<>();
    private List<String> channelId5 = new ArrayList<>();
    private List<String> channelId6 = new ArrayList<>();
    private List<String> channelId7 = new ArrayList<>();
    /**
     * Parallel to channelName8; once a reply parses, index 0 holds the placeholder id 000 and the
     * server ids follow.
     */
    private static List<String> channelId8;

    /**
     * Drawable resource ids are picked from the name inside the callback; the reply carries no
     * image.
     */
    private List<Integer> channelImgRes1 = new ArrayList<>();
    private List<Integer> channelImgRes2 = new ArrayList<>();
    private List<Integer> channelImgRes3 = new ArrayList<>();
    private List<Integer> channelImgRes4 = new ArrayList<>();
    private List<Integer> channelImgRes5 = new ArrayList<>();
    private List<Integer> channelImgRes6 = new ArrayList<>();
    private List<Integer> channelImgRes7 = new ArrayList<>();
    /**
     * channelsStatic reads names, ids and images of group 8 by one index, so the three lists must
     * grow together and keep the same length.
     */
    private static List<Integer> channelImgRes8;

    /**
     * 请求第一级应用，并按名称归入各分组
     */
    public ApplyTableManager() {
        // This replaces the lists a pending channelsStatic callback will fill and read. This
        // constructor itself only fills groups 1 to 7.
        channelName8 = new ArrayList<>();
        channelId8 = new ArrayList<>();
        channelImgRes8 = new ArrayList<>();
        // First-level query: type 1 and applicationLevel 1 under parent 1, with idNo taken from
        // getIdNo.
        HashMap<String, String> map = new HashMap<>();
        map.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        map.put("idNo", PreferenceUtils.getIdNo());
        map.put("type", "1");
        map.put("applicationLevel", "1");
        map.put("upApplicationId", "1");
        Log.e("ApplyTableManager", "executewww: " + PreferenceUtils.getIdNo());
        // The request is asynchronous: the constructor returns with every group empty, and the
        // groups grow only when onSuccess runs later. Nothing here tells the caller when that has
        // happened.
        NetUtils.requestGet("https://service.example/app/url1/api/application/findApplication.do", map, new AsyncHttpCallBack() {

            @Override
            public void onSuccess(String arg0) {
                Log.e("ApplyTableManager", "onSuccess:w1" + arg0);
                try {
                    // The text parsed as a JSON array is what SPUtils.get_key_string returns for
                    // the key responseBody and the raw reply. If that text is not an array,
                    // JSONException skips the loop and no group changes.
                    String responseBody = SPUtils.get_key_string("responseBody", arg0);
                    JSONArray array = new JSONArray(responseBody);
                    // Each field is read with optString, so an entry with no applicationName gets
                    // an empty string, which matches no branch and is dropped from the groups.
                    id = new String[array.length()];
                    applicationName = new String[array.length()];

                    // Exact string equality picks the group, and the first matching branch wins.
                    // Example: the reply
                    // [{"id":"7","applicationName":"排行榜"},{"id":"9","applicationName":"其他"}] adds
                    // 排行榜 with id 7 and the paihangbang drawable to group 3, and leaves 其他 only in
                    // the static arrays.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        id[i] = object.optString("id");
                        applicationName[i] = object.optString("applicationName");

                        // Group 1 takes six names; the drawable for each is fixed here by the
                        // branch, not sent by the server.
                        if (applicationName[i].equals("报价器")) {
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.baojiaqi);
                        } else if (applicationName[i].equals("影像管理")) {
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.yingxiang);
                        } else if (applicationName[i].equals("保单批改")) {
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.baodanpigai);
                        } else if (applicationName[i].equals("我的订单")) {
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.wodedingdan);
                        } else if (applicationName[i].equals("非车险续保")) {
                            // This branch is reached only when the name already equals the label,
                            // so the assignment leaves it unchanged; channelsStatic tests this
                            // label with contains instead.
                            applicationName[i] = "非车险续保";
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.feichexubao);
                        } else if (applicationName[i].equals("车险续保")) {
                            channelName1.add(applicationName[i]);
                            channelId1.add(id[i]);
                            channelImgRes1.add(R.drawable.chexianxubao);
                        } else if (applicationName[i].equals("增值服务")) {
                            // Group 2 takes the next six names, in the same order that
                            // channelsMoreYingxiao lists its images.
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.zengzhifuwu);
                        } else if (applicationName[i].equals("我的邀请")) {
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.wodeyaoqing);
                        } else if (applicationName[i].equals("我的微店")) {
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.wodeweidian);
                        } else if (applicationName[i].equals("营销活动")) {
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.yingxiaohd);
                        } else if (applicationName[i].equals("客户管理")) {
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.kehuguanli);
                        } else if (applicationName[i].equals("我的团车")) {
                            channelName2.add(applicationName[i]);
                            channelId2.add(id[i]);
                            channelImgRes2.add(R.drawable.wodetuanche);
                        } else if (applicationName[i].equals("机构业绩")) {
                            // Group 3 starts here; 机构业绩 uses the tuanduiyeji drawable, which group
                            // 5 also uses for 团队业绩.
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.tuanduiyeji);
                        } else if (applicationName[i].equals("排行榜")) {
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.paihangbang);
                        } else if (applicationName[i].equals("我的积分")) {
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.wodejifen);
                        } else if (applicationName[i].equals("费用结算")) {
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.feiyongjiesuan);
                        } else if (applicationName[i].equals("我的绩效")) {
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.wodejixiao);
                        } else if (applicationName[i].equals("我的业绩")) {
                            channelName3.add(applicationName[i]);
                            channelId3.add(id[i]);
                            channelImgRes3.add(R.drawable.wodeyeji);
                        } else if (applicationName[i].equals("操作指南")) {
                            // Group 4 has three names, matching the three images after the
                            // placeholder in channelsMoreXuexiZhuanqu.
                            channelName4.add(applicationName[i]);
                            channelId4.add(id[i]);
                            channelImgRes4.add(R.drawable.caozuozhinan);
                        } else if (applicationName[i].equals("在线帮助")) {
                            channelName4.add(applicationName[i]);
                            channelId4.add(id[i]);
                            channelImgRes4.add(R.drawable.zaixianbangzhu);
                        } else if (applicationName[i].equals("在线考试")) {
                            channelName4.add(applicationName[i]);
                            channelId4.add(id[i]);
                            channelImgRes4.add(R.drawable.zaixiankaoshi);
                        } else if (applicationName[i].equals("我的团队")) {
                            // Group 5 has three names, matching channelsMoreTuanduiGuanli's
                            // images.
                            channelName5.add(applicationName[i]);
                            channelId5.add(id[i]);
                            channelImgRes5.add(R.drawable.wodetuandui);
                        } else if (applicationName[i].equals("团队业绩")) {
                            channelName5.add(applicationName[i]);
                            channelId5.add(id[i]);
                            channelImgRes5.add(R.drawable.tuanduiyeji);
                        } else if (applicationName[i].equals("诚信承诺书")) {
                            channelName5.add(applicationName[i]);
                            channelId5.add(id[i]);
                            channelImgRes5.add(R.drawable.chengnuoshu);
                        } else if (applicationName[i].equals("销管审核")) {
                            // Group 6 has two names; 团车项目 shares the wodetuanche drawable with
                            // 我的团车 in group 2.
                            channelName6.add(applicationName[i]);
                            channelId6.add(id[i]);
                            channelImgRes6.add(R.drawable.xiaoguanshenhe);
                        } else if (applicationName[i].equals("团车项目")) {
                            channelName6.add(applicationName[i]);
                            channelId6.add(id[i]);
                            channelImgRes6.add(R.drawable.wodetuanche);
                        } else if (applicationName[i].equals("消息中心")) {
                            // Group 7 holds only 消息中心. 认领核销, which channelsStatic accepts, has no
                            // branch here and is dropped.
                            channelName7.add(applicationName[i]);
                            channelId7.add(id[i]);
                            channelImgRes7.add(R.drawable.xiaoxizz);
                        }
                    }
                } catch (JSONException e) {
                    // A failure partway through, such as an element that is not an object, keeps
                    // the entries added before it, so a group can be partly filled.
                    e.printStackTrace();
                }

            }


            @Override
            public void onFail(String arg0) {
                // Failure only writes a log line; the groups stay empty and no retry is made.
                Log.e("ApplyTableManager", "onFail: " + arg0);
            }
        });
    }

    /**
     * 获取其他的频道
     * 即频道管理添加⻚面中可选择的频道 （全部应用）
     */
    public static List<ApplyTable> channelsMore() {
        // Names and ids come from two string arrays read through MyApplication's context and
        // paired by index, so the id array needs at least as many entries as the name array, or
        // channelId.get(i) throws.
        List<String> channelName = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.all_apply_name));
        List<String> channelId = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.all_apply_id));

        // Images are paired by position, not by name: element i goes with name i. Element 0 is
        // skipped by the loop, and the six after it follow group 1's order. With seven images the
        // name array may hold at most seven entries; an eighth would make get(i) throw
        // IndexOutOfBoundsException.
        List<Integer> channelImgRes = new ArrayList<>();
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.baojiaqi);
        channelImgRes.add(R.drawable.yingxiang);
        channelImgRes.add(R.drawable.baodanpigai);
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.feichexubao);
        channelImgRes.add(R.drawable.chexianxubao);

        List<ApplyTable> channelTables = new ArrayList<>();
        // Starting at 1 drops index 0 of every list. Example: names [a, b, c] give two tables, b
        // at position 1 and c at position 2, and since isFixed(1) and isFixed(2) are false neither
        // is fixed.
        for (int i = 1; i < channelName.size(); i++) {
            // The type comes from Constant.getType on the id alone, the fourth argument is empty,
            // and the position is the array index, so positions start at 1. The last argument is 0
            // here, where the other six catalog methods pass 1.
            ApplyTable channelTable = new ApplyTable(channelName.get(i), channelId.get(i), Constant.getType(channelId.get(i)), "", i, isFixed(i), channelImgRes.get(i), 0);
            channelTables.add(channelTable);
        }
        return channelTables;
    }


    /**
     * 获取其他的频道
     * 即频道管理添加⻚面中可选择的频道（营销推广）
     */
    public static List<ApplyTable> channelsMoreYingxiao() {
        // Same construction as channelsMore over the marketing arrays.
        List<String> channelName = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.yingxiao_apply_name));
        List<String> channelId = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.yingxiao_apply_id));

        // Seven images, so at most seven names; elements 1 to 6 follow group 2's order.
        List<Integer> channelImgRes = new ArrayList<>();
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.zengzhifuwu);
        channelImgRes.add(R.drawable.wodeyaoqing);
        channelImgRes.add(R.drawable.wodeweidian);
        channelImgRes.add(R.drawable.yingxiaohd);
        channelImgRes.add(R.drawable.kehuguanli);
        channelImgRes.add(R.drawable.wodetuanche);

        List<ApplyTable> channelTables = new ArrayList<>();
        for (int i = 1; i < channelName.size(); i++) {
            // The last argument is 1 here, unlike the 0 passed by channelsMore and channelsStatic.
            ApplyTable channelTable = new ApplyTable(channelName.get(i), channelId.get(i), Constant.getType(channelId.get(i)), "", i, isFixed(i), channelImgRes.get(i), 1);
            channelTables.add(channelTable);
        }
        return channelTables;
    }


    /**
     * 获取其他的频道
     * 即频道管理添加⻚面中可选择的频道（我的业绩）
     */
    public static List<ApplyTable> channelsMoreWodeYeji() {
        // Same construction over the performance arrays.
        List<String> channelName = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.wodeyeji_apply_name));
        List<String> channelId = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.wodeyeji_apply_id));

        // Seven images, at most seven names; elements 1 to 6 follow group 3's order.
        List<Integer> channelImgRes = new ArrayList<>();
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.tuanduiyeji);
        channelImgRes.add(R.drawable.paihangbang);
        channelImgRes.add(R.drawable.wodejifen);
        channelImgRes.add(R.drawable.feiyongjiesuan);
        channelImgRes.add(R.drawable.wodejixiao);
        channelImgRes.add(R.drawable.wodeyeji);

        List<ApplyTable> channelTables = new ArrayList<>();
        for (int i = 1; i < channelName.size(); i++) {
            ApplyTable channelTable = new ApplyTable(channelName.get(i), channelId.get(i), Constant.getType(channelId.get(i)), "", i, isFixed(i), channelImgRes.get(i), 1);
            channelTables.add(channelTable);
        }
        return channelTables;
    }


    /**
     * 获取其他的频道
     * 即频道管理添加⻚面中可选择的频道（学习专区）
     */
    public static List<ApplyTable> channelsMoreXuexiZhuanqu() {
        // Same construction over the learning arrays.
        List<String> channelName = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.xuexizhuanqu_apply_name));
        List<String> channelId = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.xuexizhuanqu_apply_id));

        // Four images, so the name array may hold at most four entries, giving at most three
        // tables; elements 1 to 3 follow group 4.
        List<Integer> channelImgRes = new ArrayList<>();
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.caozuozhinan);
        channelImgRes.add(R.drawable.zaixianbangzhu);
        channelImgRes.add(R.drawable.zaixiankaoshi);

        List<ApplyTable> channelTables = new ArrayList<>();
        for (int i = 1; i < channelName.size(); i++) {
            ApplyTable channelTable = new ApplyTable(channelName.get(i), channelId.get(i), Constant.getType(channelId.get(i)), "", i, isFixed(i), channelImgRes.get(i), 1);
            channelTables.add(channelTable);
        }
        return channelTables;
    }

    /**
     * 获取其他的频道
     * 即频道管理添加⻚面中可选择的频道（团队管理）
     */
    public static List<ApplyTable> channelsMoreTuanduiGuanli() {
        // Same construction over the team-management arrays.
        List<String> channelName = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.tuanduiguanli_apply_name));
        List<String> channelId = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.tuanduiguanli_apply_id));

        // Four images, at most four names; elements 1 to 3 follow group 5.
        List<Integer> channelImgRes = new ArrayList<>();
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.wodetuandui);
        channelImgRes.add(R.drawable.tuanduiyeji);
        channelImgRes.add(R.drawable.chengnuoshu);

        List<ApplyTable> channelTables = new ArrayList<>();
        for (int i = 1; i < channelName.size(); i++) {
            ApplyTable channelTable = new ApplyTable(channelName.get(i), channelId.get(i), Constant.getType(channelId.get(i)), "", i, isFixed(i), channelImgRes.get(i), 1);
            channelTables.add(channelTable);
        }
        return channelTables;
    }

    /**
     * 获取其他的频道
     * 即频道管理添加⻚面中可选择的频道（我的审批）
     */
    public static List<ApplyTable> channelsMoreWodeShenpi() {
        // Same construction over the approval arrays.
        List<String> channelName = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.wodeshenpi_apply_name));
        List<String> channelId = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.wodeshenpi_apply_id));

        // Three images, at most three names; elements 1 and 2 follow group 6, so both tables can
        // use wodetuanche and xiaoguanshenhe.
        List<Integer> channelImgRes = new ArrayList<>();
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.xiaoguanshenhe);
        channelImgRes.add(R.drawable.wodetuanche);

        List<ApplyTable> channelTables = new ArrayList<>();
        for (int i = 1; i < channelName.size(); i++) {
            ApplyTable channelTable = new ApplyTable(channelName.get(i), channelId.get(i), Constant.getType(channelId.get(i)), "", i, isFixed(i), channelImgRes.get(i), 1);
            channelTables.add(channelTable);
        }
        return channelTables;
    }

    /**
     * 获取其他的频道
     * 即频道管理添加⻚面中可选择的频道（其他服务）
     */
    public static List<ApplyTable> channelsMoreQitaFuwu() {
        // Same construction over the other-services arrays.
        List<String> channelName = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.qitafuwu_apply_name));
        List<String> channelId = Arrays.asList(MyApplication.getAppContext().getResources().getStringArray(R.array.qitafuwu_apply_id));

        // Two images, so at most two names: only index 1 becomes a table, with the xiaoxizz
        // drawable that group 7 also uses.
        List<Integer> channelImgRes = new ArrayList<>();
        channelImgRes.add(R.drawable.wodedingdan);
        channelImgRes.add(R.drawable.xiaoxizz);

        List<ApplyTable> channelTables = new ArrayList<>();
        for (int i = 1; i < channelName.size(); i++) {
            ApplyTable channelTable = new ApplyTable(channelName.get(i), channelId.get(i), Constant.getType(channelId.get(i)), "", i, isFixed(i), channelImgRes.get(i), 1);
            channelTables.add(channelTable);
        }
        return channelTables;
    }

    /**
     * 判断该⻚是否是固定的 即不可删除的
     */
    public static boolean isFixed(int position) {
        // The length check keeps an empty array from throwing and then gives false for every
        // position. With fixed = {0, 1}, isFixed(0) is true and isFixed(1) is false, and every
        // loop in this class starts at 1, so tables built here get false.
        if (fixed.length > 0) {
            return position == fixed[0];
        }
        return false;
    }

    /**
     * 获取我的频道
     * 列表在应答解析后才被填充
     */
    public static List<ApplyTable> channelsStatic() {
        // Fresh lists on every call. A reply still pending from an earlier call adds to these new
        // ones, since it goes through the static fields.
        channelName8 = new ArrayList<>();
        channelId8 = new ArrayList<>();
        channelImgRes8 = new ArrayList<>();
        // Second-level query: type 2 and applicationLevel 2 under parent 1. Here idNo is the
        // business service code, where the constructor sends getIdNo under the same key.
        HashMap<String, String> map = new HashMap<>();
        map.put("customerIdNo", PreferenceUtils.getEXXCustomerId());
        map.put("idNo", PreferenceUtils.getBusinessServiceCode());
        map.put("type", "2");
        map.put("applicationLevel", "2");
        map.put("upApplicationId", "1");
        // Captured by the callback below, which appends to this same instance; it is effectively
        // final so the anonymous class may use it.
        List<ApplyTable> channelTables = new ArrayList<>();
        // Asynchronous, so the method reaches its return before onSuccess has added anything.
        NetUtils.requestGet("https://service.example/app/url1/api/application/findApplication.do", map, new AsyncHttpCallBack() {

            @Override
            public void onSuccess(String arg0) {
                Log.e("LoadApplyImpl", "onSuccess:w1" + arg0);

                try {
                    String responseBody = SPUtils.get_key_string("responseBody", arg0);
                    JSONArray array = new JSONArray(responseBody);
                    // Both callbacks assign these static arrays, so whichever reply is parsed last
                    // leaves its values in them.
                    id = new String[array.length()];
                    applicationName = new String[array.length()];

                    // The placeholder sits at index 0 so that server entries begin at index 1,
                    // where the loop below starts. It is added only after the reply
                    // parses as a JSON array. After a parse failure or onFail, list 8 stays empty.
                    channelName8.add("我的");
                    channelId8.add("000");
                    channelImgRes8.add(R.drawable.wodedingdan);

                    // The same matching as the constructor's loop, but every match goes into the
                    // single group 8, and 认领核销 is also accepted.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        id[i] = object.optString("id");
                        applicationName[i] = object.optString("applicationName");

                        if (applicationName[i].equals("报价器")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.baojiaqi);
                        } else if (applicationName[i].equals("影像管理")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.yingxiang);
                        } else if (applicationName[i].equals("保单批改")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.baodanpigai);
                        } else if (applicationName[i].equals("我的订单")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodedingdan);
                        } else if (applicationName[i].contains("非车险续保")) {
                            applicationName[i] = "非车险续保";
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.feichexubao);
                        } else if (applicationName[i].equals("车险续保")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.chexianxubao);
                        } else if (applicationName[i].equals("增值服务")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.zengzhifuwu);
                        } else if (applicationName[i].equals("我的邀请")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodeyaoqing);
                        } else if (applicationName[i].equals("我的微店")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodeweidian);
                        } else if (applicationName[i].equals("营销活动")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.yingxiaohd);
                        } else if (applicationName[i].equals("客户管理")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.kehuguanli);
                        } else if (applicationName[i].equals("我的团车")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        } else if (applicationName[i].equals("机构业绩")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        } else if (applicationName[i].equals("排行榜")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.paihangbang);
                        } else if (applicationName[i].equals("我的积分")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodejifen);
                        } else if (applicationName[i].equals("费用结算")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.feiyongjiesuan);
                        } else if (applicationName[i].equals("我的绩效")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodejixiao);
                        } else if (applicationName[i].equals("我的业绩")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodeyeji);
                        } else if (applicationName[i].equals("操作指南")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.caozuozhinan);
                        } else if (applicationName[i].equals("在线帮助")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.zaixianbangzhu);
                        } else if (applicationName[i].equals("在线考试")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.zaixiankaoshi);
                        } else if (applicationName[i].equals("我的团队")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodetuandui);
                        } else if (applicationName[i].equals("团队业绩")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.tuanduiyeji);
                        } else if (applicationName[i].equals("诚信承诺书")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.chengnuoshu);
                        } else if (applicationName[i].equals("销管审核")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.xiaoguanshenhe);
                        } else if (applicationName[i].equals("团车项目")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.wodetuanche);
                        } else if (applicationName[i].equals("认领核销")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.renlinghexiao);
                        } else if (applicationName[i].equals("消息中心")) {
                            channelName8.add(applicationName[i]);
                            channelId8.add(id[i]);
                            channelImgRes8.add(R.drawable.xiaoxizz);
                        }
                    }
                } catch (JSONException e) {
                    // If parsing fails after the placeholder was added, the loop below still
                    // builds tables from the entries added so far.
                    e.printStackTrace();
                }
                // Built as soon as the reply is parsed. Starting at 1 skips the "我的" placeholder
                // at index 0.
                for (int i = 1; i < channelName8.size(); i++) {
                    // The position is the index in group 8, so the first server entry gets 1.
                    // Example: placeholder, 报价器, 消息中心 give two tables at positions 1 and 2, and
                    // neither is fixed.
                    ApplyTable channelTable = new ApplyTable(channelName8.get(i), channelId8.get(i), Constant.getType(channelId8.get(i)), "", i, isFixed(i), channelImgRes8.get(i), 0);
                    channelTables.add(channelTable);
                }

            }


            @Override
            public void onFail(String arg0) {
                // Failure only logs, so the returned list stays empty.
                Log.e("LoadApplyImpl", "onFail: " + arg0);
            }
        });

        // This list is returned empty and filled in place once the reply has been parsed, so a
        // caller has to keep this same instance and read it after the reply.
        return channelTables;
    }


}
