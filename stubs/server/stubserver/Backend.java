// Stand-in of the app's backend (no real server can be had): one server on 127.0.0.1, HTTP on
// port 80 and HTTPS on 443, that routes each request by its Host header and path to the area
// that answers it (Versions, Uploads, Portal, ...) and computes the answer from its own state.
// The client's DES bodies can't be read here: their key travels RSA-encrypted in the Cid header
// and the stand-in has no private key.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** The loopback address it listens on (-Dstub.ip); the build's hosts file points the hosts there. */
    static final String ADDRESS = System.getProperty("stub.ip", "127.0.0.1");

    /** Answers the requests of one host and path. */
    @FunctionalInterface
    public interface Route {
        Reply answer(Request request) throws IOException;
    }

    public record Reply(int status, String type, byte[] body) {
    }

    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final List<Runnable> resets = new CopyOnWriteArrayList<>();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private static final Map<String, Long> delays = new ConcurrentHashMap<>();
    private static final List<Request> received = new CopyOnWriteArrayList<>();
    private static final Set<String> cuts = ConcurrentHashMap.newKeySet();
    private static final String LISTENERS = "stubserver.listeners";
    /** The JSON it reads and writes: objects as Maps, arrays as Lists, numbers as Double when read. */
    static final Gson JSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static HttpServer http;
    private static HttpsServer https;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in backend listening on " + ADDRESS + ":80 and :443");
        Thread.currentThread().join();
    }

    /**
     * Starts both listeners unless they run already. The first start in a JVM registers the areas
     * and sets their state from the system properties (stub.apkVersion, stub.h5Version). The
     * HTTPS keystore is stub.keystore, its password stub.storepass (default "changeit").
     */
    public static synchronized void start() throws IOException {
        // running, unless a copy of this class in another class loader has taken the ports since
        if (http != null && System.getProperties().get(LISTENERS) instanceof HttpServer[] now && now[0] == http) {
            return;
        }
        if (routes.isEmpty()) {
            Versions.register();
            Uploads.register();
            Portal.register();
            MainScreen.register();
            CordovaUploads.register();
            Exx.register();
            reset();
        }
        // a copy of this class in another class loader (another Robolectric sandbox) gives the ports up
        if (System.getProperties().get(LISTENERS) instanceof HttpServer[] others) {
            for (HttpServer other : others) {
                other.stop(0);
            }
        }
        SSLContext ssl = sslContext();
        HttpsServer secure = HttpsServer.create(new InetSocketAddress(ADDRESS, 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer plain;
        try {
            plain = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        } catch (IOException e) {
            secure.stop(0);
            throw e;
        }
        for (HttpServer server : new HttpServer[]{plain, secure}) {
            server.createContext("/", Backend::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        http = plain;
        https = secure;
        System.getProperties().put(LISTENERS, new HttpServer[]{plain, secure});
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
            System.getProperties().remove(LISTENERS);
        }
    }

    private static SSLContext sslContext() throws IOException {
        String path = System.getProperty("stub.keystore");
        if (path == null) {
            throw new IllegalStateException("system property stub.keystore (made by stubs/server/make-certs.sh) is not set");
        }
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(KeyStore.getInstance(new File(path), pass), pass);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot use keystore " + path, e);
        }
    }

    /** Adds the answer to one host and path; each area registers its own. */
    public static void route(String host, String path, Route route) {
        routes.put(host + path, route);
    }

    /** Runs at each reset(), so an area can return its state to the start settings. */
    public static void onReset(Runnable reset) {
        resets.add(reset);
    }

    /** Back to the start state: every area's settings and stores, no failures, cuts or delays, nothing received. */
    public static void reset() {
        failures.clear();
        cuts.clear();
        delays.clear();
        received.clear();
        resets.forEach(Runnable::run);
    }

    /** From now on, every request to this path (on any host) is answered with this status. */
    public static void fail(String path, int status) {
        failures.put(path, status);
    }

    /** From now on, every request to this path gets a 200 whose body breaks off midway. */
    public static void cut(String path) {
        cuts.add(path);
    }

    /** From now on, every request to this path (on any host) is answered this many milliseconds late. */
    public static void delay(String path, long millis) {
        delays.put(path, millis);
    }

    /** The requests that reached this path since the last reset, oldest first. */
    public static List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    /** The backend's usual answer: {"status":"1","message":...,"responseBody":...}. */
    public static Reply ok(String message, Object responseBody) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        answer.put("message", message);
        answer.put("responseBody", responseBody);
        return json(answer);
    }

    /** A refusal that the app reads from the body: HTTP 200 with status "0" and a message. */
    public static Reply refuse(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "0");
        answer.put("message", message);
        return json(answer);
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json;charset=utf-8", JSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        if (cuts.contains(ex.getRequestURI().getPath())) {
            ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write('{');
            ex.getResponseBody().flush();
            // leaving by an exception makes the server drop the connection before the last chunk
            throw new IOException("cut " + ex.getRequestURI().getPath());
        }
        try {
            Reply reply;
            try {
                Request request = new Request(ex);
                received.add(request);
                Thread.sleep(delays.getOrDefault(request.path, 0L));
                Integer failure = failures.get(request.path);
                Route route = routes.get(request.host + request.path);
                if (failure != null) {
                    reply = text(failure, "failure set for " + request.path);
                } else if (route == null) {
                    reply = text(404, "no route for " + request.host + request.path);
                } else {
                    reply = route.answer(request);
                }
            } catch (Exception e) {
                reply = text(500, e.toString());
            }
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        } catch (IOException e) {
            System.err.println("stand-in backend: " + e);
        } finally {
            ex.close();
        }
    }
}
