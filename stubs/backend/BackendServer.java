package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Function;

import api.live.Channel;
import api.live.ProgramOuterClass;

/**
 * Stand-in for the app's backend (not available): a small HTTP server on this machine that answers
 * the requests of the app and of the TV SDK plugin's stand-in from the data files in
 * stubs/data/backend and the request's values. It keeps every request it received, so a test can
 * read what the app asked for.
 */
public class BackendServer {
    public static final int DEFAULT_PORT = 18093;
    private static final String GLOBAL_KEY = "backend.stand-in.server";
    private static BackendServer running;

    private final HttpServer server;
    private final Map<String, Function<Request, Reply>> routes = new LinkedHashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** Who (User-Agent) made each request, by "METHOD path?query". */
    private final Map<String, String> agents = new ConcurrentHashMap<>();
    /** Values a test adds to the configuration answer (only a test's own call sets them). */
    public final JsonObject configExtra = new JsonObject();
    private final JsonObject channels = json("channels.json").getAsJsonObject();
    private final JsonObject programs = json("programs.json").getAsJsonObject();
    private final ZoneId zone = ZoneId.systemDefault();

    /** One request as a handler sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        public final String remote;

        Request(String method, String path, Map<String, String> query, byte[] body, String remote) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.remote = remote;
        }

        public String param(String name) {
            return query.get(name);
        }
    }

    /** An answer: status, content type and body. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(JsonElement json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply proto(byte[] bytes) {
            return new Reply(200, "application/x-protobuf", bytes);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts the stand-in on the port once per process; later calls give the running one. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            // A server left by another class loader of this process (an earlier Robolectric
            // sandbox) gives way, so the port is this loader's.
            Object earlier = System.getProperties().get(GLOBAL_KEY);
            if (earlier instanceof HttpServer) {
                ((HttpServer) earlier).stop(0);
            }
            running = new BackendServer(port);
            System.getProperties().put(GLOBAL_KEY, running.server);
        }
        return running;
    }

    public static synchronized BackendServer get() {
        return running;
    }

    private BackendServer(int port) throws IOException {
        server = bind(port);
        server.setExecutor(Executors.newFixedThreadPool(4));
        route("/api/config", this::config);
        route("/api/geo", this::geo);
        route("/api/channels", r -> Reply.proto(playlist().toByteArray()));
        route("/api/streams", this::streams);
        route("/api/programs", this::programs);
        route("/api/program-dates", this::programDates);
        route("/api/regions", r -> Reply.json(json("regions.json")));
        route("/api/voice-codes", r -> Reply.json(json("voice-codes.json")));
        route("/api/stats", r -> Reply.json(new JsonObject()));
        route("/api/version", r -> Reply.json(json("version.json")));
        route("/live/", this::live);
        route("/p2p/", this::live);
        SpecialRoutes.register(this);
        AccountRoutes.register(this);
        AdRoutes.register(this);
        KktvRoutes.register(this);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the stand-in answers at, for absolute links in its answers. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Binds the port, waiting (up to five minutes) while another run on this machine holds it. */
    private static HttpServer bind(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /** Adds a handler for a path (a path ending in "/" takes everything under it). */
    public void route(String path, Function<Request, Reply> handler) {
        routes.put(path, handler);
    }

    /** Every request received so far, as "METHOD path?query". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The User-Agent of the last request received as "METHOD path?query". */
    public String agentOf(String request) {
        return agents.get(request);
    }

    public void clearReceived() {
        received.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String line = exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery);
        received.add(line);
        agents.put(line, String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = readAll(in);
        }
        Request request = new Request(exchange.getRequestMethod(), path, parseQuery(rawQuery), body,
                exchange.getRemoteAddress().getAddress().getHostAddress());
        Reply reply = Reply.notFound();
        for (Map.Entry<String, Function<Request, Reply>> route : routes.entrySet()) {
            String p = route.getKey();
            if (p.endsWith("/") ? path.startsWith(p) : path.equals(p)) {
                try {
                    reply = route.getValue().apply(request);
                } catch (RuntimeException e) {
                    reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
                break;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(reply.body);
            }
        }
    }

    // ------------------------------------------------------------ answers

    private Reply config(Request r) {
        JsonObject json = json("config.json").getAsJsonObject();
        json.addProperty("time", System.currentTimeMillis());
        configExtra.entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
        return Reply.json(json);
    }

    private Reply geo(Request r) {
        JsonObject json = json("geo.json").getAsJsonObject();
        json.addProperty("ip", r.remote);
        return Reply.json(json);
    }

    /** The channel list as the app reads it ({@code Channel.Plist}). */
    Channel.Plist playlist() {
        Channel.Plist.Builder plist = Channel.Plist.newBuilder();
        for (JsonElement g : channels.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            Channel.PGroup.Builder pg = Channel.PGroup.newBuilder()
                    .setGId(group.get("gId").getAsString())
                    .setGName(group.get("gName").getAsString());
            for (JsonElement c : group.getAsJsonArray("channels")) {
                JsonObject ch = c.getAsJsonObject();
                Channel.PinDao.Builder p = Channel.PinDao.newBuilder()
                        .setPid(ch.get("pid").getAsString())
                        .setPName(ch.get("name").getAsString())
                        .setPNumber(ch.get("num").getAsInt())
                        .setPTypeValue(ch.has("type") ? ch.get("type").getAsInt() : 0)
                        .setAccess(ch.has("access") ? ch.get("access").getAsInt() : 0)
                        .setRegion(ch.has("region") ? ch.get("region").getAsString() : "")
                        .setBuildId(String.valueOf(ch.get("num").getAsInt()));
                if (ch.has("adImage")) {
                    p.setAdImage(baseUrl() + ch.get("adImage").getAsString())
                            .setAdImageWidth(ch.get("adImageWidth").getAsInt())
                            .setAdImageHeight(ch.get("adImageHeight").getAsInt());
                }
                pg.addPs(p);
            }
            plist.addGroups(pg);
        }
        return plist.build();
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

    /**
     * The stream addresses of a channel, its members' streams ("vipStreams") last from "vipFrom" on;
     * a shifted request (ts) gets them with the time added.
     */
    private Reply streams(Request r) {
        JsonObject ch = channel(r.param("id"));
        if (ch == null) {
            return Reply.notFound();
        }
        JsonArray out = new JsonArray();
        String ts = r.param("ts");
        JsonArray all = ch.getAsJsonArray("streams").deepCopy();
        JsonObject json = new JsonObject();
        if (ch.has("vipStreams")) {
            json.addProperty("vipFrom", all.size());
            all.addAll(ch.getAsJsonArray("vipStreams"));
        }
        for (JsonElement s : all) {
            boolean script = s.getAsString().startsWith("js:");
            String time = ts == null ? "" : "?ts=" + ts;
            out.add(script && ts != null ? "js:(" + s.getAsString().substring(3) + ") + '" + time + "'" : s.getAsString() + time);
        }
        json.add("streams", out);
        return Reply.json(json);
    }

    /** A live (or P2P) stream: those named in the channel list play, "off-air" and unknown ones do not. */
    private Reply live(Request r) {
        String name = r.path.substring(r.path.indexOf('/', 1) + 1);
        if (channel(name) == null) {
            return Reply.notFound();
        }
        // Labelled video/mp2t, but the body is the text "stream " plus the name, not MPEG-TS
        // packets. A HEAD request gets only the status and type, because handle() sends no body
        // for HEAD.
        return new Reply(200, "video/mp2t", ("stream " + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The guide of a channel for a day, from the channel's daily schedule (or the default one). */
    private Reply programs(Request r) {
        String id = r.param("id");
        if (channel(id) == null) {
            return Reply.notFound();
        }
        int day = r.param("day") == null ? 0 : Integer.parseInt(r.param("day"));
        LocalDate date = LocalDate.now(zone).plusDays(day);
        JsonArray schedule = programs.has(id) ? programs.getAsJsonArray(id) : programs.getAsJsonArray("default");
        ProgramOuterClass.Programs.Builder out = ProgramOuterClass.Programs.newBuilder();
        for (int i = 0; i < schedule.size(); i++) {
            JsonArray slot = schedule.get(i).getAsJsonArray();
            long start = date.atTime(LocalTime.parse(slot.get(0).getAsString())).atZone(zone).toEpochSecond();
            long end = i + 1 < schedule.size()
                    ? date.atTime(LocalTime.parse(schedule.get(i + 1).getAsJsonArray().get(0).getAsString())).atZone(zone).toEpochSecond()
                    : date.plusDays(1).atStartOfDay(zone).toEpochSecond();
            out.addPrograms(ProgramOuterClass.Program.newBuilder()
                    .setName(slot.get(1).getAsString()).setStart(start).setEnd(end)
                    .setPlayType(slot.size() > 2 ? slot.get(2).getAsInt() : 0));
        }
        return Reply.proto(out.build().toByteArray());
    }

    /** The days with a guide: the past week and tomorrow. */
    private Reply programDates(Request r) {
        if (channel(r.param("id")) == null) {
            return Reply.notFound();
        }
        JsonArray days = new JsonArray();
        LocalDate today = LocalDate.now(zone);
        for (int d = -6; d <= 1; d++) {
            days.add(today.plusDays(d).toString());
        }
        return Reply.json(days);
    }

    // ------------------------------------------------------------ helpers

    static JsonElement json(String file) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + file)) {
            if (in == null) {
                throw new IllegalStateException("missing data file " + file);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                out.put(k, v);
            } catch (IOException ignored) {
            }
        }
        return out;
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
}
