/*
 * Stand-in for the app's backend, which cannot be had: an HTTP server on 127.0.0.1 (JDK HttpServer,
 * Gson) that answers every endpoint the app calls, in the app's envelope, from a seed data file and
 * the state the app's posts change. Run: java -cp <classes>:<gson.jar> stubserver.StubServer [seed.json]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubserver.StubData.TIME;
import static stubserver.StubData.TIME_MS;
import static stubserver.StubData.arr;
import static stubserver.StubData.contains;
import static stubserver.StubData.d;
import static stubserver.StubData.i;
import static stubserver.StubData.obj;
import static stubserver.StubData.s;
import static stubserver.StubData.time;

/**
 * The stand-in API server. Start it with {@link #start(String)}, point the app's LOCAL environment at
 * {@link #baseUrl()}, and stop it with {@link #stop()}. No SMS is sent: the codes it issues are logged
 * and readable through {@link #lastSmsCode(String)} and {@link #lastCaptcha(String)}.
 */
public class StubServer {

    /** The last SMS code / captcha text issued per phone, by any running server. */
    private static final Map<String, String> LAST_SMS = new ConcurrentHashMap<>();
    private static final Map<String, String> LAST_CAPTCHA = new ConcurrentHashMap<>();

    private static final String NOT_LOGIN = "ERR_USER_NOT_LOGIN";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final StubData data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Random random = new Random();

    /** One endpoint: returns the envelope's result (a JsonElement, or null). */
    interface Route {
        JsonElement handle(Req r) throws Fail;
    }

    /** A business error: success false with this message. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String retCode;

        Fail(String message) {
            this("1", message);
        }

        Fail(String retCode, String message) {
            super(message);
            this.retCode = retCode;
        }
    }

    /** A parsed request: parameters merged from the query, a form, a JSON object body or a multipart body. */
    static class Req {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json;
        String token;
        JsonObject user;
        final Map<String, String> responseHeaders = new HashMap<>();

        /** The parameter, or null when absent, "" or "null". */
        String p(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null ? def : v;
        }

