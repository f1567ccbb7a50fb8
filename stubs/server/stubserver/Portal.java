// Stand-in of the app's backend (no real server can be had): what portal.example publishes to the
// main screen. The posters come from an empty POST (NetUtils.requestPostOne), the notices from a
// JSON POST of {"customerIdNo": ...} (NetUtils.requestPosts); PrimaryActivity reads both plainly.
// It also keeps the salesman's standing that PrimaryActivity asks for at start: the invitation
// state, the group-car and bank-flow menus, the reviews pending, the warning and promise letters
// and the dates the promise letter was signed.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Portal {

    static final String HOST = "portal.example";
    private static final List<Map<String, Object>> posters = new CopyOnWriteArrayList<>();
    private static final List<String> notices = new CopyOnWriteArrayList<>();
    /** Reviews pending per category (R, T, W, Z, X01): {untreated, over two hours}. */
    private static final Map<String, int[]> pending = new LinkedHashMap<>();
    private static final List<Long> signed = new CopyOnWriteArrayList<>();
    private static volatile String invitation;
    private static volatile String groupCarError;
    private static volatile String bankFlow;
    private static volatile Map<String, Object> warning;
    private static volatile boolean promiseDue;

    static void register() {
        Backend.route(HOST, "/yxx_customer/api/poster/get/poster", r -> posters());
        Backend.route(HOST, "/yxx_customer/api/customer/get/publishRemind", Portal::notices);
        Backend.route(HOST, "/yxx_customer/api/customer/get/myInvitationFlag", r -> Backend.ok("成功", invitation));
        Backend.route(HOST, "/yxx_customer/api/xguangroupcar/list/newTuanChe", Portal::groupCar);
        Backend.route(HOST, "/yxx_insurance/api/yecai/showMenuPublic",
                r -> Backend.ok("成功", Map.of("showBankFlowFlag", bankFlow)));
        Backend.route(HOST, "/yxx_customer/api/xguanfyou/list/popUpStatistics", Portal::pending);
        Backend.route(HOST, "/yxx_customer/api/customer/showPromiseAndWarnCheck", Portal::letters);
        Backend.route(HOST, "/yxx_customer/api/xguanfyou/list/getCns", Portal::signings);
        Backend.onReset(() -> {
            posters.clear();
            notices.clear();
            synchronized (pending) {
                pending.clear();
                for (String category : new String[]{"R", "T", "W", "Z", "X01"}) {
                    pending.put(category, new int[2]);
                }
            }
            signed.clear();
            invitation = "1";
            groupCarError = "0";
            bankFlow = "0";
            warning = null;
            promiseDue = false;
        });
    }

    /** Puts up a poster: its picture's URL and the page a tap on it opens. */
    public static void addPoster(String posterUrl, String posterJumpUrl) {
        Map<String, Object> poster = new LinkedHashMap<>();
        poster.put("posterUrl", posterUrl);
        poster.put("posterJumpUrl", posterJumpUrl);
        posters.add(poster);
    }

    /** Publishes a notice; the answer joins all notices with ";" (the app starts a paragraph at each). */
    public static void publish(String notice) {
        notices.add(notice);
    }

    /** The invitation state: "1" may invite, "2" has no superior yet (the Mine tab binds one). */
    public static void invitation(String flag) {
        invitation = flag;
    }

    /** The error code of the group-car list; "3008" means the group-car project is closed to the user. */
    public static void groupCarError(String errorCode) {
        groupCarError = errorCode;
    }

    /** "1" opens the bank-flow claim (认领核销) menu. */
    public static void bankFlow(String flag) {
        bankFlow = flag;
    }

    /** Reviews of a category (R, T, W, Z or X01) waiting: untreated, and of those over two hours. */
    public static void pending(String category, int untreated, int overdue) {
        synchronized (pending) {
            pending.put(category, new int[]{untreated, overdue});
        }
    }

    /** Issues the performance warning letter (业绩考核预警书) with its figures. */
    public static void warn(String saleName, String endMonth, String totalPremium, String achievementRate, String premiumLess) {
        Map<String, Object> letter = new LinkedHashMap<>();
        letter.put("saleName", saleName);
        letter.put("endMonth", endMonth);
        letter.put("totalPremium", totalPremium);
        letter.put("premiumAchievementRate", achievementRate);
        letter.put("premiumLess", premiumLess);
        warning = letter;
    }

    /** Whether a promise letter (诚信承诺书) waits to be signed. */
    public static void promiseDue(boolean due) {
        promiseDue = due;
    }

    /** Records a signing of the promise letter, at epoch milliseconds. */
    public static void signed(long when) {
        signed.add(when);
    }

    private static Backend.Reply groupCar(Request r) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0".equals(groupCarError) ? "1" : "0");
        answer.put("errorCode", groupCarError);
        answer.put("responseBody", List.of());
        return Backend.json(answer);
    }

    private static Backend.Reply pending(Request r) {
        if (customer(r, "customerIdNo") == null) {
            return Backend.refuse("缺少参数customerIdNo");
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        synchronized (pending) {
            pending.forEach((category, n) -> {
                counts.put("NUMSCOUNT_" + category, n[0]);
                counts.put("TIMEOUTCOUT_" + category, n[1]);
            });
        }
        counts.put("USERNAME", customer(r, "customerIdNo"));
        return Backend.ok("成功", List.of(counts));
    }

    private static Backend.Reply letters(Request r) {
        if (customer(r, "customerId") == null) {
            return Backend.refuse("缺少参数customerId");
        }
        Map<String, Object> body = new LinkedHashMap<>();
        Map<String, Object> letter = warning;
        body.put("showWarnFlag", letter == null ? "0" : "1");
        if (letter != null) {
            body.putAll(letter);
        }
        body.put("showPromiseFlag", promiseDue ? "1" : "0");
        return Backend.ok("成功", body);
    }

    /** The signings of the promise letter, oldest first. */
    private static Backend.Reply signings(Request r) {
        if (customer(r, "customerIdNo") == null) {
            return Backend.refuse("缺少参数customerIdNo");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        signed.stream().sorted().forEach(t -> list.add(Map.of("PERMITFILENAMEDATE", t)));
        return Backend.ok("成功", list);
    }

    /** The customer named in a JSON body under this key, or null. */
    private static Object customer(Request r, String key) {
        return r.json() instanceof Map<?, ?> params ? params.get(key) : null;
    }

    private static Backend.Reply posters() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("showPosterFlag", posters.isEmpty() ? "0" : "1");
        body.put("postList", new ArrayList<>(posters));
        return Backend.ok("成功", body);
    }

    private static Backend.Reply notices(Request r) {
        if (!(r.json() instanceof Map<?, ?> params) || !params.containsKey("customerIdNo")) {
            return Backend.refuse("缺少参数customerIdNo");
        }
        return Backend.ok("成功", String.join(";", notices));
    }
}
