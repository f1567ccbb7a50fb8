// Stand-in of the app's backend (no real server can be had): the versions it offers and their
// files. ActivityLoading asks for the project version (GET with customerId), downloads the APK
// from the fixed URL in its code and the H5 package from the "dowloadUrl" of the answer.
// The APK and the H5 zip are built here, for the versions on offer.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class Versions {

    static final String HOST = "portal.vendor.example";
    static final String H5_ZIP = "/download/yxx_h5.zip";
    private static volatile String apkVersion;
    private static volatile String h5Version;

    static void register() {
        Backend.route(HOST, "/yxx_customer/api/user/get/project/version", Versions::check);
        Backend.route(HOST, "/download/NewExingxiao.apk",
                r -> new Backend.Reply(200, "application/vnd.android.package-archive", apk()));
        Backend.route(HOST, H5_ZIP, r -> new Backend.Reply(200, "application/zip", h5Zip()));
        Backend.onReset(() -> {
            apkVersion = System.getProperty("stub.apkVersion", "1.0.0");
            h5Version = System.getProperty("stub.h5Version", "1");
        });
    }

    /** The app version offered ("x.y.z"); the APK served is built for it. */
    public static void offerApk(String version) {
        apkVersion = version;
    }

    /** The H5 package version offered; the zip served is built for it. */
    public static void offerH5(String version) {
        h5Version = version;
    }

    /** The project version list; ActivityLoading reads the entry of appType "3". */
    private static Backend.Reply check(Request r) throws IOException {
        if (r.query("customerId") == null) {
            return Backend.refuse("缺少参数customerId");
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("appType", "3");
        entry.put("appVersion", apkVersion);
        entry.put("h5Version", h5Version);
        entry.put("dowloadUrl", "https://" + r.host + H5_ZIP);
        entry.put("zipFileSize", (long) h5Zip().length);
        return Backend.ok("成功", List.of(entry));
    }

    /** A stand-in APK: a zip whose only entry names the version it stands for. */
    static byte[] apk() throws IOException {
        return zip(Map.of("assets/version.txt", apkVersion + "\n"));
    }

    /** The H5 package: one small page that shows its version and the route it was opened on. */
    static byte[] h5Zip() throws IOException {
        String v = h5Version;
        return zip(Map.of("index.html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>H5 " + v + "</title></head>\n<body><h1>H5 " + v + "</h1><p id=\"route\"></p>\n"
                + "<script>document.getElementById('route').textContent = location.hash;</script>\n"
                + "</body></html>\n"));
    }

    static byte[] zip(Map<String, String> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> f : files.entrySet()) {
                ZipEntry entry = new ZipEntry(f.getKey());
                entry.setTime(946684800000L); // fixed, so a version always gives the same bytes
                zip.putNextEntry(entry);
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
