// Stand-in of the app's backend (no real server can be had): the upload paths of the current
// version's Cordova plugins that Uploads does not answer. It keeps each file with its fields.
// The OCR reading itself is a plain stand-in (no recognition engine is rebuilt): it "reads" on
// every card the words set with read(...), none until then.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CordovaUploads {

    /** One stored file, with the path it came to and the text fields that came with it. */
    public record Stored(String path, Map<String, String> fields, String fileName, byte[] bytes) {
    }

    private static final List<Stored> stored = new CopyOnWriteArrayList<>();
    private static final Map<String, String> words = new LinkedHashMap<>();
    private static volatile String errorCode = "0";

    static void register() {
        Backend.route("api.example", "/insurance/ocr/upload", r -> store(r)
                ? Backend.ok("识别成功", Backend.JSON.toJson(reading())) : Backend.refuse("未收到文件"));
        Backend.route("upload.example", "/yxx_insurance/api/insurance/mobile/checkSHZandJSZ", r -> {
            if (!store(r)) {
                return Backend.refuse("未收到文件");
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("businessDataType", r.fields().get("businessDataType"));
            card.put("cardMsg", Backend.JSON.toJson(reading()));
            return Backend.ok("识别成功", Map.of("responseObject", card));
        });
        Backend.route("upload.example", "/app/my/uploadPic", r -> {
            boolean kept = store(r);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("returnCode", "1");
            answer.put("success", kept);
            answer.put("data", kept ? "https://upload.example/pic/" + stored.size() : null);
            answer.put("message", kept ? "上传成功" : "未收到文件");
            return Backend.json(answer);
        });
        Backend.onReset(() -> {
            stored.clear();
            read(Map.of());
            errorCode = "0";
        });
    }

    /** Every file stored since the last reset, oldest first. */
    public static List<Stored> stored() {
        return new ArrayList<>(stored);
    }

    /** The words (field → text, e.g. "name" → "张三") the OCR stand-in reads on each card from now on. */
    public static synchronized void read(Map<String, String> fieldWords) {
        words.clear();
        words.putAll(fieldWords);
    }

    /** From now on, the OCR stand-in answers this error_code ("0" is a card read) on every card. */
    public static void failReading(String code) {
        errorCode = code;
    }

    private static synchronized Map<String, Object> reading() {
        Map<String, Object> result = new LinkedHashMap<>();
        words.forEach((field, text) -> result.put(field, Map.of("words", text)));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error_code", errorCode);
        answer.put("result", result);
        return answer;
    }

    private static boolean store(Request r) {
        boolean any = false;
        for (Request.Part part : r.parts()) {
            if (part.filename() != null) {
                stored.add(new Stored(r.path, r.fields(), part.filename(), part.bytes()));
                any = true;
            }
        }
        return any;
    }
}