        int pi(String k, int def) {
            try {
                return (int) Double.parseDouble(p(k, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? args[0] : null);
        System.out.println("stand-in API server: " + server.baseUrl());
    }

    /** Starts a server on 127.0.0.1 at a free port. seedPath null means the default stubs/server/seed.json. */
    public static StubServer start(String seedPath) throws IOException {
        return new StubServer(seedPath);
    }

    private StubServer(String seedPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort();
        data = new StubData(seedPath, baseUrl);
        registerRoutes();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to phone (no SMS goes out), or null. */
    public static String lastSmsCode(String phone) {
        return LAST_SMS.get(phone);
    }

    /** The text of the last captcha image drawn for phone, or null. */
    public static String lastCaptcha(String phone) {
        return LAST_CAPTCHA.get(phone);
    }

    /**
     * The reviewer's side of a trial task: sets isComplete 2 (passed, reward credited) or 3 (rejected)
     * on the user's uploaded task and sends the user a message.
     */
    public void reviewTask(String userId, int taskId, boolean pass) {
        synchronized (data) {
            JsonObject u = data.userById(userId);
            JsonObject t = data.task(String.valueOf(taskId));
            JsonObject mine = u == null ? null : obj(obj(u, "tasks"), String.valueOf(taskId));
            if (t == null || mine == null || !mine.has("isComplete")) {
                throw new IllegalArgumentException("no uploaded task " + taskId + " for user " + userId);
            }
            mine.addProperty("isComplete", pass ? 2 : 3);
            if (pass) {
                t.addProperty("completionsNumber", i(t, "completionsNumber") + 1);
                if ("0".equals(s(t, "rewardType"))) {
                    addGold(u, d(t, "rewardAmount"), "试玩任务奖励：" + s(gameOf(t), "gameName"));
                }
            }
            data.message(u, "试玩任务", pass ? "您的试玩任务已审核通过" : "您的试玩任务未通过审核，请重新上传", 2,
                    "{\"type\":\"2\",\"taskId\":\"" + taskId + "\"}");
        }
    }

    /**
     * The back office's side of a recycle order: sets orderStatus ("5" done, "6" cancelled, "7" renting;
     * a rented account becomes redeemable, isRansom "0") and sends the user a message.
     */
    public void setOrderStatus(String orderId, String status) {
        synchronized (data) {
            JsonObject o = StubData.byKey(data.orders, "id", orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            o.addProperty("orderStatus", status);
            if ("7".equals(status) && !"1".equals(s(o, "recoveryType"))) {
                // a rented account can be redeemed until the rent ends
                o.addProperty("isRansom", "0");
                o.addProperty("redeemEndTime", time(StubData.days(7), TIME));
            }
            JsonObject u = data.userById(s(o, "userId"));
            if (u != null) {
                data.message(u, "回收订单", "您的订单" + s(o, "orderNo") + "状态已更新", 1,
                        "{\"type\":\"1\",\"orderId\":\"" + s(o, "id") + "\"}");
            }
        }
    }

    /** The fire-and-forget posts logged of this kind ("click", "share", "init", ...), each as JSON, oldest first. */
    public List<String> logged(String kind) {
        synchronized (data) {
            List<String> out = new ArrayList<>();
            for (JsonObject e : data.logs.getOrDefault(kind, Collections.emptyList())) {
                out.add(e.toString());
            }
            return out;
        }
    }

    // ================================================================ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            if (serveFile(ex, r)) {
                return;
            }
            Route route = routes.get(r.path);
            if (route == null) {
                sendJson(ex, r, envelope(false, "404", "接口不存在: " + r.path, "404", null));
                return;
            }
            JsonElement result;
            synchronized (data) {
                r.user = data.userByToken(r.token);
                if (r.user != null) {
                    // sliding renewal: the same token goes back on every answer to a logged-in user
                    r.responseHeaders.put("Authorization", r.token);
                }
                boolean anonymous = r.path.contains("/anon/") || r.path.equals("/downGame/saveDownGame");
                if (!anonymous && r.user == null) {
                    sendJson(ex, r, envelope(false, "401", "用户未登录", NOT_LOGIN, null));
                    return;
                }
                try {
                    result = route.handle(r);
                } catch (Fail f) {
                    sendJson(ex, r, envelope(false, "500", f.getMessage(), f.retCode, null));
                    return;
                }
            }
            sendJson(ex, r, envelope(true, "200", "ok", "0", result));
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = GSON.toJson(envelope(false, "500", "服务器异常: " + e, "500", null)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(boolean success, String code, String message, String retCode, JsonElement result) {
        JsonObject env = new JsonObject();
        env.addProperty("success", success);
        env.addProperty("code", code);
        env.addProperty("message", message);
        env.addProperty("retCode", retCode);
        env.add("result", result == null ? JsonNull.INSTANCE : result);
        return env;
    }

    private void sendJson(HttpExchange ex, Req r, JsonObject body) throws IOException {
        for (Map.Entry<String, String> h : r.responseHeaders.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        String text = new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(body);
        send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }

    /** Images, APKs, the captcha and the OSS upload form: the answers that are not the JSON envelope. */
    private boolean serveFile(HttpExchange ex, Req r) throws IOException {
        String path = r.path;
        if (path.equals("/user/anon/vcode")) {
            String phone = r.p("phone", "");
            StringBuilder code = new StringBuilder();
            for (int n = 0; n < 4; n++) {
                code.append(random.nextInt(10));
            }
            synchronized (data) {
                data.captchas.put(phone, code.toString());
            }
            LAST_CAPTCHA.put(phone, code.toString());
            System.out.println("[stub-server] captcha for " + phone + ": " + code);
            send(ex, 200, "image/png", StubData.captchaPng(code.toString()));
            return true;
        }
        // Any multipart POST with a key and a file part is stored here. The policy, access id and
        // signature fields are ignored, unlike a real OSS PostObject upload, which rejects a
        // request whose signature or policy conditions fail. The key has a leading slash removed,
        // so a later GET of /KEY finds the bytes through data.uploads.
        if (path.equals("/oss/upload")) {
            String key = r.p("key");
            byte[] file = r.files.get("file");
            if (key == null || file == null) {
                send(ex, 400, "text/plain", "key and file are required".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            synchronized (data) {
                data.uploads.put(key.startsWith("/") ? key.substring(1) : key, file);
            }
            send(ex, 200, "text/plain", new byte[0]);
            return true;
        }
        if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
            return false;
        }
        byte[] uploaded;
        synchronized (data) {
            uploaded = data.uploads.get(path.substring(1));
        }
        if (uploaded != null) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploaded);
            return true;
        }
        if (path.startsWith("/img/")) {
            byte[] png;
            synchronized (data) {
                png = data.placeholderPng(path.substring(5));
            }
            send(ex, 200, "image/png", png);
            return true;
        }
        if (path.startsWith("/apk/") && path.toLowerCase(Locale.ROOT).endsWith(".apk")) {
            byte[] apk = StubData.apk(path.substring(5));
            String range = ex.getRequestHeaders().getFirst("Range");
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", -1);
                int start = Integer.parseInt(se[0].trim());
                int end = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : apk.length - 1;
                if (start >= apk.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
                    send(ex, 416, "application/vnd.android.package-archive", new byte[0]);
                    return true;
                }
                end = Math.min(end, apk.length - 1);
                byte[] part = new byte[end - start + 1];
                System.arraycopy(apk, start, part, 0, part.length);
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + apk.length);
                send(ex, 206, "application/vnd.android.package-archive", part);
            } else {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            }
            return true;
        }
        return false;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        r.token = auth == null ? "" : auth.trim();
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            return r;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"), r);
            return r;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                r.json = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull() && !r.params.containsKey(e.getKey())) {
                        r.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException e) {
                System.out.println("[stub-server] unreadable JSON body on " + r.path + ": " + text);
            }
        } else {
            parseForm(text, r.params);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty()) {
                into.put(k, v);
            }
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become files. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] content = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, content, 0, content.length);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    r.files.put(name, content);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String part : headers.split("[;\r\n]")) {
            String t = part.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int n = from; n <= hay.length - needle.length; n++) {
            for (int k = 0; k < needle.length; k++) {
                if (hay[n + k] != needle[k]) {
                    continue outer;
                }
            }
            return n;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ================================================================ helpers for the routes

    private void route(String path, Route handler) {
        routes.put(path, handler);
    }

    /** The page of list that pageIndex (1-based; 0 is the first page too) and pageSize ask for. */
    private static <T extends JsonElement> JsonArray page(List<T> list, Req r, int defSize) {
        int size = r.pi("pageSize", defSize);
        int index = Math.max(1, r.pi("pageIndex", 1));
        JsonArray out = new JsonArray();
        if (size <= 0) {
            size = defSize;
        }
        for (int n = (index - 1) * size; n < list.size() && n < index * size; n++) {
            out.add(list.get(n));
        }
        return out;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static JsonObject o(Object... kv) {
        JsonObject out = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            Object v = kv[n + 1];
            String k = (String) kv[n];
            if (v == null) {
                continue;
            }
            if (v instanceof JsonElement) {
                out.add(k, (JsonElement) v);
            } else if (v instanceof List) {
                JsonArray a = new JsonArray();
                for (Object e : (List<?>) v) {
                    a.add((JsonElement) e);
                }
                out.add(k, a);
            } else if (v instanceof Number) {
                out.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                out.addProperty(k, (Boolean) v);
            } else {
                out.addProperty(k, v.toString());
            }
        }
        return out;
    }

    private static boolean nameMatches(String name, String keyword) {
        return keyword == null || name.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private JsonObject need(JsonObject o, String what) throws Fail {
        if (o == null) {
            throw new Fail(what + "不存在");
        }
        return o;
    }

    /** The user of the token, else of the userId / phone parameters that anonymous endpoints carry. */
    private JsonObject viewer(Req r, String... phoneKeys) {
        if (r.user != null) {
            return r.user;
        }
        JsonObject u = data.userById(r.p("userId", ""));
        for (String k : phoneKeys) {
            if (u == null && r.p(k) != null) {
                u = data.userByPhone(r.p(k));
            }
        }
        return u;
    }

    private static JsonObject userView(JsonObject u) {
        return o("userId", s(u, "userId"), "userName", s(u, "userName"), "nick", s(u, "nick"),
                "phone", s(u, "phone"), "avatarUrl", s(u, "avatarUrl"), "isReal", s(u, "isReal"),
                "password", s(u, "password"));
    }

    private JsonObject gameOf(JsonObject withGameId) {
        return data.game(s(withGameId, "gameId"));
    }

    /**
     * A game as GameModel for this user: status 0/1 for an unreleased game (1 = reserved by the user), 2
     * once released; wlkTime and serverName from the game's next open server.
     */
    private JsonObject gameView(JsonObject g, JsonObject user) {
        JsonObject v = g.deepCopy();
        for (String k : new String[]{"typeId", "isHot", "onlineInDays"}) {
            v.remove(k);
        }
        if (i(g, "status") == 0) {
            v.addProperty("status", user != null && contains(arr(user, "reservations"), s(g, "id")) ? 1 : 0);
        } else {
            v.addProperty("status", 2);
        }
        if (!v.has("productImg")) {
            v.addProperty("productImg", "");
        }
        JsonObject next = null;
        for (JsonElement e : arr(data.seed, "openServers")) {
            JsonObject srv = e.getAsJsonObject();
            if (s(srv, "gameId").equals(s(g, "id")) && i(srv, "dayOffset") >= 0
                    && (next == null || serverTime(srv) < serverTime(next))) {
                next = srv;
            }
        }
        if (next != null && !v.has("wlkTime")) {
            v.addProperty("wlkTime", time(serverTime(next), TIME_MS));
            v.addProperty("serverName", s(next, "serverName"));
        }
        JsonObject act = activityOfGame(s(g, "id"));
        if (act != null) {
            v.addProperty("activityId", s(act, "id"));
            v.addProperty("serverDetail", s(act, "serverDetail"));
        }
        return v;
    }

    private static long serverTime(JsonObject srv) {
        return StubData.at(i(srv, "dayOffset"), s(srv, "hour"));
    }

    private List<JsonObject> gameViews(List<JsonObject> games, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : games) {
            out.add(gameView(g, user));
        }
        return out;
    }

    private List<JsonObject> gamesByIds(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ids) {
            JsonObject g = data.game(e.getAsString());
            if (g != null) {
                out.add(g);
            }
        }
        return out;
    }

    private JsonObject activityOfGame(String gameId) {
        return StubData.byKey(data.newGameActivities, "gameId", gameId);
    }

    private JsonObject productView(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.addProperty("productId", s(p, "id"));
        for (String k : new String[]{"initial", "isHot", "valuationRate"}) {
            v.remove(k);
        }
        return v;
    }

    private List<JsonObject> productViews(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            out.add(productView(p));
        }
        return out;
    }

    private JsonObject newPlayView(JsonObject a) {
        JsonObject g = data.game(s(a, "gameId"));
        JsonObject v = a.deepCopy();
        v.remove("wlkInDays");
        v.remove("wlkHour");
        v.addProperty("gameName", g == null ? "" : s(g, "gameName"));
        v.addProperty("gameImg", g == null ? "" : s(g, "logoUrl"));
        v.addProperty("wlkTime", time(StubData.at(i(a, "wlkInDays"), s(a, "wlkHour")), TIME_MS));
        return v;
    }

    private JsonObject taskView(JsonObject t, JsonObject user) {
        JsonObject v = t.deepCopy();
        JsonObject g = gameOf(t);
        for (String k : new String[]{"quota", "startInDays", "endInDays", "wlkInDays", "applicants"}) {
            v.remove(k);
        }
        long end = StubData.days(i(t, "endInDays"));
        v.addProperty("gameName", g == null ? "" : s(g, "gameName"));
        v.addProperty("logoUrl", g == null ? "" : s(g, "logoUrl"));
        v.addProperty("startTime", time(StubData.days(i(t, "startInDays")), TIME_MS));
        v.addProperty("endTime", time(end, TIME_MS));
        v.addProperty("endTimeStr", time(end, "MM月dd日") + "截止");
        if (t.has("wlkInDays") && !t.get("wlkInDays").isJsonNull()) {
            v.addProperty("wlkTime", time(StubData.at(i(t, "wlkInDays"), "10:00"), TIME_MS));
        }
        int quota = i(t, "quota");
        v.addProperty("full", quota > 0 && i(t, "applicants") >= quota ? 1 : 0);
        JsonObject mine = user == null ? null : obj(obj(user, "tasks"), s(t, "id"));
        boolean applied = mine != null && mine.has("applyStatus");
        v.addProperty("applyStatus", applied ? 1 : 0);
        v.addProperty("isComplete", applied ? i(mine, "isComplete") : 0);
        if (applied) {
            v.addProperty("taskLogo", s(mine, "taskLogo"));
        }
        if (end < System.currentTimeMillis() && applied && i(mine, "isComplete") < 2) {
            v.addProperty("isComplete", 4);
        }
        return v;
    }

    private void addGold(JsonObject u, double amount, String details) {
        JsonObject acc = obj(u, "account");
        acc.addProperty("goldAmount", d(acc, "goldAmount") + amount);
        arr(u, "flowRecords").add(o("time", time(System.currentTimeMillis(), TIME), "details", details,
                "incomeExpend", amount >= 0 ? 1 : 0, "money", Math.abs(amount), "fromType", "server"));
    }

    private static List<JsonObject> newestFirst(JsonArray records, final String timeKey) {
        List<JsonObject> list = objects(records);
        Collections.sort(list, (a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
        return list;
    }

    private JsonObject couponView(JsonObject c, JsonObject user) {
        JsonObject g = data.game(s(c, "gameId"));
        JsonObject v = o("id", s(c, "id"), "couponName", s(c, "couponName"), "gameId", i(c, "gameId"),
                "gameName", g == null ? "全部游戏" : s(g, "gameName"), "waiverAmount", s(c, "waiverAmount"),
                "endTime", time(StubData.days(i(c, "endInDays")), TIME));
        v.addProperty("receiveStatus", user != null && receivedCoupon(user, s(c, "id")) != null ? "1" : "0");
        return v;
    }

    private static JsonObject receivedCoupon(JsonObject user, String couponId) {
        return StubData.byKey(arr(user, "coupons"), "couponId", couponId);
    }

    private JsonObject giftView(JsonObject gift, JsonObject user) {
        JsonObject v = gift.deepCopy();
        v.remove("gameId");
        JsonObject mine = user == null ? null : StubData.byKey(arr(user, "gifts"), "giftId", s(gift, "id"));
        v.addProperty("receiveStatus", mine != null ? 1 : i(gift, "stock") <= 0 ? 2 : 0);
        if (mine != null) {
            v.addProperty("cardCdk", s(mine, "cardCdk"));
        }
        return v;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject v = order.deepCopy();
        v.remove("gamePassword");
        return v;
    }

    private JsonObject accountView(JsonObject u) {
        JsonObject acc = obj(u, "account");
        JsonObject v = o("accountId", s(u, "userId"), "accountNo", "AC" + s(u, "userId"));
        for (String k : new String[]{"availableBalance", "boundBalance", "chargeAmount", "consumeAmount",
                "currencyAmount", "recoveryAmount", "goldAmount", "freezeAmount"}) {
            v.addProperty(k, d(acc, k));
        }
        for (String k : new String[]{"chargeCount", "consumeCount", "recoveryCount"}) {
            v.addProperty(k, i(acc, k));
        }
        v.addProperty("receiveCouponNums", arr(u, "coupons").size());
        return v;
    }

    /** The recharge signature: the MD5 hex of data, AES/ECB encrypted with the MD5 of key, in Base64. */
    private static String paySignature(String data, String key) {
        try {
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    md5.digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return java.util.Base64.getEncoder().encodeToString(
                    aes.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int n = 0; n < Math.max(x.length, y.length); n++) {
            int p = n < x.length ? parseIntOr(x[n]) : 0;
            int q = n < y.length ? parseIntOr(y[n]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseIntOr(String t) {
        try {
            return Integer.parseInt(t.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String issueSmsCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        data.smsCodes.put(phone, new Object[]{code, System.currentTimeMillis() + 10 * 60 * 1000L});
        LAST_SMS.put(phone, code);
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return code;
    }

    private void checkSms(String phone, String code) throws Fail {
        if (!data.smsCodeValid(phone, code)) {
            throw new Fail("验证码错误或已过期");
        }
    }

    private static String phoneOk(Req r, String key) throws Fail {
        String phone = r.p(key);
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Fail("手机号码格式不正确");
        }
        return phone;
    }

    private JsonObject logEntry(String kind, Req r) {
        JsonObject e = new JsonObject();
        for (Map.Entry<String, String> p : r.params.entrySet()) {
            e.addProperty(p.getKey(), p.getValue());
        }
        e.addProperty("time", time(System.currentTimeMillis(), TIME));
        data.log(kind, e);
        return e;
    }

    // ================================================================ the routes

    private void registerRoutes() {
        userRoutes();
        commonRoutes();
        homeRoutes();
        gameRoutes();
        recycleRoutes();
        payRoutes();
        taskRoutes();
    }

    private void userRoutes() {
        route("/user/anon/init", r -> {
            logEntry("init", r);
            return null;
        });
        route("/user/anon/sendCode", r -> {
            String phone = phoneOk(r, "phone");
            String captcha = data.captchas.get(phone);
            if (captcha == null || !captcha.equalsIgnoreCase(r.p("vcode", ""))) {
                throw new Fail("图形验证码错误");
            }
            data.captchas.remove(phone);
            issueSmsCode(phone);
            return null;
        });
        route("/user/anon/validateCode", r -> {
            checkSms(phoneOk(r, "phone"), r.p("code"));
            return null;
        });
        route("/user/anon/code/login", r -> {
            String phone = phoneOk(r, "phone");
            checkSms(phone, r.p("code"));
            data.smsCodes.remove(phone);
            JsonObject u = data.userByPhone(phone);
            if (u == null) {
                u = data.createUser(phone);
            }
            r.responseHeaders.put("Authorization", data.newToken(u));
            return userView(u);
        });
        route("/user/anon/password/login", r -> {
            String name = r.p("userName", "");
            String password = r.p("password");
            JsonObject u = data.userByPhone(name);
            if (u == null) {
                u = StubData.byKey(data.users, "userName", name);
            }
            if (u == null || password == null || s(u, "password").isEmpty() || !s(u, "password").equals(password)) {
                throw new Fail("账号或密码错误");
            }
            r.responseHeaders.put("Authorization", data.newToken(u));
            return userView(u);
        });
        route("/user/editPassword", r -> {
            String pwd = r.p("newPassword");
            if (pwd == null) {
                throw new Fail("密码不能为空");
            }
            r.user.addProperty("password", pwd);
            return null;
        });
        route("/user/anon/forgetPassword", r -> {
            String phone = phoneOk(r, "phone");
            JsonObject u = need(data.userByPhone(phone), "用户");
            checkSms(phone, r.p("code"));
            String pwd = r.p("newPassword");
            if (pwd == null) {
                throw new Fail("密码不能为空");
            }
            data.smsCodes.remove(phone);
            u.addProperty("password", pwd);
            data.revokeTokens(u);
            return null;
        });
        route("/user/anon/checkPhone", r -> {
            if (data.userByPhone(phoneOk(r, "phone")) == null) {
                throw new Fail("该手机号未注册");
            }
            return null;
        });
        route("/user/bindPhone", r -> {
            String phone = phoneOk(r, "phone");
            if (r.p("oldPhone") != null && !r.p("oldPhone").equals(s(r.user, "phone"))) {
                throw new Fail("原手机号不正确");
            }
            if (data.userByPhone(phone) != null) {
                throw new Fail("该手机号已被绑定");
            }
            checkSms(phone, r.p("code"));
            data.smsCodes.remove(phone);
            r.user.addProperty("phone", phone);
            data.revokeTokens(r.user);
            r.responseHeaders.remove("Authorization");
            return null;
        });
        route("/user/updateUser", r -> {
            String nick = r.p("nick");
            if (nick != null) {
                if (nick.length() > 10) {
                    throw new Fail("昵称不能超过10个字");
                }
                r.user.addProperty("nick", nick);
            }
            if (r.p("avatarUrl") != null) {
                r.user.addProperty("avatarUrl", r.p("avatarUrl"));
            }
            return userView(r.user);
        });
        route("/user/update/avatar/url", r -> {
            if (r.p("avatarUrl") == null) {
                throw new Fail("头像地址不能为空");
            }
            r.user.addProperty("avatarUrl", r.p("avatarUrl"));
            return null;
        });
        route("/user/attest", r -> {
            String name = r.p("realName");
            String card = r.p("cardCode", "");
            if (name == null || !(card.matches("\\d{15}") || card.matches("\\d{17}[\\dXx]"))) {
                throw new Fail("请输入正确的姓名和身份证号");
            }
            r.user.addProperty("realName", name);
            r.user.addProperty("cardCode", card);
            r.user.addProperty("isReal", "1");
            return null;
        });
        route("/account/get/account/info", r -> accountView(r.user));
    }

    private void commonRoutes() {
        route("/version/anon/getVersion", r -> {
            JsonObject v = obj(data.seed, "version");
            String mine = r.p("versionNumber", "0");
            if (!v.has("versionNumber") || compareVersions(s(v, "versionNumber"), mine) <= 0) {
                return null;
            }
            return v.deepCopy();
        });
        route("/home/anon/advertList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : objects(arr(data.seed, "adverts"))) {
                if (r.p("advertType") == null || s(a, "advertType").equals(r.p("advertType"))) {
                    JsonObject v = a.deepCopy();
                    v.remove("advertType");
                    out.add(v);
                }
            }
            return out;
        });
        route("/activity/anon/list", r -> page(objects(arr(data.seed, "activities")), r, 20));
        route("/cms/anon/updateClickCount", r -> {
            logEntry("click", r);
            return null;
        });
        route("/click/anon/saveClickCount", r -> {
            logEntry("click", r);
            return null;
        });
        route("/share/anon/saveNotes", r -> {
            logEntry("share", r);
            return null;
        });
        route("/push/getMessage", r -> {
            List<JsonObject> list = newestFirst(arr(r.user, "messages"), "createTime");
            JsonArray out = new JsonArray();
            for (JsonElement e : page(list, r, 20)) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.remove("read");
                out.add(v);
            }
            return out;
        });
        route("/push/getNoReadCount", r -> {
            int unread = 0;
            for (JsonObject m : objects(arr(r.user, "messages"))) {
                unread += m.get("read").getAsBoolean() ? 0 : 1;
            }
            int unseen = 0;
            for (JsonObject c : objects(arr(r.user, "coupons"))) {
                unseen += c.has("seen") && c.get("seen").getAsBoolean() ? 0 : 1;
            }
            return o("messageCount", unread, "couponCount", unseen);
        });
        route("/push/updateStatus", r -> {
            for (JsonObject m : objects(arr(r.user, "messages"))) {
                m.addProperty("read", true);
            }
            return null;
        });
        route("/cms/anon/getModDataByModId", r -> {
            JsonArray a = arr(obj(data.seed, "modData"), r.p("modId", ""));
            return a.deepCopy();
        });
        route("/cms/anon/getModData4PageByModId", r ->
                page(objects(arr(obj(data.seed, "modData"), r.p("modId", ""))), r, 20));
        route("/user/anon/findHomeAlert", r -> {
            JsonObject u = viewer(r);
            JsonObject alert = new JsonObject();
            JsonObject open = u == null || !u.has("openValuation") ? null : obj(u, "openValuation");
            if (open != null) {
                JsonObject v = open.deepCopy();
                alert.add("gameProduct", productView(need(data.product(s(v, "productId")), "商品")));
                v.remove("productId");
                alert.add("valuationProduct", v);
            }
            for (JsonObject t : data.tasks) {
                if (s(t, "popupImg").isEmpty()) {
                    continue;
                }
                JsonObject v = taskView(t, u);
                if (i(v, "isComplete") != 2 && i(v, "full") == 0) {
                    alert.add("gameTask", v);
                    break;
                }
            }
            return alert.size() == 0 ? null : alert;
        });
        route("/home/anon/getNoticeQQ", r -> arr(data.seed, "noticeQQ").deepCopy());
        route("/userFriend/saveqq", r -> {
            logEntry("qq", r).addProperty("userId", s(r.user, "userId"));
            return null;
        });
        // The OSS upload form carries a fixed access id and a random signature, and the policy
        // holds only an expiration. This stub's /oss/upload route then accepts the file without
        // checking any of them. A real OSS PostObject endpoint verifies the signature against the
        // policy and rejects an upload whose signature does not match.
        route("/common/oss/get/upload/url", r -> o("host", baseUrl + "/oss/upload",
                "dir", "upload/" + s(r.user, "userId") + "/" + System.currentTimeMillis() + "_",
                "policy", java.util.Base64.getEncoder().encodeToString(
                        ("{\"expiration\":\"" + time(StubData.days(1), TIME) + "\"}").getBytes(StandardCharsets.UTF_8)),
                "accessid", "stub-access-id", "signature", Integer.toHexString(random.nextInt())));
    }

    private void homeRoutes() {
        route("/gameToday/anon/getGame", r -> {
            JsonObject t = obj(data.seed, "todayGame");
            JsonObject g = gameOf(t);
            if (g == null) {
                return null;
            }
            JsonArray barrage = new JsonArray();
            for (JsonElement e : arr(t, "barrage")) {
                barrage.add(o("content", e.getAsString()));
            }
            return o("gameInfo", gameView(g, viewer(r)), "gameToday", o("logoUrl", s(t, "bannerImg"), "id", i(g, "id")),
                    "imgUrls", arr(t, "imgUrls").deepCopy(), "gameBarrageList", barrage);
        });
        route("/reservation/anon/getGameReservationList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : data.games) {
                if (i(g, "reservationId") > 0) {
                    list.add(g);
                }
            }
            return page(gameViews(list, viewer(r)), r, 20);
        });
        route("/reservation/gameReservation", r -> {
            JsonObject g = need(data.game(r.p("gameId")), "游戏");
            if (i(g, "status") != 0) {
                throw new Fail("游戏已上线，无需预约");
            }
            JsonArray mine = arr(r.user, "reservations");
            if (!contains(mine, s(g, "id"))) {
                mine.add(s(g, "id"));
                g.addProperty("reseverNumber", i(g, "reseverNumber") + 1);
                data.reservationsMade++;
            }
            return null;
        });
        route("/reservation/getReservationListByUserId", r ->
                page(gameViews(gamesByIds(arr(r.user, "reservations")), r.user), r, 20));
        route("/reservation/getGameReservationStatus", r ->
                new JsonPrimitive(i(gameView(need(data.game(r.p("gameId")), "游戏"), r.user), "status")));
        route("/reservation/anon/getGameReservationInfo", r -> gameView(need(data.game(r.p("gameId")), "游戏"), viewer(r)));
        route("/reservation/anon/getReservationCount", r -> {
            int total = i(data.config, "baseReservationCount") + data.reservationsMade;
            return new JsonPrimitive(total);
        });
        route("/cmsContent/anon/getList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : objects(arr(data.seed, "cms"))) {
                if (r.p("type") == null || s(c, "type").equals(r.p("type"))) {
                    list.add(cmsView(c, viewer(r)));
                }
            }
            return r.p("pageIndex") == null ? page(list, r, list.size() + 1) : page(list, r, 10);
        });
        route("/cmsContent/anon/detail", r -> {
            JsonObject c = need(StubData.byKey(arr(data.seed, "cms"), "id", r.p("id", "")), "专题");
            JsonObject u = viewer(r);
            return o("cmsContent", cmsView(c, u), "gameList", gameViews(gamesByIds(arr(c, "gameIds")), u),
                    "titleList", arr(c, "titleList").deepCopy());
        });
        route("/home/anon/getNoticeList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(data.seed, "notices")) {
                out.add(o("content", e.getAsString(), "title", e.getAsString()));
            }
            return out;
        });
        route("/recovery/gains/anon/get/list", r -> page(objects(arr(data.seed, "gains")), r, 20));
        route("/newGame/activity/anon/getNewGameList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : data.newGameActivities) {
                list.add(newPlayView(a));
            }
            return page(list, r, 10);
        });
        route("/newGame/activity/anon/getNewList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : data.newGameActivities) {
                JsonObject g = gameOf(a);
                if (g != null) {
                    JsonObject v = gameView(g, viewer(r));
                    v.addProperty("wlkTime", s(newPlayView(a), "wlkTime"));
                    v.addProperty("serverName", s(a, "serverName"));
                    list.add(v);
                }
            }
            return page(list, r, 20);
        });
        route("/newGame/activity/anon/getActivityInfo", r ->
                newPlayView(need(StubData.byKey(data.newGameActivities, "id", r.p("id")), "活动")));
        route("/newGame/activity/anon/applyGame", r -> {
            JsonObject a = need(StubData.byKey(data.newGameActivities, "id", r.p("id")), "活动");
            a.addProperty("count", i(a, "count") + 1);
            return null;
        });
        route("/home/anon/hotList", r -> {
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject g : data.games) {
                if (i(g, "isHot") == 1) {
                    hot.add(gameView(g, viewer(r)));
                }
            }
            return page(hot, r, 20);
        });
        route("/home/anon/activity/list", r -> {
            JsonArray notices = new JsonArray();
            for (JsonElement e : arr(data.seed, "notices")) {
                notices.add(o("content", e.getAsString()));
            }
            JsonArray imgs = new JsonArray();
            for (JsonObject a : objects(arr(data.seed, "activities"))) {
                imgs.add(o("imgUrl", s(a, "imgs"), "linkUrl", s(a, "linkUrl"), "title", s(a, "title")));
            }
            return o("noticeList", notices, "activityImg", imgs);
        });
    }

    private JsonObject cmsView(JsonObject c, JsonObject user) {
        JsonObject v = c.deepCopy();
        for (String k : new String[]{"type", "gameIds", "titleList"}) {
            v.remove(k);
        }
        JsonArray ids = arr(c, "gameIds");
        if (ids.size() > 0 && data.game(ids.get(0).getAsString()) != null) {
            v.add("gameInfo", gameView(data.game(ids.get(0).getAsString()), user));
        }
        return v;
    }

    private void gameRoutes() {
        route("/game/category/anon/getCategoryList", r -> arr(data.seed, "categories").deepCopy());
        route("/commodity/anon/getGameList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : data.games) {
                if ((r.p("typeId") == null || s(g, "typeId").equals(r.p("typeId")))
                        && (r.p("isHot") == null || s(g, "isHot").equals(r.p("isHot")))
                        && nameMatches(s(g, "gameName"), r.p("gameName"))) {
                    list.add(g);
                }
            }
            return page(gameViews(list, viewer(r)), r, 20);
        });
        route("/commodity/anon/getGameInfo", r -> {
            JsonObject g = need(data.game(r.p("productId", r.p("gameId", ""))), "游戏");
            String id = s(g, "id");
            JsonObject info = o("gameInfo", gameView(g, viewer(r)), "recoveryRatio", s(g, "recoveryRatio"));
            JsonObject product = StubData.byKey(data.products, "gameId", id);
            info.addProperty("gameProductId", product == null ? 0 : i(product, "id"));
            JsonObject act = activityOfGame(id);
            info.addProperty("activityId", act == null ? 0 : i(act, "id"));
            if (act != null) {
                info.add("activityInfo", o("title", s(act, "serverName") + " " + s(newPlayView(act), "wlkTime").substring(5, 16) + "开服"));
            }
            int tasks = 0;
            int taskId = 0;
            for (JsonObject t : data.tasks) {
                if (s(t, "gameId").equals(id)) {
                    tasks++;
                    taskId = taskId == 0 ? i(t, "id") : taskId;
                }
            }
            info.addProperty("gameTaskId", taskId);
            info.addProperty("taskNumber", tasks);
            double best = 0;
            for (JsonObject c : data.coupons) {
                if ((s(c, "gameId").equals(id) || i(c, "gameId") == -1) && i(c, "endInDays") >= 0) {
                    best = Math.max(best, d(c, "waiverAmount"));
                }
            }
            info.addProperty("coupon", (int) best);
            int giftCount = 0;
            for (JsonObject gift : data.gifts) {
                giftCount += s(gift, "gameId").equals(id) ? 1 : 0;
            }
            info.addProperty("giftNumber", giftCount);
            info.addProperty("addGroup", arr(data.seed, "noticeQQ").size() > 0 ? 1 : 0);
            return info;
        });
        route("/commodity/anon/saveCount", r -> {
            JsonObject g = need(data.game(r.p("productId")), "游戏");
            g.addProperty("count", r.pi("count", i(g, "count") + 1));
            return null;
        });
        route("/game/server/anon/getGameServerList", r -> {
            JsonObject u = viewer(r);
            Map<Integer, Map<String, List<JsonObject>>> byDay = new java.util.TreeMap<>();
            for (JsonObject srv : objects(arr(data.seed, "openServers"))) {
                Map<String, List<JsonObject>> hours = byDay.get(i(srv, "dayOffset"));
                if (hours == null) {
                    hours = new java.util.TreeMap<>();
                    byDay.put(i(srv, "dayOffset"), hours);
                }
                List<JsonObject> l = hours.get(s(srv, "hour"));
                if (l == null) {
                    l = new ArrayList<>();
                    hours.put(s(srv, "hour"), l);
                }
                l.add(srv);
            }
            List<JsonObject> days = new ArrayList<>();
            Map<Integer, JsonArray> lists = new HashMap<>();
            for (Map.Entry<Integer, Map<String, List<JsonObject>>> day : byDay.entrySet()) {
                JsonArray dayList = new JsonArray();
                JsonArray games = new JsonArray();
                for (Map.Entry<String, List<JsonObject>> hour : day.getValue().entrySet()) {
                    JsonArray hourList = new JsonArray();
                    for (JsonObject srv : hour.getValue()) {
                        JsonObject g = gameOf(srv);
                        if (g == null) {
                            continue;
                        }
                        String type = s(StubData.byKey(arr(data.seed, "categories"), "id", s(g, "typeId")), "typeName");
                        hourList.add(o("gameId", s(g, "id"), "typeName", type, "gameName", s(g, "gameName"),
                                "serverName", s(srv, "serverName"), "gameUrl", s(g, "logoUrl")));
                        JsonObject v = gameView(g, u);
                        v.addProperty("wlkTime", time(serverTime(srv), TIME_MS));
                        v.addProperty("serverName", s(srv, "serverName"));
                        games.add(v);
                    }
                    dayList.add(o("hour", hour.getKey(), "hourList", hourList));
                }
                lists.put(day.getKey(), games);
                days.add(o("day", time(StubData.at(day.getKey(), "00:00"), "yyyy-MM-dd"), "dayList", dayList));
            }
            if (!days.isEmpty()) {
                // element 0 also carries the home tab's KaiFuNewModel lists
                JsonObject first = days.get(0);
                first.add("yesterdayList", lists.containsKey(-1) ? lists.get(-1) : new JsonArray());
                first.add("nowadaysList", lists.containsKey(0) ? lists.get(0) : new JsonArray());
                first.add("tomorrowList", lists.containsKey(1) ? lists.get(1) : new JsonArray());
                JsonArray later = new JsonArray();
                for (Map.Entry<Integer, JsonArray> e : lists.entrySet()) {
                    if (e.getKey() >= 2) {
                        later.addAll(e.getValue());
                    }
                }
                first.add("threeList", later);
            }
            return page(days, r, 20);
        });
        route("/recommend/anon/hotGameList", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sec : objects(arr(data.seed, "recommend"))) {
                out.add(o("gameRecommend", o("name", s(sec, "name")),
                        "gameList", gameViews(gamesByIds(arr(sec, "gameIds")), viewer(r))));
            }
            return out;
        });
        route("/discuss/anon/getCommentList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : data.comments) {
                if (s(c, "gameId").equals(r.p("gameId", ""))) {
                    JsonObject v = c.deepCopy();
                    v.remove("gameId");
                    list.add(v);
                }
            }
            Collections.sort(list, (a, b) -> s(b, "createTime").compareTo(s(a, "createTime")));
            return o("count", list.size(), "list", page(list, r, 20));
        });
        route("/discuss/saveComment", r -> {
            String content = r.p("content");
            JsonObject g = need(data.game(r.p("gameId")), "游戏");
            if (content == null) {
                throw new Fail("评论内容不能为空");
            }
            JsonObject c = o("gameId", i(g, "id"), "content", content, "userName", s(r.user, "nick"),
                    "createTime", time(System.currentTimeMillis(), TIME), "imgUrl", s(r.user, "avatarUrl"));
            data.comments.add(c);
            JsonObject v = c.deepCopy();
            v.remove("gameId");
            return v;
        });
        route("/comment/anon/getDiscussInfoList", r -> {
            List<JsonObject> list = new ArrayList<>();
            Map<String, Boolean> people = new HashMap<>();
            for (JsonObject a : objects(arr(data.seed, "discuss"))) {
                JsonObject v = a.deepCopy();
                JsonObject g = gameOf(a);
                if (g != null) {
                    v.add("gameInfo", gameView(g, viewer(r)));
                    v.addProperty("gameIcon", s(g, "logoUrl"));
                    v.addProperty("gameName", s(g, "gameName"));
                }
                people.put(s(a, "userName"), true);
                list.add(v);
            }
            return o("count", people.size(), "discussList", page(list, r, 20));
        });
        route("/game/coupon/anon/getCouponList", r -> {
            JsonObject u = viewer(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : data.coupons) {
                boolean forGame = r.p("gameId") == null || s(c, "gameId").equals(r.p("gameId")) || i(c, "gameId") == -1;
                if (forGame && i(c, "endInDays") >= 0) {
                    list.add(couponView(c, u));
                }
            }
            return page(list, r, 20);
        });
        route("/game/coupon/receiveCoupon", r -> {
            JsonObject c = need(data.coupon(r.p("couponId")), "代金券");
            if (i(c, "endInDays") < 0) {
                throw new Fail("代金券已过期");
            }
            if (receivedCoupon(r.user, s(c, "id")) != null) {
                throw new Fail("您已领取过该代金券");
            }
            arr(r.user, "coupons").add(o("couponId", s(c, "id"), "receiveTime", System.currentTimeMillis(),
                    "used", false, "seen", false));
            return null;
        });
        route("/game/coupon/getReceiveCouponList", r -> {
            String type = r.p("couponType", "0");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject mine : objects(arr(r.user, "coupons"))) {
                mine.addProperty("seen", true);
                JsonObject c = data.coupon(s(mine, "couponId"));
                long expire = (long) d(mine, "receiveTime") + i(c, "validDays") * 86400000L;
                boolean general = i(c, "gameId") == -1;
                if (c == null || mine.get("used").getAsBoolean() || expire < System.currentTimeMillis()
                        || ("1".equals(type) && !general) || ("2".equals(type) && general)) {
                    continue;
                }
                JsonObject v = couponView(c, r.user);
                v.addProperty("expireTime", time(expire, "yyyy-MM-dd"));
                list.add(v);
            }
            return page(list, r, 20);
        });
        route("/game/coupon/getHistoryCouponList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject mine : objects(arr(r.user, "coupons"))) {
                JsonObject c = data.coupon(s(mine, "couponId"));
                long expire = (long) d(mine, "receiveTime") + i(c, "validDays") * 86400000L;
                boolean used = mine.get("used").getAsBoolean();
                if (c != null && (used || expire < System.currentTimeMillis())) {
                    JsonObject v = couponView(c, r.user);
                    v.addProperty("expireTime", time(expire, "yyyy-MM-dd"));
                    v.addProperty("status", used ? "已使用" : "已过期");
                    list.add(v);
                }
            }
            return page(list, r, 20);
        });
        route("/game/peck/anon/getGiftList", r -> {
            JsonObject u = viewer(r, "userAccount", "synopsis");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject gift : data.gifts) {
                if (r.p("gameId") == null || s(gift, "gameId").equals(r.p("gameId"))) {
                    list.add(giftView(gift, u));
                }
            }
            return page(list, r, 20);
        });
        route("/game/peck/anon/getExclusiveGift", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject gift : data.gifts) {
                if (r.p("gameId") == null || s(gift, "gameId").equals(r.p("gameId"))) {
                    list.add(giftView(gift, viewer(r, "phone")));
                }
            }
            return page(list, r, 20);
        });
        route("/game/peck/receive", r -> {
            JsonObject gift = need(data.gift(r.p("giftId")), "礼包");
            JsonArray mine = arr(r.user, "gifts");
            if (StubData.byKey(mine, "giftId", s(gift, "id")) != null) {
                throw new Fail("您已领取过该礼包");
            }
            if (i(gift, "stock") <= 0) {
                throw new Fail("礼包已领完");
            }
            String cdk = "G" + s(gift, "id") + "-" + Long.toString(Math.abs(random.nextLong()), 36).toUpperCase(Locale.ROOT)
                    .substring(0, 8);
            gift.addProperty("stock", i(gift, "stock") - 1);
            gift.addProperty("receiveCount", i(gift, "receiveCount") + 1);
            mine.add(o("giftId", s(gift, "id"), "cardCdk", cdk, "time", time(System.currentTimeMillis(), TIME)));
            return giftView(gift, r.user);
        });
        route("/game/peck/anon/getGameGift", r -> {
            JsonObject gift = need(data.gift(r.p("giftId", r.p("gameId", ""))), "礼包");
            return giftView(gift, viewer(r, "phone"));
        });
        route("/game/peck/getGiftLists", r -> {
            Map<String, JsonObject> byGame = new LinkedHashMap<>();
            for (JsonObject mine : objects(arr(r.user, "gifts"))) {
                JsonObject gift = data.gift(s(mine, "giftId"));
                JsonObject g = gift == null ? null : gameOf(gift);
                if (g == null) {
                    continue;
                }
                JsonObject gv = byGame.get(s(g, "id"));
                if (gv == null) {
                    gv = gameView(g, r.user);
                    gv.add("objectList", new JsonArray());
                    byGame.put(s(g, "id"), gv);
                }
                gv.getAsJsonArray("objectList").add(giftView(gift, r.user));
            }
            return page(new ArrayList<>(byGame.values()), r, 20);
        });
        route("/downGame/saveDownGame", r -> {
            JsonObject u = viewer(r, "userPhone");
            JsonObject g = data.game(r.p("gameId"));
            if (u == null || g == null) {
                logEntry("download", r);
                return null;
            }
            JsonArray downloads = arr(u, "downloads");
            JsonObject old = StubData.byKey(downloads, "gameId", s(g, "id"));
            if (old != null) {
                downloads.remove(old);
            }
            downloads.add(o("gameId", s(g, "id"), "gameName", s(g, "gameName"), "gameLogo", s(g, "logoUrl"),
                    "createTime", time(System.currentTimeMillis(), TIME)));
            return null;
        });
        route("/downGame/getDownGameList", r -> {
            List<JsonObject> list = new ArrayList<>();
            if ("0".equals(r.p("type", "1"))) {
                // the games the user logged into, each with its last login, newest first
                for (JsonObject played : newestFirst(arr(r.user, "playedGames"), "loginTime")) {
                    JsonObject g = data.game(s(played, "gameId"));
                    if (g != null) {
                        list.add(o("gameId", s(g, "id"), "gameName", s(g, "gameName"), "gameLogo", s(g, "logoUrl"),
                                "createTime", s(played, "loginTime")));
                    }
                }
            } else {
                list = newestFirst(arr(r.user, "downloads"), "createTime");
            }
            return page(list, r, 20);
        });
        route("/game/search/anon/getSearchNotes", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : arr(data.seed, "hotSearch")) {
                list.add(o("code", e.getAsString()));
            }
            return page(list, r, 10);
        });
        route("/gameSearch/anon/fuzzyGameNameList", r -> {
            List<String> names = new ArrayList<>();
            String kw = r.p("gameName");
            for (JsonObject g : data.games) {
                if (kw != null && nameMatches(s(g, "gameName"), kw)) {
                    names.add(s(g, "gameName"));
                }
            }
            return StubData.strings(names.size() > 10 ? names.subList(0, 10) : names);
        });
        route("/gameSearch/anon/getGameAndRecoverList", r -> {
            String kw = r.p("gameName");
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject g : data.games) {
                if (nameMatches(s(g, "gameName"), kw)) {
                    games.add(g);
                }
            }
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject p : data.products) {
                if (nameMatches(s(p, "productName"), kw)) {
                    products.add(p);
                }
            }
            return o("gameList", page(gameViews(games, viewer(r)), r, 20),
                    "recoveryList", page(productViews(products), r, 20));
        });
    }

    private void recycleRoutes() {
        route("/home/anon/getHotFirmList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : objects(arr(data.seed, "firms"))) {
                if (!s(f, "hotImage").isEmpty()) {
                    list.add(f);
                }
            }
            return page(list, r, 3);
        });
        route("/firm/anon/get/list", r -> page(objects(arr(data.seed, "firms")), r, 20));
        route("/firm/anon/get/getGameFimeInfo", r ->
                need(StubData.byKey(arr(data.seed, "firms"), "id", r.p("tgyFlag", r.p("id", ""))), "厂商").deepCopy());
        route("/game/product/anon/get/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : data.products) {
                String initial = r.p("initial");
                boolean ok = (r.p("firmId") == null || s(p, "firmId").equals(r.p("firmId")))
                        && (r.p("isHot") == null || s(p, "isHot").equals(r.p("isHot")))
                        && (initial == null || ("0".equals(initial) ? !s(p, "initial").matches("[A-Za-z]")
                        : s(p, "initial").equalsIgnoreCase(initial)))
                        && nameMatches(s(p, "productName"), r.p("productName"));
                if (ok) {
                    list.add(p);
                }
            }
            return page(productViews(list), r, 20);
        });
        route("/home/anon/getHotGameList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : data.products) {
                if (i(p, "isHot") == 1) {
                    list.add(p);
                }
            }
            return page(productViews(list), r, 6);
        });
        route("/game/product/anon/get/gemeInfo", r -> productView(need(data.product(r.p("productId")), "商品")));
        route("/recovery/channel/anon/get/list", r -> {
            JsonObject u = viewer(r);
            String productId = r.p("gameProductId", "");
            List<JsonObject> list = new ArrayList<>();
            String ids = r.p("channelIds");
            for (JsonObject c : objects(arr(data.seed, "channels"))) {
                if (ids != null && !("," + ids + ",").contains("," + s(c, "id") + ",")) {
                    continue;
                }
                JsonObject v = c.deepCopy();
                boolean slave = false;
                if (u != null && s(c, "channelName").contains("推个游")) {
                    slave = StubData.byKey(arr(u, "slaves"), "productId", productId) != null;
                }
                v.addProperty("hasUserSlave", slave);
                list.add(v);
            }
            return page(list, r, 100);
        });
        route("/userSlave/findRecoveryUserSlave", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject sl : objects(arr(r.user, "slaves"))) {
                if (r.p("gameProductId") == null || s(sl, "productId").equals(r.p("gameProductId"))) {
                    JsonObject v = sl.deepCopy();
                    v.remove("productId");
                    out.add(v);
                }
            }
            return out;
        });
        route("/recovery/order/anon/valuation", r -> {
            JsonObject p = need(data.product(r.p("productId")), "商品");
            if (StubData.byKey(arr(data.seed, "channels"), "id", r.p("channelId", "")) == null) {
                throw new Fail("请选择渠道");
            }
            double recharge;
            try {
                recharge = Double.parseDouble(r.p("rechargeAmount", ""));
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确的充值金额");
            }
            if (recharge < d(data.config, "valuationMinRecharge")) {
                throw new Fail("充值金额过低，暂不支持回收");
            }
            double rate = p.has("valuationRate") ? d(p, "valuationRate") : 0.3;
            double amount = Math.round(recharge * rate * 100) / 100.0;
            if (r.user != null) {
                // a logged-in user's valuation stays open (home alert) until an order is saved
                JsonObject channel = StubData.byKey(arr(data.seed, "channels"), "id", r.p("channelId"));
                r.user.add("openValuation", o("productId", s(p, "id"), "clientType", s(channel, "clentType"),
                        "channelName", s(channel, "channelName"), "channelId", s(channel, "id"),
                        "rechargeAmount", recharge, "valuationAmount", amount, "planNum", "2"));
            }
            return new JsonPrimitive(amount);
        });
        route("/recovery/order/saveOrder", r -> {
            JsonObject body = r.json == null ? new JsonObject() : r.json;
            JsonObject p = need(data.product(s(body, "productId")), "商品");
            JsonObject channel = StubData.byKey(arr(data.seed, "channels"), "id", s(body, "channelId"));
            boolean tgy = "tgy".equals(r.p("orderChannelType"));
            if (s(body, "gameAccount").isEmpty()) {
                throw new Fail("请输入游戏账号");
            }
            boolean first = true;
            for (JsonObject o : data.orders) {
                first &= !s(o, "userId").equals(s(r.user, "userId"));
            }
            int n = data.nextSeq();
            JsonObject order = o("id", String.valueOf(n), "orderNo", "R" + time(System.currentTimeMillis(), "yyyyMMddHHmmss") + n,
                    "productId", s(p, "id"), "productName", s(p, "productName"), "productLogo", s(p, "productLogo"),
                    "clientType", body.has("clientType") ? s(body, "clientType") : s(channel, "clentType"),
                    "channelId", s(body, "channelId"), "channelName", channel == null ? "" : s(channel, "channelName"),
                    "firmId", s(p, "firmId"), "createTime", time(System.currentTimeMillis(), TIME),
                    "rechargeAmount", d(body, "rechargeAmount"), "valuationAmount", d(body, "valuationAmount"),
                    "freezeAmount", 0.0, "rentIncomeAmount", 0.0, "gameAccount", s(body, "gameAccount"),
                    "gamePassword", s(body, "gamePassword"), "phone", s(body, "phone"), "qq", s(body, "qq"),
                    "userId", s(r.user, "userId"), "orderStatus", "1", "tgyFlag", tgy ? 1 : 0, "remark", "",
                    "recoveryType", s(body, "commitRecoveryType"), "commitRecoveryType", s(body, "commitRecoveryType"),
                    "isRansom", "", "redeemEndTime", "", "slaveNick", "");
            if (tgy) {
                JsonObject slave = StubData.byKey(arr(r.user, "slaves"), "userName", s(body, "gameAccount"));
                if (slave != null) {
                    order.addProperty("slaveNick", s(slave, "nick"));
                    arr(r.user, "slaves").remove(slave);
                }
            }
            data.orders.add(order);
            r.user.remove("openValuation");
            data.message(r.user, "回收订单", "您的订单" + s(order, "orderNo") + "已提交，正在审核", 1,
                    "{\"type\":\"1\",\"orderId\":\"" + s(order, "id") + "\"}");
            return o("firstRecoveryFlag", first);
        });
        route("/recovery/order/list", r -> {
            String tab = r.p("appStatus", "0");
            List<JsonObject> list = new ArrayList<>();
            for (int n = data.orders.size() - 1; n >= 0; n--) {
                JsonObject o = data.orders.get(n);
                String st = s(o, "orderStatus");
                boolean done = "5".equals(st) || "7".equals(st);
                boolean ok = "0".equals(tab) || ("1".equals(tab) && !done && !"6".equals(st))
                        || ("2".equals(tab) && done) || ("3".equals(tab) && "6".equals(st));
                if (ok && s(o, "userId").equals(s(r.user, "userId"))) {
                    list.add(orderView(o));
                }
            }
            return page(list, r, 20);
        });
        route("/recovery/order/getOrderById", r -> {
            String id = r.p("orderId", r.p("id", ""));
            JsonObject o = StubData.byKey(data.orders, "id", id);
            if (o == null) {
                o = StubData.byKey(data.orders, "orderNo", id);
            }
            if (o == null || !s(o, "userId").equals(s(r.user, "userId"))) {
                throw new Fail("订单不存在");
            }
            return orderView(o);
        });
        route("/recovery/order/cancelOrder", r -> {
            JsonObject o = StubData.byKey(data.orders, "id", r.p("id", r.p("orderId", "")));
            if (o == null || !s(o, "userId").equals(s(r.user, "userId"))) {
                throw new Fail("订单不存在");
            }
            if ("5".equals(s(o, "orderStatus")) || "6".equals(s(o, "orderStatus"))) {
                throw new Fail("订单当前状态不可取消");
            }
            o.addProperty("orderStatus", "6");
            o.addProperty("remark", "用户取消");
            return null;
        });
        route("/recovery/order/profit/list", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : data.orders) {
                if (s(o, "userId").equals(s(r.user, "userId")) && "5".equals(s(o, "orderStatus"))) {
                    list.add(orderView(o));
                }
            }
            return page(list, r, 20);
        });
        route("/recovery/order/getvaluationProduct", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : data.orders) {
                if (s(o, "userId").equals(s(r.user, "userId")) && !"6".equals(s(o, "orderStatus"))) {
                    list.add(orderView(o));
                }
            }
            return page(list, r, 20);
        });
        route("/hope/game", r -> {
            if (r.p("gameName") == null) {
                throw new Fail("请输入游戏名称");
            }
            logEntry("hope", r);
            return null;
        });
    }

    private void payRoutes() {
        Route recharge = r -> {
            JsonObject body = r.json == null ? new JsonObject() : r.json;
            double amount;
            try {
                amount = Double.parseDouble(s(body, "rechargeAmount"));
            } catch (NumberFormatException e) {
                throw new Fail("充值金额不正确");
            }
            if (!s(body, "signature").equals(paySignature(s(r.user, "userId") + s(body, "rechargeAmount"),
                    s(r.user, "userName") + s(data.config, "appKey")))) {
                throw new Fail("签名错误");
            }
            int payType = i(body, "payType");
            int method = i(body, "paymentMethod");
            if (payType == 0 && (amount < 5 || amount > 2000)) {
                throw new Fail("单笔充值金额为5-2000元");
            }
            if (payType == 1) {
                JsonObject o = StubData.byKey(data.orders, "orderNo", s(body, "orderNo"));
                if (o == null || !"0".equals(s(o, "isRansom"))) {
                    throw new Fail("该订单不可赎回");
                }
            }
            int n = data.nextSeq();
            String orderNo = "P" + time(System.currentTimeMillis(), "yyyyMMddHHmmss") + n;
            String now = time(System.currentTimeMillis(), TIME);
            JsonObject order = o("orderNo", orderNo, "rechargeAmount", String.valueOf(amount),
                    "paymentMethod", String.valueOf(method), "createTime", now);
            data.payOrders.add(o("orderNo", orderNo, "userId", s(r.user, "userId"), "amount", amount,
                    "paymentMethod", method, "payType", payType, "recycleOrderNo", s(body, "orderNo"),
                    "createTime", now, "status", "unpaid"));
            String nonce = Long.toHexString(random.nextLong());
            // The WeChat Pay parameters use a fixed appid and partnerid, a made-up prepayid and a
            // sign that is only a Java hash code. The Alipay string likewise puts out_trade_no and
            // total_amount at top level with a hash-code sign. The real WeChat and Alipay SDKs
            // require a merchant-key or RSA signature, and Alipay expects the trade fields inside
            // biz_content. So only code that reads these values, not a real payment call, gets a
            // usable answer.
            String payResult = method == 0
                    ? GSON.toJson(o("appid", "wx-stub-appid", "partnerid", "stub-partner", "prepayid", "stub-" + orderNo,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", Integer.toHexString((orderNo + nonce).hashCode())))
                    : "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + orderNo + "&total_amount=" + amount
                    + "&sign=" + Integer.toHexString((orderNo + nonce).hashCode());
            return o("payResult", payResult, "order", order);
        };
        route("/game/pay/recharge", recharge);
        route("/applet/wechat/recharge", recharge);
        route("/game/consume/getConsumptionList", r -> {
            boolean income = "1".equals(r.p("type", "0"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rec : newestFirst(arr(r.user, "tbRecords"), "time")) {
                boolean expense = i(rec, "type") == 0 || i(rec, "type") == 5;
                if (r.p("type") == null || expense != income) {
                    list.add(rec);
                }
            }
            return page(list, r, 20);
        });
        route("/user/consume/getFlowList", r -> {
            String type = r.p("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rec : newestFirst(arr(r.user, "flowRecords"), "time")) {
                if (type == null || ("1".equals(type) == (i(rec, "incomeExpend") != 0))) {
                    list.add(rec);
                }
            }
            return page(list, r, 20);
        });
        route("/user/withdraw/save", r -> {
            checkSms(s(r.user, "phone"), r.p("code"));
            if (!"1".equals(s(r.user, "isReal"))) {
                throw new Fail("请先进行实名认证");
            }
            if (r.p("alipayAccount") == null) {
                throw new Fail("请输入支付宝账号");
            }
            double apply;
            double actual;
            try {
                apply = Double.parseDouble(r.p("applyMoney", ""));
                actual = Double.parseDouble(r.p("actualMoney", ""));
            } catch (NumberFormatException e) {
                throw new Fail("提现金额不正确");
            }
            JsonObject acc = obj(r.user, "account");
            if (apply <= 0 || apply > d(acc, "goldAmount")) {
                throw new Fail("TC币余额不足");
            }
            data.smsCodes.remove(s(r.user, "phone"));
            addGold(r.user, -apply, "提现");
            arr(r.user, "withdrawals").add(o("applyMoney", apply, "actualMoney", actual,
                    "serviceFee", r.p("serviceFee") == null ? apply - actual : Double.parseDouble(r.p("serviceFee")),
                    "createTime", time(System.currentTimeMillis(), TIME), "failReason", "", "applyStatus", "1",
                    "alipayAccount", r.p("alipayAccount")));
            data.message(r.user, "提现申请", "您的提现申请已提交，预计1-3个工作日到账", 5, "{\"type\":\"5\"}");
            return new JsonPrimitive(d(acc, "goldAmount"));
        });
        route("/user/withdraw/list", r -> page(newestFirst(arr(r.user, "withdrawals"), "createTime"), r, 20));
    }

    private void taskRoutes() {
        route("/gameTask/task/anon/gameTaskHomeList", r -> {
            JsonObject u = viewer(r);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : data.tasks) {
                list.add(taskView(t, u));
            }
            return page(list, r, 10);
        });
        route("/gameTask/task/gameTaskList", r -> {
            JsonArray limited = new JsonArray();
            JsonArray notLimited = new JsonArray();
            for (JsonObject t : data.tasks) {
                ("1".equals(s(t, "limited")) ? limited : notLimited).add(taskView(t, r.user));
            }
            return o("limited", limited, "notLimited", notLimited);
        });
        route("/gameTask/task/gameTaskInfo", r -> taskView(need(data.task(r.p("id", r.p("taskId", ""))), "任务"), r.user));
        route("/gameTask/task/applyTask", r -> {
            JsonObject t = need(data.task(r.p("taskId", r.p("id", ""))), "任务");
            JsonObject tasks = obj(r.user, "tasks");
            if (!tasks.has(s(t, "id"))) {
                if (i(taskView(t, r.user), "full") == 1) {
                    throw new Fail("任务名额已满");
                }
                if (StubData.days(i(t, "endInDays")) < System.currentTimeMillis()) {
                    throw new Fail("任务已结束");
                }
                tasks.add(s(t, "id"), o("applyStatus", 1, "isComplete", 0, "taskLogo", "", "taskContent", "",
                        "applyTime", time(System.currentTimeMillis(), TIME)));
                t.addProperty("applicants", i(t, "applicants") + 1);
            }
            return taskView(t, r.user);
        });
        route("/gameTask/task/uploadImg", r -> {
            JsonObject t = need(data.task(r.p("id", r.p("taskId", ""))), "任务");
            JsonObject mine = obj(obj(r.user, "tasks"), s(t, "id"));
            if (!mine.has("applyStatus")) {
                throw new Fail("请先报名该任务");
            }
            if (r.p("taskLogo") == null) {
                throw new Fail("请上传任务截图");
            }
            if (i(mine, "isComplete") == 2) {
                throw new Fail("任务已完成");
            }
            mine.addProperty("taskLogo", r.p("taskLogo"));
            mine.addProperty("taskContent", r.p("taskContent", ""));
            mine.addProperty("isComplete", 1);
            return null;
        });
        route("/gameTask/task/gameTaskByUserIdList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : obj(r.user, "tasks").entrySet()) {
                JsonObject t = data.task(e.getKey());
                if (t != null) {
                    list.add(taskView(t, r.user));
                }
            }
            return page(list, r, 20);
        });
        route("/gameTask/task/anon/todaySendAmounts", r -> {
            JsonArray out = new JsonArray();
            String today = time(System.currentTimeMillis(), "yyyy-MM-dd");
            for (JsonObject u : data.users) {
                for (JsonObject rec : objects(arr(u, "flowRecords"))) {
                    if (s(rec, "time").startsWith(today) && i(rec, "incomeExpend") != 0) {
                        out.add(o("userName", s(u, "nick"), "userImgUrl", s(u, "avatarUrl"), "amounts", s(rec, "money")));
                    }
                }
            }
            return out;
        });
    }
}
