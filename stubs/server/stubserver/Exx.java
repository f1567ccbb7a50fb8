// Stand-in of the app's backend (no real server can be had): the older version's business services,
// .../echannel_b2a/mobile/mobileshop.action?action=trading&sign=..., on each host the exx screens name.
// A request is the form field requestMessage = {channelType, requestService, [customerId], requestObject};
// the sign is the lower-case hex MD5 of requestMessage followed by one of the app's sign keys. Answers
// are {resultCode, resultMessage, responseObject:{resultCode, resultMessage, ...}}, "0" for OK, from the
// stand-in's own users, codes, banners and ranking. upload.action (multipart: requestMessage and a file,
// sign in the query) keeps each file and answers its visitUrl and, for a card, the words set with
// readCards (the OCR itself is a plain stand-in: no recognition engine is rebuilt).
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Exx {

    public static final String PATH = "/echannel_b2a/mobile/mobileshop.action";
    public static final String UPLOAD = "/echannel_b2a/mobile/upload.action";

    /** One file uploaded to upload.action, with the requestMessage it came with. */
    public record Upload(Map<String, Object> request, String fileName, byte[] bytes) {
    }

    private static final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private static final Map<String, String> cardWords = new ConcurrentHashMap<>();
    private static final List<String> KEYS = List.of("YOUR_SIGN_KEY", "SIGN_KEY_PLACEHOLDER");
    private static final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> ranks = new CopyOnWriteArrayList<>();
    private static final AtomicInteger ids = new AtomicInteger();
    private static volatile String appVersion;
    private static volatile String notClaimCount;
    private static volatile String h5Version;
    private static volatile String refusal;

    static void register() {
        for (String host : new String[]{"test.shop.example", "insure.example", "service.example", "api.example"}) {
            Backend.route(host, PATH, Exx::answer);
        }
        Backend.route("api.example", UPLOAD, Exx::upload);
        Backend.route("api.example", "/app.zip", r -> new Backend.Reply(200, "application/zip", appZip()));
        Backend.onReset(() -> {
            users.clear();
            uploads.clear();
            cardWords.clear();
            codes.clear();
            banners.clear();
            ranks.clear();
            appVersion = "1.0.0";
            h5Version = "1.0.0";
            notClaimCount = "0";
            refusal = null;
        });
    }

    /** Adds a user who can log in with the mobile and password; realName null means a profile not yet completed. */
    public static String addUser(String mobile, String password, String realName) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("customerId", "C" + ids.incrementAndGet());
        user.put("oldId", "O" + ids.get());
        user.put("name", mobile);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("realName", realName);
        user.put("cityName", "北京");
        user.put("vipValue", "1");
        user.put("isNewSys", "1");
        users.put(mobile, user);
        return (String) user.get("customerId");
    }

    /** Every file uploaded to upload.action since the last reset, oldest first. */
    public static List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The words (e.g. "name" → "张三", "id_number" → ...) the OCR stand-in reads on every card from now on. */
    public static void readCards(Map<String, String> words) {
        cardWords.clear();
        cardWords.putAll(words);
    }

    /** From now on, upload.action refuses every file with this message (its inner resultCode "1"). */
    public static void refuseUploads(String message) {
        refusal = message;
    }

    public static Map<String, Object> user(String mobile) {
        return users.get(mobile);
    }

    /** The code last sent to this mobile (what the user reads in the SMS). */
    public static String code(String operateType, String mobile) {
        return codes.get(operateType + ":" + mobile);
    }

    public static void offerApp(String version) {
        appVersion = version;
    }

    /** The web pages' version on offer; app.zip holds app/index.html for it. */
    public static void offerH5(String version) {
        h5Version = version;
    }

    public static void addBanner(String visitUrl, String linkUrl) {
        banners.add(new LinkedHashMap<>(Map.of("visitUrl", visitUrl, "linkUrl", linkUrl)));
    }

    public static void addRank(String realName, String cityName, String allPremium) {
        Map<String, Object> r = new LinkedHashMap<>(Map.of("realName", realName, "cityName", cityName,
                "provinceName", "", "channelName", "个代", "allPremium", allPremium));
        r.put("rank", String.valueOf(ranks.size() + 1));
        ranks.add(r);
    }

    public static void setNotClaimCount(String count) {
        notClaimCount = count;
    }

    /** The web pages on offer: app/index.html for h5Version. */
    private static byte[] appZip() throws IOException {
        return Versions.zip(Map.of("app/index.html", "<html><body>" + h5Version + "</body></html>\n"));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Backend.Reply answer(Request r) throws IOException {
        String message = null;
        for (String pair : r.text().split("&")) {
            if (pair.startsWith("requestMessage=")) {
                message = URLDecoder.decode(pair.substring(15), StandardCharsets.UTF_8);
            }
        }
        if (message == null) {
            return outer("1", "缺少参数requestMessage");
        }
        if (!signed(message, r.query("sign"))) {
            return outer("1", "签名错误");
        }
        Map<String, Object> request = Backend.JSON.fromJson(message, Map.class);
        Map<String, Object> in = (Map<String, Object>) request.getOrDefault("requestObject", Map.of());
        Map<String, Object> out = new LinkedHashMap<>();
        String error = switch (String.valueOf(request.get("requestService"))) {
            case "getPropVersionInfo" -> {
                out.put("appVersion", appVersion);
                out.put("h5Version", h5Version);
                out.put("downloadUrl", "https://api.example/app.zip");
                out.put("appDownloadUrl", "https://api.example/app.apk");
                out.put("zipFileSize", String.valueOf(appZip().length));
                out.put("rankListFlag", ranks.isEmpty() ? "0" : "1");
                out.put("minutes", "5");
                yield null;
            }
            case "login" -> login(in, out);
            case "sendValidateCode" -> {
                String code = String.valueOf(100000 + (int) (Math.random() * 900000));
                codes.put(in.get("operateType") + ":" + in.get("mobile"), code);
                out.put("verificationCode", code);
                yield null;
            }
            case "registerNew" -> register(in, out);
            case "modifyPassword" -> {
                Map<String, Object> user = users.get(String.valueOf(in.get("mobile")));
                yield user == null ? "用户不存在" : !codeOk((Map<String, Object>) in.get("validateObject")) ? "验证码不正确"
                        : put(user, "password", in.get("newpassword"));
            }
            case "perfectInformationNew" -> {
                Map<String, Object> user = users.values().stream()
                        .filter(u -> u.get("customerId").equals(request.get("customerId"))).findFirst().orElse(null);
                if (user == null) {
                    yield "用户不存在";
                }
                for (String k : new String[]{"nickName", "realName", "agentNo", "email", "address"}) {
                    user.put(k, in.get(k));
                }
                yield null;
            }
            case "getIndexInfo" -> {
                out.put("marketingMap", Map.of("index_top", Map.of("eBannerDTOList", new ArrayList<>(banners))));
                yield null;
            }
            case "getRankList" -> {
                out.put("rankList", new ArrayList<>(ranks));
                yield null;
            }
            case "getSuggestTime" -> {
                out.put("notClaimCount", notClaimCount);
                out.put("noSuchRenewSuggestMessage", "您有" + notClaimCount + "条续保建议尚未领取");
                yield null;
            }
            default -> "未知服务";
        };
        return inner(out, error);
    }

    private static boolean signed(String message, String sign) {
        return sign != null && KEYS.stream().anyMatch(k -> md5(message + k).equals(sign));
    }

    @SuppressWarnings("unchecked")
    private static Backend.Reply upload(Request r) {
        String message = r.fields().get("requestMessage");
        if (message == null) {
            return outer("1", "缺少参数requestMessage");
        }
        if (!signed(message, r.query("sign"))) {
            return outer("1", "签名错误");
        }
        Map<String, Object> request = Backend.JSON.fromJson(message, Map.class);
        Map<String, Object> out = new LinkedHashMap<>();
        if (refusal != null) {
            return inner(out, refusal);
        }
        for (Request.Part part : r.parts()) {
            if (part.filename() != null) {
                uploads.add(new Upload(request, part.filename(), part.bytes()));
                out.put("visitUrl", "https://api.example/upload/" + uploads.size() + "/" + part.filename());
            }
        }
        out.put("businessDataType", ((Map<String, Object>) request.getOrDefault("requestObject", Map.of())).get("businessDataType"));
        out.put("cardMsg", Backend.JSON.toJson(new LinkedHashMap<>(cardWords)));
        return inner(out, out.containsKey("visitUrl") ? null : "未收到文件");
    }

    private static Backend.Reply inner(Map<String, Object> out, String error) {
        out.put("resultCode", error == null ? "0" : out.getOrDefault("resultCode", "1"));
        out.put("resultMessage", error == null ? "成功" : error);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultCode", "0");
        answer.put("resultMessage", "成功");
        answer.put("responseObject", out);
        return Backend.json(answer);
    }

    private static Backend.Reply outer(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("resultCode", code);
        answer.put("resultMessage", message);
        return Backend.json(answer);
    }

    private static String put(Map<String, Object> user, String key, Object value) {
        user.put(key, value);
        return null;
    }

    private static String login(Map<String, Object> in, Map<String, Object> out) {
        Map<String, Object> user = users.get(String.valueOf(in.get("name")));
        if (user == null) {
            out.put("resultCode", "010021");
            return "该用户未注册，是否去注册？";
        }
        if (!user.get("password").equals(in.get("password"))) {
            return "密码不正确";
        }
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
        out.put("userInfo", info);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String register(Map<String, Object> in, Map<String, Object> out) {
        String mobile = String.valueOf(in.get("mobile"));
        if (users.containsKey(mobile)) {
            return "该手机号已注册";
        }
        if (!codeOk((Map<String, Object>) in.get("validateObject"))) {
            return "验证码不正确";
        }
        Object referee = in.get("refereeId");
        if (referee != null && !referee.toString().isEmpty() && !"1".equals(in.get("isIgnoreReferee"))
                && !users.containsKey(referee.toString())) {
            out.put("resultCode", "010003");
            return "推荐人不存在，是否忽略推荐人继续注册？";
        }
        String id = addUser(mobile, String.valueOf(in.get("password")), null);
        users.get(mobile).put("idNo", in.get("idNo"));
        out.put("userInfo", Map.of("customerId", id));
        return null;
    }

    private static boolean codeOk(Map<String, Object> validate) {
        return validate != null && validate.get("verificationCode") != null
                && validate.get("verificationCode").equals(codes.get(validate.get("operateType") + ":" + validate.get("mobile")));
    }
}
