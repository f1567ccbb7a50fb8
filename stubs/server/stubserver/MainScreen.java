// Stand-in of the app's backend (no real server can be had): what the main screen's tabs and the
// shortcut editor ask exx.example and its twins (app.example, service.example, app.insurer.example)
// for: the salesman's codes, the applications and each user's shortcuts, the hot products and the
// sales activities. The shortcuts that updataFastApplication.do saves are the ones
// findApplication.do (type 2) returns next.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MainScreen {

    /** Every application: id and name, as the app's Constant.getType knows the ids. */
    private static final String[][] APPLICATIONS = {
            {"1000140", "报价器"}, {"1000047", "影像管理"}, {"1000070", "保单批改"}, {"1000065", "我的订单"},
            {"1000046", "非车险续保"}, {"1000067", "车险续保"}, {"1000052", "增值服务"}, {"1000051", "我的邀请"},
            {"1000050", "我的微店"}, {"1000049", "营销活动"}, {"1000048", "客户管理"}, {"1000240", "我的团车"},
            {"1000081", "机构业绩"}, {"1000056", "排行榜"}, {"1000055", "我的积分"}, {"1000054", "费用结算"},
            {"1000066", "我的绩效"}, {"1000053", "我的业绩"}, {"1000160", "操作指南"}, {"1000059", "在线帮助"},
            {"1000058", "在线考试"}, {"1000068", "我的团队"}, {"1000061", "团队业绩"}, {"1000220", "诚信承诺书"},
            {"1000201", "销管审核"}, {"1000301", "团车项目"}, {"1000321", "认领核销"}, {"1000064", "消息中心"}};
    /** The shortcuts of a user who has saved none. */
    private static final List<String> DEFAULT_SHORTCUTS = List.of("1000140", "1000065", "1000067", "1000049");

    private static final Map<String, Map<String, Object>> salesmen = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> shortcuts = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> products = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();

    static void register() {
        Backend.route("exx.example", "/app/url1/remote/EsaleMan/findEsaleManByIdNo", MainScreen::salesman);
        for (String at : new String[]{"exx.example/app/url1/api", "app.example/url1/api", "service.example/url1/api",
                "service.example/app/url1/api"}) {
            int slash = at.indexOf('/');
            Backend.route(at.substring(0, slash), at.substring(slash) + "/application/findApplication.do", MainScreen::applications);
        }
        Backend.route("service.example", "/url1/api/application/updataFastApplication.do", MainScreen::saveShortcuts);
        Backend.route("exx.example", "/app/api/product/getHotProduct", r -> Backend.ok("成功", hotProducts()));
        Backend.route("exx.example", "/app/url1/api/exxSalesActivity/list.do", MainScreen::activities);
        Backend.route("app.insurer.example", "/renrato/url1/api/exxSalesActivity/list.do", MainScreen::activities);
        Backend.onReset(() -> {
            salesmen.clear();
            shortcuts.clear();
            products.clear();
            activities.clear();
        });
    }

    /** Registers the salesman of this ID number with his channel, branch, team and service codes. */
    public static void salesman(String idNo, String channel, String department, String team, String service) {
        Map<String, Object> man = new LinkedHashMap<>();
        man.put("channel", channel);
        man.put("businessDepartmentCode", department);
        man.put("businessTeamCode", team);
        man.put("businessServiceCode", service);
        salesmen.put(idNo, man);
    }

    /** Puts a product on sale (indexUrl null: its page is the product detail); best sellers come first. */
    public static void product(String productId, String name, String shortInfo, String minPremium, int sellNum, String indexUrl) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", productId);
        p.put("productTitleImgUrl", "/product/" + productId + ".png");
        p.put("productName", name);
        p.put("shortInfo", shortInfo);
        p.put("minPremium", minPremium);
        p.put("sellNum", sellNum);
        if (indexUrl != null) {
            p.put("productIndexUrl", indexUrl);
        }
        products.add(p);
    }

    /** Starts a sales activity running from start to end (epoch milliseconds). */
    public static void activity(String activityId, String title, String introduce, long start, long end) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("activityId", activityId);
        a.put("titleName", title);
        a.put("titleUrl", "/activity/" + activityId + ".png");
        a.put("activityIntroduce", introduce);
        a.put("startDate", start);
        a.put("endDate", end);
        activities.add(a);
    }

    /** The shortcut ids of a user (his service code), in their order. */
    public static List<String> shortcuts(String userId) {
        return shortcuts.getOrDefault(userId, DEFAULT_SHORTCUTS);
    }

    /** A bare array (not wrapped in responseBody): the salesman of the ID number, or none. */
    private static Backend.Reply salesman(Request r) {
        Map<String, Object> man = r.query("idNo") == null ? null : salesmen.get(r.query("idNo"));
        return Backend.json(man == null ? List.of() : List.of(man));
    }

    /** type 1: every application; type 2: the shortcuts of the user whose service code is idNo. */
    private static Backend.Reply applications(Request r) {
        String type = r.query("type");
        if (r.query("idNo") == null || type == null) {
            return Backend.refuse("缺少参数");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (type.equals("1")) {
            for (String[] app : APPLICATIONS) {
                list.add(application(app));
            }
        } else {
            for (String id : shortcuts(r.query("idNo"))) {
                for (String[] app : APPLICATIONS) {
                    if (app[0].equals(id)) {
                        list.add(application(app));
                    }
                }
            }
        }
        return Backend.ok("成功", list);
    }

    private static Map<String, Object> application(String[] app) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", app[0]);
        m.put("applicationName", app[1]);
        return m;
    }

    /** A JSON array of {applicationConfigId, fastOrder, isRapid, userId}; the highest fastOrder comes first. */
    private static Backend.Reply saveShortcuts(Request r) {
        String userId = r.query("userId");
        if (userId == null || !(r.json() instanceof List<?> items)) {
            return Backend.refuse("缺少参数");
        }
        List<Map<?, ?>> chosen = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof Map<?, ?> m && "1".equals(String.valueOf(m.get("isRapid")))) {
                chosen.add(m);
            }
        }
        chosen.sort(Comparator.comparingDouble((Map<?, ?> m) -> Double.parseDouble(String.valueOf(m.get("fastOrder")))).reversed());
        List<String> ids = new ArrayList<>();
        for (Map<?, ?> m : chosen) {
            ids.add(String.valueOf(m.get("applicationConfigId")));
        }
        shortcuts.put(userId, ids);
        return Backend.ok("成功", null);
    }

    private static List<Map<String, Object>> hotProducts() {
        List<Map<String, Object>> list = new ArrayList<>(products);
        list.sort(Comparator.comparingInt((Map<String, Object> p) -> (Integer) p.get("sellNum")).reversed());
        return list;
    }

    private static Backend.Reply activities(Request r) {
        if (r.query("userId") == null) {
            return Backend.refuse("缺少参数userId");
        }
        return Backend.ok("成功", new ArrayList<>(activities));
    }
}
