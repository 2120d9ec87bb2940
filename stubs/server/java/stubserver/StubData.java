/*
 * Stand-in for the app's backend, which cannot be had: the catalogue read from the seed data file and
 * the state that the app's posts change, all in memory. StubServer answers the endpoints from it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Seed catalogue plus mutable state. Every record is a Gson JsonObject whose keys are the app's bean
 * field names; keys the beans do not have (typeId, isHot, ...) are the server's own and Gson on the app
 * side ignores them. Callers hold the lock of this object.
 */
public class StubData {

    public static final String TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_MS = "yyyy-MM-dd HH:mm:ss:SSS";

    /** The whole seed, with "{base}" replaced by the server URL. */
    final JsonObject seed;
    final JsonObject config;
    final List<JsonObject> games;
    final List<JsonObject> users;
    final List<JsonObject> products;
    final List<JsonObject> gifts;
    final List<JsonObject> tasks;
    final List<JsonObject> coupons;
    final List<JsonObject> comments;
    final List<JsonObject> newGameActivities;

    /** token → userId */
    final Map<String, String> tokens = new HashMap<>();
    /** phone → captcha text */
    final Map<String, String> captchas = new HashMap<>();
    /** phone → [SMS code, expiry millis] */
    final Map<String, Object[]> smsCodes = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> payOrders = new ArrayList<>();
    /** OSS key → uploaded bytes */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** fire-and-forget logs: device inits, share notes, QQ saves, hope-game requests, click counts */
    final Map<String, List<JsonObject>> logs = new HashMap<>();
    final Map<String, byte[]> imageCache = new HashMap<>();
    int reservationsMade;
    private int seq = 1000;

    StubData(String seedPath, String baseUrl) throws IOException {
        String text;
        if (seedPath != null) {
            text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        } else {
            text = readDefaultSeed();
        }
        text = text.replace("{base}", baseUrl);
        seed = new JsonParser().parse(text).getAsJsonObject();
        config = obj(seed, "config");
        games = list("games");
        users = list("users");
        products = list("products");
        gifts = list("gifts");
        tasks = list("tasks");
        coupons = list("coupons");
        comments = list("comments");
        newGameActivities = list("newGameActivities");
        for (JsonObject g : games) {
            if (g.has("onlineInDays")) {
                g.addProperty("onlineTime", time(days(i(g, "onlineInDays")), TIME));
            }
        }
        for (JsonObject u : users) {
            initUser(u);
        }
    }

