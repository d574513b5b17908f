package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the backend stand-in (not available): the API of the other build's live screen
 * (com.qy.kktv, unnamed.ApiClient) under /kktv/, and the source plugin's and TVBus engine's
 * addresses under /kk/. Channels, streams and guides come from the main data (channels.json,
 * programs.json), the rest from kktv/kktv.json. Encrypted answers are {"data": AES text}:
 * AES/ECB/PKCS5Padding, Base64, with the key the app reads (string kktv_key_enter in
 * src/main/res/values/kktv_data.xml, read from that file here).
 */
public class KktvRoutes {
    private static final String RES_FILE = "src/main/res/values/kktv_data.xml";
    private static final Map<String, JsonElement> overrides = new HashMap<>();
    private static final java.util.Set<String> failing = new java.util.HashSet<>();

    private final BackendServer server;
    private final JsonObject channels = BackendServer.json("channels.json").getAsJsonObject();
    private final JsonObject programs = BackendServer.json("programs.json").getAsJsonObject();
    private final JsonObject data = BackendServer.json("kktv/kktv.json").getAsJsonObject();
    private final String key = readKey();

    private KktvRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        KktvRoutes routes = new KktvRoutes(server);
        server.route("/kktv/", routes::kktv);
        server.route("/kk/", routes::plugin);
    }

    /** Replaces a part of kktv.json (update, config, ads, boot, offline...) until reset(): a test's own call. */
    public static synchronized void override(String part, JsonElement value) {
        overrides.put(part, value);
    }

    /** Makes a path (or, ending in "/", all under it) answer 500 until reset(): a test's own call. */
    public static synchronized void fail(String path) {
        failing.add(path);
    }

    public static synchronized void reset() {
        overrides.clear();
        failing.clear();
    }

    private static synchronized boolean failed(String path) {
        for (String f : failing) {
            if (f.endsWith("/") ? path.startsWith(f) : path.equals(f)) {
                return true;
            }
        }
        return false;
    }

    private JsonElement part(String name) {
        synchronized (KktvRoutes.class) {
            if (overrides.containsKey(name)) {
                return overrides.get(name);
            }
        }
        return data.get(name);
    }

    private BackendServer.Reply kktv(BackendServer.Request r) {
        String base = server.baseUrl();
        if (failed(r.path)) {
            return new BackendServer.Reply(500, "text/plain", "failing".getBytes(StandardCharsets.UTF_8));
        }
        if (r.path.startsWith("/kktv/api/user/")) {
            return rememberLogin(forward(r, base));
        }
        switch (r.path.substring("/kktv".length())) {
            case "/api/getChannelZipUrl":
                return encrypted(fileUrl(base + "/kktv/files/channels.gz?v=" + Integer.toHexString(channelList().toString().hashCode())));
            case "/api/getChannelUrl":
                return encrypted(fileUrl(base + "/kktv/files/channels.json"));
            case "/files/channels.json":
            case "/api/bakChannel":
                return encrypted(channelList());
            case "/files/channels.gz":
                return new BackendServer.Reply(200, "application/gzip", gzip(envelope(channelList()).toString()));
            case "/api/streams":
                return streams(r.param("channelId"));
            case "/api/channelCdn":
                return encrypted(part("boot"));
            case "/api/miuiUpdate":
                return encrypted(part("plugin"));
            case "/api/advertise":
                return encrypted(fileUrl(base + "/kktv/files/ads.json"));
            case "/files/ads.json":
                return encrypted(JsonParser.parseString(part("ads").toString().replace("\"/img/", "\"" + base + "/img/")));
            case "/api/config":
                return BackendServer.Reply.json(JsonParser.parseString(part("config").toString().replace("{base}", base)));
            case "/api/offlineProgram":
                return BackendServer.Reply.json(answer(offline()));
            case "/config/update.json":
                return BackendServer.Reply.json(answer(update(base)));
            case "/files/update.apk":
                return new BackendServer.Reply(200, "application/vnd.android.package-archive", apk());
            case "/api/epg":
                return epg(r.param("id"), r.param("date"));
            case "/api/regions":
                return BackendServer.Reply.json(BackendServer.json("regions.json"));
            case "/api/share":
                return share(new String(r.body, StandardCharsets.UTF_8), base);
            case "/api/block":
                return BackendServer.Reply.json(answer(block(r.param("key"))));
            case "/user/v2/product/list":
                return BackendServer.Reply.json(productList());
            case "/user/v2/buyVip":
                return buyVip(base, r.param("userId"), r.param("productId"));
            case "/user/v2/getUserInfo":
                return userInfo(base, r.param("userId"));
            case "/user/v2/uiConfig":
                return BackendServer.Reply.json(uiConfig());
            default:
                return BackendServer.Reply.notFound();
        }
    }

    // ------------------------------------------------------------ channels and streams

    /**
     * The channel list as the loader reads it: categories (DataType) with their channels
     * (DataChannel), then kktv.json's share-code category (cateId 999999, where the menu takes a code).
     */
    JsonArray channelList() {
        JsonArray types = new JsonArray();
        int id = 1;
        for (JsonElement g : channels.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            String gId = group.get("gId").getAsString();
            JsonObject type = new JsonObject();
            type.addProperty("id", id++);
            type.addProperty("cateId", gId);
            type.addProperty("cateCode", gId);
            type.addProperty("cateName", group.get("gName").getAsString());
            if (gId.equals(data.get("regionGroup").getAsString())) {
                type.addProperty("type", "region");
            }
            JsonArray list = new JsonArray();
            for (JsonElement c : group.getAsJsonArray("channels")) {
                JsonObject ch = c.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.addProperty("id", ch.get("pid").getAsString());
                out.addProperty("epgId", ch.get("pid").getAsString());
                out.addProperty("channelName", ch.get("name").getAsString());
                out.addProperty("channelNum", ch.get("num").getAsInt());
                out.addProperty("sortNum", ch.get("num").getAsInt());
                out.addProperty("vip", gId.equals(data.get("vipGroup").getAsString()));
                if (ch.has("region")) {
                    out.addProperty("region", ch.get("region").getAsString());
                }
                list.add(out);
            }
            type.add("channels", list);
            types.add(type);
        }
        types.add(data.get("shareGroup"));
        return types;
    }

    private JsonObject channel(String pid) {
        for (JsonElement g : channels.getAsJsonArray("groups")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("channels")) {
                if (c.getAsJsonObject().get("pid").getAsString().equals(pid)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A channel's sources (KkVideoStream): kktv.json's own ones (tvbus, wbs) first, else the main data's streams. */
    private BackendServer.Reply streams(String pid) {
        JsonObject ch = pid == null ? null : channel(pid);
        if (ch == null) {
            return BackendServer.Reply.notFound();
        }
        JsonObject own = data.getAsJsonObject("streams");
        JsonArray sources = own.has(pid) ? own.getAsJsonArray(pid) : ch.getAsJsonArray("streams");
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement s : sources) {
            String src = s.getAsString();
            JsonObject stream = new JsonObject();
            stream.addProperty("url", src.startsWith("/") ? server.baseUrl() + src : src);
            stream.addProperty("id", pid + "-" + i);
            stream.addProperty("hd", "高清");
            stream.addProperty("title", "线路" + (++i));
            out.add(stream);
        }
        return encrypted(out);
    }

    /** The source plugin's (wbs) and TVBus engine's addresses. */
    private BackendServer.Reply plugin(BackendServer.Request r) {
        if (r.path.equals("/kk/wbs")) {
            JsonObject wbs = data.getAsJsonObject("wbs");
            String src = r.param("src");
            if (src == null || !wbs.has(src)) {
                return BackendServer.Reply.notFound();
            }
            JsonObject out = wbs.getAsJsonObject(src).deepCopy();
            String url = out.get("url").getAsString();
            out.addProperty("url", url.startsWith("/") ? server.baseUrl() + url : url);
            return BackendServer.Reply.json(out);
        }
        if (r.path.startsWith("/kk/tvbus/")) {
            String id = r.path.substring("/kk/tvbus/".length());
            for (JsonElement e : data.getAsJsonArray("tvbus")) {
                if (e.getAsString().equals(id)) {
                    return new BackendServer.Reply(200, "video/mp2t", ("tvbus " + id).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return BackendServer.Reply.notFound();
    }

    // ------------------------------------------------------------ the rest

    /** Off-air times from now (beginIn/duration seconds), as the app reads them (seconds). */
    private JsonArray offline() {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonElement e : part("offline").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("channelId", o.get("channelId").getAsString());
            bean.addProperty("epgId", o.get("epgId").getAsString());
            long begin = now + o.get("beginIn").getAsLong();
            bean.addProperty("beginTime", begin);
            bean.addProperty("endTime", begin + o.get("duration").getAsLong());
            out.add(bean);
        }
        return out;
    }

    private JsonObject update(String base) {
        JsonObject u = part("update").getAsJsonObject();
        JsonObject out = new JsonObject();
        out.addProperty("hasUpdate", true);
        out.addProperty("version", u.get("version").getAsString());
        out.addProperty("versionCode", u.get("versionCode").getAsInt());
        out.addProperty("forceUpdate", u.get("forceUpdate").getAsBoolean());
        out.addProperty("desc", u.get("desc").getAsString());
        out.addProperty("title", u.get("title").getAsString());
        out.addProperty("apkUrl", base + u.get("apk").getAsString());
        out.addProperty("filelength", apk().length);
        return out;
    }

    /** A stand-in APK file (not installable): enough bytes for a download with progress. */
    private static byte[] apk() {
        byte[] out = new byte[64 * 1024];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) i;
        }
        return out;
    }

    /** A day's guide of a channel from programs.json, in ms, in EpgLoader's shape. */
    private BackendServer.Reply epg(String id, String date) {
        if (id == null || channel(id) == null) {
            return BackendServer.Reply.notFound();
        }
        ZoneId zone = ZoneId.systemDefault();
        LocalDate day = date == null ? LocalDate.now(zone) : LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        JsonArray schedule = programs.has(id) ? programs.getAsJsonArray(id) : programs.getAsJsonArray("default");
        JsonArray content = new JsonArray();
        for (int i = 0; i < schedule.size(); i++) {
            JsonArray slot = schedule.get(i).getAsJsonArray();
            long start = day.atTime(LocalTime.parse(slot.get(0).getAsString())).atZone(zone).toInstant().toEpochMilli();
            long end = i + 1 < schedule.size()
                    ? day.atTime(LocalTime.parse(schedule.get(i + 1).getAsJsonArray().get(0).getAsString())).atZone(zone).toInstant().toEpochMilli()
                    : day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
            JsonObject p = new JsonObject();
            p.addProperty("title", slot.get(1).getAsString());
            p.addProperty("playTime", slot.get(0).getAsString());
            p.addProperty("startTime", start);
            p.addProperty("endTime", end);
            p.addProperty("channelId", id);
            content.add(p);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("content", content);
        return BackendServer.Reply.json(out);
    }

    /** The channels shared under a code (form body code=...), as DiyBean; code 1 for an unknown code. */
    private BackendServer.Reply share(String body, String base) {
        String code = "";
        for (String pair : body.split("&")) {
            if (pair.startsWith("code=")) {
                code = pair.substring(5);
            }
        }
        JsonObject shares = data.getAsJsonObject("share");
        if (!shares.has(code)) {
            JsonObject out = new JsonObject();
            out.addProperty("code", 1);
            return BackendServer.Reply.json(out);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : shares.getAsJsonArray(code)) {
            JsonObject s = e.getAsJsonObject();
            String url = s.get("url").getAsString();
            url = url.startsWith("/") ? base + url : url;
            JsonObject ch = new JsonObject();
            ch.addProperty("id", url);
            ch.addProperty("epgId", url);
            ch.addProperty("channelName", s.get("channelName").getAsString());
            list.add(ch);
        }
        return BackendServer.Reply.json(answer(list));
    }

    /** The account routes (login QR and its status) are the main backend's: the request goes on to them. */
    private static BackendServer.Reply forward(BackendServer.Request r, String base) {
        StringBuilder url = new StringBuilder(base).append(r.path.substring("/kktv".length()));
        String sep = "?";
        for (Map.Entry<String, String> q : r.query.entrySet()) {
            try {
                url.append(sep).append(java.net.URLEncoder.encode(q.getKey(), "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(q.getValue(), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sep = "&";
        }
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url.toString()).openConnection();
            conn.setRequestMethod(r.method);
            if (r.body.length > 0) {
                conn.setDoOutput(true);
                conn.getOutputStream().write(r.body);
            }
            int status = conn.getResponseCode();
            java.io.InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            String type = conn.getContentType();
            return new BackendServer.Reply(status, type == null ? "text/plain" : type, out.toByteArray());
        } catch (IOException e) {
            return new BackendServer.Reply(502, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------ lekan members' pay list (/user/v2/)

    /** Answer code of the lekan user routes for a user id nobody is logged in as. */
    static final int NOT_LOGGED_IN = 506;
    /** Login tokens by user id, learned from the login answers passing through to the account routes. */
    private final Map<String, String> logins = new java.util.concurrent.ConcurrentHashMap<>();

    private BackendServer.Reply rememberLogin(BackendServer.Reply reply) {
        try {
            JsonObject o = JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject d = o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : null;
            if (o.get("code").getAsInt() == 0 && d != null && d.has("userId") && d.has("authorization")) {
                logins.put(d.get("userId").getAsString(), d.get("authorization").getAsString());
            }
        } catch (RuntimeException e) {
            // no JSON answer: nothing to learn
        }
        return reply;
    }

    /** The main backend's products (products.json) as the lekan pay list's PayBeans. */
    private static JsonObject productList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : BackendServer.json("products.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            bean.addProperty("productId", p.get("pCode").getAsString());
            bean.addProperty("productName", p.get("name").getAsString());
            bean.addProperty("price", p.get("price").getAsLong());
            bean.addProperty("days", p.get("days").getAsInt());
            list.add(bean);
        }
        return userAnswer(200, list);
    }

    /** A pay order of the logged-in user: the account routes' pay ticket (unpaid until a test confirms it). */
    private BackendServer.Reply buyVip(String base, String userId, String productId) {
        String token = userId == null ? null : logins.get(userId);
        if (token == null) {
            return BackendServer.Reply.json(userAnswer(NOT_LOGGED_IN, null));
        }
        JsonObject qr = ask(base + "/api/pay/qr?pcode=" + encode(productId) + "&session=" + encode(token));
        if (qr == null || qr.get("code").getAsInt() != 0) {
            return BackendServer.Reply.json(userAnswer(404, null));
        }
        JsonObject order = new JsonObject();
        order.addProperty("out_trade_no", qr.getAsJsonObject("data").get("ticket").getAsString());
        order.addProperty("code_url", qr.getAsJsonObject("data").get("url").getAsString());
        return BackendServer.Reply.json(userAnswer(200, order));
    }

    /** The user's account from the account routes: member (vip 1) while the membership runs. */
    private BackendServer.Reply userInfo(String base, String userId) {
        String token = userId == null ? null : logins.get(userId);
        JsonObject info = token == null ? null : ask(base + "/api/user/info?token=" + encode(token));
        if (info == null || info.get("code").getAsInt() != 0) {
            return BackendServer.Reply.json(userAnswer(NOT_LOGGED_IN, null));
        }
        JsonObject d = info.getAsJsonObject("data");
        long until = d.get("equityTime").getAsLong();
        long now = System.currentTimeMillis() / 1000;
        JsonObject user = new JsonObject();
        user.addProperty("userId", Long.parseLong(d.get("userId").getAsString()));
        user.addProperty("userName", d.get("name").getAsString());
        user.addProperty("vip", until > now ? 1 : 0);
        user.addProperty("expire", until > 0 && until <= now ? 1 : 0);
        user.addProperty("expireDateLong", until * 1000);
        user.addProperty("expireDate", until > 0 ? java.time.Instant.ofEpochSecond(until).atZone(ZoneId.systemDefault()).toLocalDate().toString() : "");
        user.addProperty("status", 0);
        return BackendServer.Reply.json(userAnswer(200, user));
    }

    /** The pay screens' looks: data "ui" of kktv.json, or none (the app's defaults). */
    private JsonObject uiConfig() {
        JsonElement ui = part("ui");
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("success", true);
        o.add("model", ui != null && ui.isJsonObject() ? ui : new JsonObject());
        return o;
    }

    private static JsonObject userAnswer(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET of a JSON answer of this stand-in; null when it gives none. */
    private static JsonObject ask(String url) {
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            java.io.InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            try (java.io.InputStream body = in) {
                return body == null ? null : JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The switch that turns a build off (lekan BlockChecker): data "block" lists the keys turned off. */
    private JsonObject block(String key) {
        JsonElement keys = part("block");
        boolean blocked = key != null && keys != null && keys.isJsonObject() && keys.getAsJsonObject().has(key)
                && keys.getAsJsonObject().get(key).getAsBoolean();
        JsonObject o = new JsonObject();
        o.addProperty("block", blocked);
        return o;
    }

    // ------------------------------------------------------------ protocol

    private static JsonObject fileUrl(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("fileUrl", url);
        return o;
    }

    private static JsonObject answer(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.add("data", data);
        return o;
    }

    private JsonObject envelope(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("data", encrypt(payload.toString()));
        return o;
    }

    private BackendServer.Reply encrypted(JsonElement payload) {
        return BackendServer.Reply.json(envelope(payload));
    }

    /** AES/ECB/PKCS5Padding with the app's key, as Base64 text. */
    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The app's key setting, from its resource file (looked for from the working dir upwards). */
    private static String readKey() {
        Path dir = Paths.get(System.getProperty("user.dir")).toAbsolutePath();
        for (; dir != null; dir = dir.getParent()) {
            Path file = dir.resolve(RES_FILE);
            if (Files.exists(file)) {
                try {
                    Matcher m = Pattern.compile("<string name=\"kktv_key_enter\"[^>]*>([^<]*)</string>")
                            .matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    if (m.find()) {
                        return m.group(1);
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no " + RES_FILE + " with kktv_key_enter");
    }
}
