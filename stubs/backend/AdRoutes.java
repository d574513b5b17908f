package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.io.ByteArrayOutputStream;

import api.live.Advertisement;

/**
 * Stand-in for the backend's ad and rights service (not available): the ads scheduled for a
 * channel (data file ads.json), a channel's rights (rights.json), and the images and media the ads
 * name, as plain placeholders.
 */
public class AdRoutes {
    private final JsonObject ads = BackendServer.json("ads.json").getAsJsonObject();
    private final JsonObject rights = BackendServer.json("rights.json").getAsJsonObject();
    private final BackendServer server;

    private AdRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        AdRoutes routes = new AdRoutes(server);
        server.route("/api/ads", routes::ads);
        server.route("/api/rights", routes::rights);
        server.route("/img/", r -> new BackendServer.Reply(200, "image/png", solidPng(r.path)));
        // Labelled video/mp4, but the body is only the text "media " plus the path, not an MP4
        // container; a client that decodes it gets no playable media.
        server.route("/media/", r -> new BackendServer.Reply(200, "video/mp4", ("media " + r.path).getBytes(StandardCharsets.UTF_8)));
    }

    /** The channel's pop-up ads and screen ad ({@code Advertisement.AdList}); none for other channels. */
    private BackendServer.Reply ads(BackendServer.Request r) {
        Advertisement.AdList.Builder out = Advertisement.AdList.newBuilder();
        JsonObject channel = ads.has(String.valueOf(r.param("pid"))) ? ads.getAsJsonObject(r.param("pid")) : null;
        if (channel != null) {
            for (JsonElement e : channel.getAsJsonArray("ads")) {
                out.addAds(ad(e.getAsJsonObject()));
            }
            if (channel.has("screenAd")) {
                JsonObject s = channel.getAsJsonObject("screenAd");
                out.setScreenAd(Advertisement.ScreenAd.newBuilder().setCode(s.get("code").getAsString())
                        .setUrl(server.baseUrl() + s.get("url").getAsString()));
            }
        }
        return BackendServer.Reply.proto(out.build().toByteArray());
    }

    private Advertisement.Ad ad(JsonObject a) {
        Advertisement.Ad.Builder ad = Advertisement.Ad.newBuilder()
                .setCode(a.get("code").getAsString())
                .setType(Advertisement.AdType.valueOf(a.get("type").getAsString()))
                .setPos(Advertisement.Pos.newBuilder().setPos(Advertisement.PosType.valueOf(a.get("pos").getAsString())))
                .setWide(a.get("wide").getAsInt())
                .setHigh(a.get("high").getAsInt())
                .setUrl(server.baseUrl() + a.get("url").getAsString())
                .setDuration(a.get("duration").getAsInt())
                .setDelay(a.get("delay").getAsInt());
        if (a.has("qr")) {
            ad.setQr(Advertisement.Qr.newBuilder().setPcode(a.getAsJsonObject("qr").get("pcode").getAsString()));
        }
        if (a.has("jump")) {
            JsonObject j = a.getAsJsonObject("jump");
            ad.setJump(Advertisement.Jump.newBuilder().setType(Advertisement.JumpType.valueOf(j.get("type").getAsString()))
                    .setValue(j.get("value").getAsString()));
        }
        return ad.build();
    }

    /** A channel's rights; the image is given as a full address. */
    private BackendServer.Reply rights(BackendServer.Request r) {
        JsonObject data = rights.has(String.valueOf(r.param("pid")))
                ? rights.getAsJsonObject(r.param("pid")).deepCopy() : new JsonObject();
        if (data.has("image")) {
            data.addProperty("image", server.baseUrl() + data.get("image").getAsString());
        }
        return AccountRoutes.answer(0, "ok", data);
    }

    /** A 16x9 PNG of one colour taken from the name, so each placeholder image tells itself apart. */
    static byte[] solidPng(String name) {
        int rgb = name.hashCode() | 0x404040;
        int w = 16;
        int h = 9;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
