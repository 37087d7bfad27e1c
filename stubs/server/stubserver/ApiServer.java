package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands for the app's backend API (every https://….example/api/… URL the app posts to): a
 * loopback HTTP server that reads the app's UTF-8 form POSTs and answers JSON, dispatching on the
 * path after /api/. The app reaches it through the JVM property voca.api=http://127.0.0.1:PORT/.
 * Run alone: java -cp <classes>:<org.json> stubserver.ApiServer [port] (default 8080).
 */
public class ApiServer {

    public interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** One request: its form and query params, the path after /api/ and what follows the matched prefix. */
    public static class Req {
        public final String method, path, rest;
        public final Map<String, String> params;
        final ApiServer server;
        String rawType;
        byte[] rawBody;

        Req(ApiServer server, String method, String path, String rest, Map<String, String> params) {
            this.server = server;
            this.method = method;
            this.path = path;
            this.rest = rest;
            this.params = params;
        }

        /** A form param, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int pInt(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The path segments after the matched prefix ("a/b" → [a, b]). */
        public String[] segs() {
            return rest.isEmpty() ? new String[0] : rest.split("/");
        }

        /** The user named by user_id + login_token, or null when they don't match or the account is suspended. */
        public Store.User user() {
            Store.User u = server.store.byToken(p("user_id"), p("login_token"));
            return u == null || u.suspended ? null : u;
        }

        /**
         * Counts a guarded request of the user; more than ROBOT_HITS within a minute flags the
         * account as a robot until a captcha is solved. True while flagged (answer is_robot 1).
         */
        public boolean robot() {
            Store.User u = user();
            if (u == null) return false;
            long now = System.currentTimeMillis();
            u.hits.addLast(now);
            while (u.hits.peekFirst() < now - 60000) u.hits.removeFirst();
            if (u.hits.size() > Store.ROBOT_HITS) u.robot = true;
            return u.robot;
        }

        /** Answer with a body that is not JSON (images); the handler then returns null. */
        public void raw(String type, byte[] body) {
            rawType = type;
            rawBody = body;
        }
    }

    /** Every part's endpoints: adding a part is one line here. */
    static void registerAll(ApiServer s, Store st) {
        FoundationApi.register(s, st);
        AccountApi.register(s, st);
        MainApi.register(s, st);
        CommunityApi.register(s, st);
        VocabularyApi.register(s, st);
        GrammarApi.register(s, st);
        SentenceApi.register(s, st);
        PronunciationApi.register(s, st);
        NaturalApi.register(s, st);
        PremiumApi.register(s, st);
    }

    public final Store store;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();

    private ApiServer(Store store, HttpServer http) {
        this.store = store;
        this.http = http;
    }

    /** Starts on 127.0.0.1:port (0 = a free port), seeded from stubs/server/seed (or -Dvoca.seed=dir). */
    public static ApiServer start(int port) throws Exception {
        ApiServer s = new ApiServer(new Store(),
                HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
        s.store.base = s.baseUrl();
        registerAll(s, s.store);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    /** path is exact ("login") or a prefix ending in "/" ("pronunciation/product-detail/"); the longest prefix wins. */
    public void on(String path, Handler h) {
        handlers.put(path, h);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("status_code", 1);
    }

    public static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status_code", 0).put("message", message);
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String full = ex.getRequestURI().getPath();
            String path = full.startsWith("/api/") ? full.substring(5) : null;
            String key = path != null && handlers.containsKey(path) ? path : null;
            if (path != null && key == null) {
                for (String k : handlers.keySet()) {
                    if (k.endsWith("/") && path.startsWith(k) && (key == null || k.length() > key.length())) key = k;
                }
            }
            if (key == null) {
                code = 404;
                body = fail("not found").toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Map<String, String> params = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), params);
                form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                Req r = new Req(this, ex.getRequestMethod(), path, path.substring(key.length()), params);
                // A user flagged as a robot gets is_robot on everything but the captcha until it is solved.
                Store.User flagged = r.user();
                JSONObject o = flagged != null && flagged.robot && !path.startsWith("captcha")
                        ? new JSONObject().put("status_code", 0).put("is_robot", 1) : handlers.get(key).handle(r);
                if (o == null && r.rawBody != null) {
                    type = r.rawType;
                    body = r.rawBody;
                } else {
                    body = String.valueOf(o).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = ("{\"status_code\":0,\"message\":" + JSONObject.quote(e.toString()) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void form(String s, Map<String, String> params) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API replacement listening at " + s.baseUrl() + " (app: -Dvoca.api=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }
}