    /** The seed named by the system property stubserver.seed, else stubs/server/seed.json, else the class path. */
    private static String readDefaultSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        String[] paths = {prop, "stubs/server/seed.json", "../stubs/server/seed.json"};
        for (String p : paths) {
            if (p != null && Files.isRegularFile(Paths.get(p))) {
                return new String(Files.readAllBytes(Paths.get(p)), StandardCharsets.UTF_8);
            }
        }
        InputStream in = StubData.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IOException("seed.json not found (pass a seed file or run from the project directory)");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            int n;
            while ((n = r.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(seed, key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Gives a user the state arrays and the messages addressed to every user ("*"). */
    void initUser(JsonObject u) {
        for (String k : new String[]{"reservations", "coupons", "gifts", "downloads", "withdrawals",
                "tbRecords", "flowRecords", "messages", "slaves", "playedGames"}) {
            if (!u.has(k) || !u.get(k).isJsonArray()) {
                u.add(k, new JsonArray());
            }
        }
        if (!u.has("tasks") || !u.get("tasks").isJsonObject()) {
            u.add("tasks", new JsonObject());
        }
        if (!u.has("account") || !u.get("account").isJsonObject()) {
            u.add("account", new JsonObject());
        }
        for (JsonElement e : arr(seed, "messages")) {
            JsonObject m = e.getAsJsonObject();
            String phone = s(m, "phone");
            if ("*".equals(phone) || phone.equals(s(u, "phone"))) {
                JsonObject copy = m.deepCopy();
                copy.remove("phone");
                copy.addProperty("read", false);
                arr(u, "messages").add(copy);
            }
        }
    }

    // ---------------------------------------------------------------- users, tokens, codes

    JsonObject userById(String id) {
        for (JsonObject u : users) {
            if (s(u, "userId").equals(id)) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (s(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = tokens.get(token);
        return id == null ? null : userById(id);
    }

    /** A code login registers an unknown phone. */
    JsonObject createUser(String phone) {
        int max = 10000;
        for (JsonObject u : users) {
            try {
                max = Math.max(max, Integer.parseInt(s(u, "userId")));
            } catch (NumberFormatException ignored) {
                // a seed id that is not a number
            }
        }
        JsonObject u = new JsonObject();
        String id = String.valueOf(max + 1);
        u.addProperty("userId", id);
        u.addProperty("userName", "tg" + id);
        u.addProperty("phone", phone);
        u.addProperty("nick", "玩家" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("avatarUrl", "");
        u.addProperty("isReal", "0");
        u.addProperty("password", "");
        initUser(u);
        users.add(u);
        return u;
    }

    String newToken(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "userId"));
        return token;
    }

    void revokeTokens(JsonObject u) {
        tokens.values().removeIf(id -> id.equals(s(u, "userId")));
    }

    /** True when code is the live SMS code issued for phone. */
    boolean smsCodeValid(String phone, String code) {
        Object[] c = smsCodes.get(phone);
        return c != null && code != null && c[0].equals(code) && (Long) c[1] > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- catalogue lookups

    JsonObject game(String id) {
        return byKey(games, "id", id);
    }

    JsonObject product(String id) {
        return byKey(products, "id", id);
    }

    JsonObject task(String id) {
        return byKey(tasks, "id", id);
    }

    JsonObject gift(String id) {
        return byKey(gifts, "id", id);
    }

    JsonObject coupon(String id) {
        return byKey(coupons, "id", id);
    }

    static JsonObject byKey(Iterable<JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject byKey(List<JsonObject> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    void log(String kind, JsonObject entry) {
        List<JsonObject> l = logs.get(kind);
        if (l == null) {
            l = new ArrayList<>();
            logs.put(kind, l);
        }
        l.add(entry);
    }

    void message(JsonObject u, String title, String content, int type, String extend) {
        JsonObject m = new JsonObject();
        m.addProperty("noticeTitle", title);
        m.addProperty("msgContent", content);
        m.addProperty("type", type);
        m.addProperty("extend", extend);
        m.addProperty("createTime", time(System.currentTimeMillis(), TIME_MS));
        m.addProperty("read", false);
        arr(u, "messages").add(m);
    }

    synchronized int nextSeq() {
        return ++seq;
    }

    // ---------------------------------------------------------------- JSON helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        for (String x : l) {
            a.add(new JsonPrimitive(x));
        }
        return a;
    }

    static long days(int n) {
        return System.currentTimeMillis() + n * 86400000L;
    }

    static String time(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /** Today (plus dayOffset) at "HH:mm", in millis. */
    static long at(int dayOffset, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        String[] hm = (hhmm == null || !hhmm.contains(":") ? "10:00" : hhmm).split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ---------------------------------------------------------------- generated files

    /** 5x7 bitmap font for the captcha digits, one row of 5 bits per entry. */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};

    /** A PNG showing the digits of text, with some noise. */
    static byte[] captchaPng(String text) {
        int scale = 4;
        int w = text.length() * 7 * scale + 4 * scale;
        int h = 11 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random rnd = new Random();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, rnd.nextInt(8) == 0 ? 0xC8C8D8 : 0xF2F2F2);
            }
        }
        for (int n = 0; n < text.length(); n++) {
            int[] rows = DIGITS[text.charAt(n) - '0'];
            int ox = 2 * scale + n * 7 * scale;
            int oy = 2 * scale + rnd.nextInt(scale);
            int color = 0x202060 + rnd.nextInt(0x60) * 0x10000;
            for (int r = 0; r < 7; r++) {
                for (int c = 0; c < 5; c++) {
                    if ((rows[r] >> (4 - c) & 1) == 1) {
                        for (int dx = 0; dx < scale; dx++) {
                            for (int dy = 0; dy < scale; dy++) {
                                img.setRGB(ox + c * scale + dx, oy + r * scale + dy, color);
                            }
                        }
                    }
                }
            }
        }
        return png(img);
    }

    /** A small placeholder picture, its colour taken from the name. */
    byte[] placeholderPng(String name) {
        byte[] cached = imageCache.get(name);
        if (cached != null) {
            return cached;
        }
        int size = 64;
        int color = 0x404040 | (name.hashCode() & 0xBFBFBF);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                boolean edge = x < 3 || y < 3 || x >= size - 3 || y >= size - 3;
                img.setRGB(x, y, edge ? 0xFFFFFF : color);
            }
        }
        byte[] bytes = png(img);
        imageCache.put(name, bytes);
        return bytes;
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A few KB of zip bytes under an .apk name: enough for the download flow, not installable. */
    static byte[] apk(String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<!-- stand-in package " + name + " -->").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] b = new byte[4096];
                new Random(name.hashCode()).nextBytes(b);
                zip.write(b);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
