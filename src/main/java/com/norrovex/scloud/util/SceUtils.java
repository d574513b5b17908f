/*
 * Static helpers for the SCE code: device and build fields, the active network type, the bundled
 * library's version, HTTP GET, JSON POST and file download, and MD5 of files or bytes as
 * lower-case hex. Each HTTP call gets its timeouts from open and its reply from readBody, and logs
 * a failure and returns null or false instead of throwing.
 */
package com.norrovex.scloud.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

public class SceUtils {

    /**
     * Milliseconds, used as both the connect and the read timeout of every connection opened here.
     */
    private static final int TIMEOUT = 5000;

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getHwType() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * @return ConnectivityManager.TYPE_* of the active network, -1 when offline
     */
    public static int getNetType(Context context) {
        // Any throwable from the connectivity lookup is reported as -1, the same as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // A network that is active but not connected also gives -1; a connected one gives its
            // ConnectivityManager.TYPE_* value.
            return info != null && info.isConnected() ? info.getType() : -1;
        } catch (Throwable t) {
            return -1;
        }
    }

    /**
     * The bundled engine library ships with the apk, so its version is the app's version code;
     * 0 when the apk has none.
     */
    public static long getBuiltinSoVersion(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // A missing native library directory, or no libplayer.so in it, means no bundled library,
        // so the version is 0.
        if (appInfo.nativeLibraryDir == null || !new File(appInfo.nativeLibraryDir, "libplayer.so").exists()) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return the response body, or null when the request failed
     */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // readBody returns the error body for codes of 400 and above, so a 404 page comes back
            // as a string, not null.
            return readBody(conn);
        } catch (IOException e) {
            SceLog.error("[SceUtils.httpGet] " + url + ": " + e);
            return null;
        } finally {
            // disconnect runs on success and failure alike; conn is null only when open itself
            // threw.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Posts a json body; @return the response body, or null when the request failed
     */
    public static String httpPost(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            try {
                // A null body is sent as an empty one.
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            return readBody(conn);
        } catch (IOException e) {
            SceLog.error("[SceUtils.httpPost] " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads url into file, un-gzipping it when gzip is set; a failed download leaves no file.
     */
    public static boolean downloadFile(String url, boolean gzip, File file) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Any code but 200, even another success code, fails the download before the file is
            // opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SceLog.error("[SceUtils.downloadFile] " + url + ": http " + conn.getResponseCode());
                return false;
            }
            InputStream in = conn.getInputStream();
            // A body that is not gzip makes the GZIPInputStream constructor throw an IOException,
            // which lands in the catch below.
            if (gzip) {
                in = new GZIPInputStream(in);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (IOException e) {
            SceLog.error("[SceUtils.downloadFile] " + url + ": " + e);
            // Any IOException deletes the file at this path, including one that existed before the
            // call.
            file.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * @return lower-case hex md5 of the file, or null when it cannot be read
     */
    public static String fileMd5(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Reads in 8 KB blocks, so a large file is hashed without loading it whole.
                while ((n = in.read(buf)) != -1) {
                    md5.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return toHex(md5.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // An unreadable file and a missing MD5 provider both give null.
            return null;
        }
    }

    /**
     * Request signature: lower-case hex md5 of data.
     */
    public static String computeSign(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Without an MD5 provider the sign comes back empty, not null as in fileMd5.
            return "";
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Codes of 400 and up carry their body on the error stream; getInputStream throws for
        // them.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        // getErrorStream is null when the server sent no body, which gives an empty string.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        // The bytes are decoded as UTF-8 whatever charset the server declared.
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, printed as ff; %02x
            // pads 10 to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
