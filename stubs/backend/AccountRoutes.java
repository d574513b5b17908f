package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import api.market.Product;

/**
 * Stand-in for the backend's account and pay service (not available): login and pay QR tickets
 * that the app polls, user info, logout, web pay pages and the product list (data file
 * products.json). Nobody is logged in and nothing is paid: a ticket stays unscanned until a test
 * calls {@link #confirm}, which no request can reach.
 */
public class AccountRoutes {
    /** Answer codes: a ticket not scanned yet, a ticket that ran out, a token nobody holds. */
    static final int WAITING = 1;
    static final int EXPIRED = 2;
    static final int NOT_LOGGED_IN = 401;
    static final int NO_PRODUCT = 404;
    static final int EXPIRE_SECONDS = 300;
    static final int POLL_SECONDS = 1;

    private static AccountRoutes instance;

    private final JsonArray products = BackendServer.json("products.json").getAsJsonArray();
    private final Map<String, Ticket> tickets = new ConcurrentHashMap<>();
    /** Users by login token, and by the device key that first logged them in. */
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byDevice = new ConcurrentHashMap<>();
    private volatile String lastLoginTicket;
    private volatile String lastPayTicket;
    private volatile int expireSeconds = EXPIRE_SECONDS;

    private static class Ticket {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final boolean pay;
        final String session;
        final JsonObject product;
        final long expiresAt;
        volatile User user;

        Ticket(boolean pay, String session, JsonObject product, int expireSeconds) {
            this.expiresAt = System.currentTimeMillis() + expireSeconds * 1000L;
            this.pay = pay;
            this.session = session;
            this.product = product;
        }
    }

    private static class User {
        final String id = String.valueOf(100000 + (int) (Math.random() * 900000));
        volatile String token;
        /** End of the membership, unix seconds; 0: never a member. */
        volatile long memberUntil;
    }

    static void register(BackendServer server) {
        AccountRoutes routes = new AccountRoutes();
        instance = routes;
        server.route("/api/user/qr/login", r -> routes.issue(false, r.param("session"), null));
        server.route("/api/user/qr/status", routes::status);
        server.route("/api/user/info", routes::info);
        server.route("/api/user/logout", routes::logout);
        server.route("/api/pay/qr", r -> {
            JsonObject product = routes.product(r.param("pcode"));
            return product == null ? answer(NO_PRODUCT, "no such product", null) : routes.issue(true, r.param("session"), product);
        });
        server.route("/api/pay/h5", routes::h5);
        server.route("/api/products", routes::productList);
    }

    /** The account stand-in of the running backend stand-in. */
    public static AccountRoutes get() {
        return instance;
    }

    // ------------------------------------------------------------ what only a test may do

    /**
     * The viewer scans the ticket's QR (for a pay ticket: and pays): its session's user logs in,
     * and a pay ticket adds the product's days to the membership. Test-only; no route calls it.
     */
    public void confirm(String ticket) {
        Ticket t = tickets.get(ticket);
        if (t == null) {
            throw new IllegalArgumentException("no ticket " + ticket);
        }
        User user = byToken.get(t.session);
        if (user == null) {
            user = byDevice.computeIfAbsent(t.session, k -> new User());
        }
        if (user.token == null) {
            user.token = UUID.randomUUID().toString();
            byToken.put(user.token, user);
        }
        if (t.pay) {
            long now = System.currentTimeMillis() / 1000;
            user.memberUntil = Math.max(now, user.memberUntil) + t.product.get("days").getAsLong() * 86400;
        }
        t.user = user;
    }

    /** How long the tickets given out from now on last (test-only). */
    public void setExpireSeconds(int seconds) {
        expireSeconds = seconds;
    }

    /** The last login or pay ticket the stand-in gave out (null: none yet). */
    public String lastTicket(boolean pay) {
        return pay ? lastPayTicket : lastLoginTicket;
    }

    // ------------------------------------------------------------ answers

    private BackendServer.Reply issue(boolean pay, String session, JsonObject product) {
        if (session == null || session.isEmpty()) {
            return answer(NOT_LOGGED_IN, "no session", null);
        }
        Ticket t = new Ticket(pay, session, product, expireSeconds);
        tickets.put(t.id, t);
        if (pay) {
            lastPayTicket = t.id;
        } else {
            lastLoginTicket = t.id;
        }
        JsonObject data = new JsonObject();
        data.addProperty("ticket", t.id);
        data.addProperty("url", "https://account.example/" + (pay ? "pay" : "login") + "?ticket=" + t.id);
        data.addProperty("type", pay ? "pay" : "login");
        data.addProperty("pollingTime", POLL_SECONDS);
        data.addProperty("expire", expireSeconds);
        return answer(0, "ok", data);
    }

    private BackendServer.Reply status(BackendServer.Request r) {
        Ticket t = tickets.get(String.valueOf(r.param("ticket")));
        User user = t == null ? null : t.user;
        if (user != null) {
            JsonObject data = new JsonObject();
            data.addProperty("userId", user.id);
            data.addProperty("authorization", user.token);
            data.addProperty("type", t.pay ? "pay" : "login");
            return answer(0, "ok", data);
        }
        if (t == null || System.currentTimeMillis() > t.expiresAt) {
            return answer(EXPIRED, "expired", null);
        }
        return answer(WAITING, "waiting", null);
    }

    private BackendServer.Reply info(BackendServer.Request r) {
        User user = byToken.get(String.valueOf(r.param("token")));
        if (user == null) {
            return answer(NOT_LOGGED_IN, "not logged in", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.id);
        data.addProperty("name", "用户" + user.id);
        data.addProperty("headImgUrl", "");
        data.addProperty("equityTime", user.memberUntil);
        return answer(0, "ok", data);
    }

    private BackendServer.Reply logout(BackendServer.Request r) {
        User user = byToken.remove(String.valueOf(r.param("token")));
        if (user != null) {
            user.token = null;
        }
        return answer(0, "ok", null);
    }

    /** A web pay page for a logged-in viewer: its address holds a pay ticket of the viewer. */
    private BackendServer.Reply h5(BackendServer.Request r) {
        String token = r.param("token");
        if (token == null || !byToken.containsKey(token)) {
            return answer(NOT_LOGGED_IN, "not logged in", null);
        }
        JsonObject product = product(r.param("pcode"));
        if (product == null) {
            return answer(NO_PRODUCT, "no such product", null);
        }
        Ticket t = new Ticket(true, token, product, expireSeconds);
        tickets.put(t.id, t);
        lastPayTicket = t.id;
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://account.example/h5pay?ticket=" + t.id);
        return answer(0, "ok", data);
    }

    private BackendServer.Reply productList(BackendServer.Request r) {
        Product.ProductList.Builder out = Product.ProductList.newBuilder();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            out.addProducts(Product.MemberProduct.newBuilder().setPCode(p.get("pCode").getAsString())
                    .setName(p.get("name").getAsString()).setPrice(p.get("price").getAsLong()));
        }
        return BackendServer.Reply.proto(out.build().toByteArray());
    }

    /** The product with this code; an empty code names the first one. */
    private JsonObject product(String code) {
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            if (code == null || code.isEmpty() || p.get("pCode").getAsString().equals(code)) {
                return p;
            }
        }
        return null;
    }

    static BackendServer.Reply answer(int code, String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data);
        }
        return BackendServer.Reply.json(json);
    }
}
