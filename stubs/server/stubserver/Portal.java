// Stand-in of the app's backend (no real server can be had): what portal.example publishes to the
// main screen. The posters come from an empty POST (NetUtils.requestPostOne), the notices from a
// JSON POST of {"customerIdNo": ...} (NetUtils.requestPosts); PrimaryActivity reads both plainly.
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

    static void register() {
        Backend.route(HOST, "/yxx_customer/api/poster/get/poster", r -> posters());
        Backend.route(HOST, "/yxx_customer/api/customer/get/publishRemind", Portal::notices);
        Backend.onReset(() -> {
            posters.clear();
            notices.clear();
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
