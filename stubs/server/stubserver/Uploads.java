// Stand-in of the app's backend (no real server can be had): the upload paths. NetUtils.upLoadFile
// sends one multipart POST of text fields (businessDataId, businessDataType, orderNo, ...) and
// each file under the part name "file"; the stand-in keeps every file with those fields.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Uploads {

    /** One stored file, with the text fields that came with it. */
    public record Stored(int id, String host, String path, Map<String, String> fields, String fileName, byte[] bytes) {
    }

    private static final List<Stored> stored = new CopyOnWriteArrayList<>();
    private static final List<String> refused = new CopyOnWriteArrayList<>();

    static void register() {
        for (String host : new String[]{"upload.example", "esale.example"}) {
            Backend.route(host, "/yxx_insurance/api/insurance/carUploadImage2", Uploads::store);
        }
        Backend.onReset(() -> {
            stored.clear();
            refused.clear();
        });
    }

    /** Until the next reset, a file of this name is refused (status "0"), as one the backend can't take. */
    public static void refuse(String fileName) {
        refused.add(fileName);
    }

    /** Every file stored since the last reset, oldest first. */
    public static List<Stored> stored() {
        return new ArrayList<>(stored);
    }

    private static synchronized Backend.Reply store(Request r) {
        Map<String, String> fields = r.fields();
        List<Object> kept = new ArrayList<>();
        for (Request.Part part : r.parts()) {
            if (refused.contains(part.filename())) {
                return Backend.refuse("文件不能接收");
            }
            if (part.filename() != null) {
                Stored s = new Stored(stored.size() + 1, r.host, r.path, fields, part.filename(), part.bytes());
                stored.add(s);
                Map<String, Object> file = new LinkedHashMap<>();
                file.put("id", s.id());
                file.put("fileName", s.fileName());
                file.put("size", s.bytes().length);
                kept.add(file);
            }
        }
        return kept.isEmpty() ? Backend.refuse("未收到文件") : Backend.ok("上传成功", kept);
    }
}
