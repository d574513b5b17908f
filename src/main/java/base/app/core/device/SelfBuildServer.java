/*
 * Serves a one-page HTTP form on a free port of this device. start opens the listening socket
 * once, runs the accept loop on a daemon thread and returns the address, built from the first
 * site-local IPv4 address. Connections are handled one after another: a GET gets the form, and a
 * POST has its body read by Content-Length and parsed into name and address pairs. Those pairs go
 * to the listener on the server thread before the reply is written. stop closes the socket, which
 * ends the loop.
 */
package base.app.core.device;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The page on the local network where the viewer adds self-built channels from a phone or a
 * computer: GET shows a form, POST takes its lines ("名称,播放地址", one channel a line) and
 * hands them on. It runs on this device until stopped.
 */
public class SelfBuildServer {
    private static final String TAG = "SelfBuildServer";
    private static final String FORM = "<html><head><meta charset=\"utf-8\"><title>自建频道</title></head><body>"
            + "<form method=\"post\"><p>每行一个频道：名称,播放地址</p>"
            + "<textarea name=\"list\" rows=\"12\" cols=\"60\"></textarea><br>"
            + "<input type=\"submit\" value=\"添加\"></form></body></html>";

    /** Takes the channels a viewer sent, as name and address pairs. */
    public interface UploadListener {
        void onUploaded(List<String[]> channels);
    }

    private final UploadListener listener;
    private ServerSocket socket;

    public SelfBuildServer(UploadListener listener) {
        this.listener = listener;
    }

    /** Starts serving if it is not already; returns the page's address. */
    public synchronized String start() throws IOException {
        if (socket == null) {
            // Port 0 lets the system pick any free port, so the address that start returns is the
            // only way to learn it.
            final ServerSocket server = new ServerSocket(0);
            socket = server;
            // The loop gets this socket as a local, so it keeps serving its own socket even after
            // stop clears the field or a later start makes a new one.
            Thread thread = new Thread(() -> serve(server), TAG);
            // A daemon thread does not keep the process alive once everything else has ended.
            thread.setDaemon(true);
            thread.start();
        }
        return "http://" + localAddress() + ":" + socket.getLocalPort() + "/";
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                // Closing makes the blocked accept throw, so serve sees isClosed and leaves its
                // loop.
                socket.close();
            } catch (IOException ignored) {
                // Closed already.
            }
            socket = null;
        }
    }

    private void serve(ServerSocket server) {
        while (!server.isClosed()) {
            // Try-with-resources closes each connection after its one reply, which matches the
            // "Connection: close" header.
            try (Socket client = server.accept()) {
                handle(client);
            } catch (IOException e) {
                // Once stop has closed the socket, the failing accept is expected, so only errors
                // on an open socket are logged.
                if (!server.isClosed()) {
                    Log.w(TAG, "request failed: " + e.getMessage());
                }
            }
        }
    }

    private void handle(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        int length = 0;
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                // The 15 characters cut off are "content-length:", so "Content-Length: 42" gives
                // 42.
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        String body = FORM;
        if (requestLine.startsWith("POST")) {
            char[] chars = new char[length];
            int read = 0;
            while (read < length) {
                int n = in.read(chars, read, length - read);
                // A client that closes early ends the read, and only the characters read so far
                // are parsed.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            List<String[]> channels = parse(new String(chars, 0, read));
            // The listener runs here, on the server thread, before the reply is sent.
            listener.onUploaded(channels);
            body = "<html><head><meta charset=\"utf-8\"></head><body><p>已添加 " + channels.size()
                    + " 个频道</p><a href=\"/\">继续添加</a></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        // The length sent counts the UTF-8 bytes of the body, which are more than its characters
        // for the Chinese text.
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** The form's "list" field, one "name,address" a line; lines without both are left out. */
    static List<String[]> parse(String form) throws IOException {
        String list = null;
        for (String field : form.split("&")) {
            if (field.startsWith("list=")) {
                // Fields are split on "&" before decoding, so an encoded "&" inside the list stays
                // in it; if "list=" appears twice, the last one wins.
                list = URLDecoder.decode(field.substring(5), "UTF-8");
            }
        }
        List<String[]> channels = new ArrayList<>();
        if (list == null) {
            return channels;
        }
        for (String entry : list.split("\\r?\\n")) {
            int comma = entry.indexOf(',');
            // The comma must follow a non-empty name and come before the last character. "ab,c"
            // has its comma at 1 and a trimmed length of 4, and 1 < 3, so it is kept. "ab," has
            // its comma at 2, and 2 < 2 fails, so it is dropped.
            if (comma > 0 && comma < entry.trim().length() - 1) {
                channels.add(new String[]{entry.substring(0, comma).trim(), entry.substring(comma + 1).trim()});
            }
        }
        return channels;
    }

    /** This device's address on the local network (IPv4), else the loopback address. */
    private static String localAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A four-byte address is IPv4, and the first site-local one found wins.
                    if (address.isSiteLocalAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "no network address: " + e.getMessage());
        }
        return "127.0.0.1";
    }
}
