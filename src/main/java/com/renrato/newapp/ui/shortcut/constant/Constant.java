/*
 * Holds string keys for the entry lists, and getType, which turns a numeric code string into a
 * short lowercase type name.
 */
package com.renrato.newapp.ui.shortcut.constant;

public class Constant {
    /**
     * 全部变量
     */
    public final static String APPLY_MORE = "APPLY_MORE";
    /**
     * 我的变量
     */
    public final static String APPLY_MINE = "APPLY_MINE";

    /**
     * Like APPLY_MORE and APPLY_MINE, each key below has its own constant name as its value.
     */
    public final static String APPLY_MORE_WODEYEJI = "APPLY_MORE_WODEYEJI";

    public final static String APPLY_MORE_YINGXIAO = "APPLY_MORE_YINGXIAO";

    public final static String APPLY_MORE_TUANDUIGUANLI = "APPLY_MORE_TUANDUIGUANLI";

    public final static String APPLY_MORE_YINHANGLIUSHUI = "APPLY_MORE_YINHANGLIUSHUI";

    public final static String APPLY_MORE_WODESHENPI = "APPLY_MORE_WODESHENPI";

    public final static String APPLY_MORE_XUEXIZHUANQU = "APPLY_MORE_XUEXIZHUANQU";

    public final static String APPLY_MORE_QITAFUWU = "APPLY_MORE_QITAFUWU";

    /**
     * A string switch compares with equals, so only an exact match counts: "1000053" returns
     * "wodeyeji", but " 1000053" or "" falls to the default. A null code throws
     * NullPointerException before any case is tried.
     */
    public static String getType(String code){
        switch (code){
            // Each of the 28 codes maps to a different name, so a name can be mapped back to
            // exactly one code.
            case "1000047"://营销相关
                return "yingxiang";
            case "1000081"://机构业绩
                return "jigouyeji";
            case "1000067"://车险_续保
                return "chexianxubao";
            case "1000065"://车险_新保
                return "wodedingdan";
            case "1000055"://积分控制器
                return "wodejifen";
            case "1000046"://非车险_续期
                return "feichexubao";
            case "1000056"://排行榜
                return "paihangbang";
            case "1000049"://营销精英汇
                return "yingxiaohd";
            case "1000064"://资讯中心
                return "xiaoxizz";
            case "1000052"://机构增值服务
                return "zengzhifuwu";
            case "1000053"://我的业绩
                return "wodeyeji";
            case "1000070"://保单/批改终审
                return "baodanpigai";
            case "1000059"://在线帮助
                return "zaixianbangzhu";
            case "1000051"://我的邀请
                return "wodeyaoqing";
            case "1000140"://Simt报价器
                return "baojiaqi";
            case "1000058"://在线考试
                return "zaixiankaoshi";
            case "1000048"://客户管理
                return "kehuguanli";
            case "1000240"://我的团车
                return "wodetuanche";
            case "1000160"://Simt操作指南
                return "caozuozhinan";
            case "1000050"://我的微店
                return "wodeweidian";
            case "1000054"://费用结算
                return "feiyongjiesuan";
            case "1000066"://我的绩效
                return "wodejixiao";
            case "1000068"://我的团队
                return "wodetuandui";
            case "1000061"://团队业绩
                return "tuanduiyeji";
            case "1000220"://承诺书
                return "chengnuoshu";
            case "1000201"://小管申核
                return "xiaoguanshenhe";
            case "1000301"://团车项目
                return "tuanchexiangmu";
            case "1000321"://人零核销
                return "renlinghexiao";
            // Every code not listed returns "else", so callers cannot tell one unknown code from
            // another.
            default:
                return "else";
        }
    }
}
