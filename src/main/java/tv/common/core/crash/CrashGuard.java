/*
 * Records uncaught exceptions in a crash.log file in the app's files directory, and can later send
 * that file to the backend. install makes a CrashGuard the process's default handler and keeps
 * whichever handler was there before. Each crash is appended with its time and thread name, then
 * passed on to that earlier handler. uploadLog reads the same file and reports the outcome with a
 * toast.
 */
package tv.common.core.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.common.base.AppContext;
import common.app.core.net.HttpHelper;
import d.n.a.b0.ThreadUtil;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import shared.base.core.util.ToastUtil;

/**
 * Writes an uncaught exception to the app's crash log file before the default handler ends the
 * process.
 */
public class CrashGuard implements Thread.UncaughtExceptionHandler {
    private final File logFile;
    private final Thread.UncaughtExceptionHandler next;

    /**
     * Keeps the handler that was the default at install time, or null if there was none, so that a
     * crash still reaches it after being logged.
     */
    private CrashGuard(Context context, Thread.UncaughtExceptionHandler next) {
        this.logFile = new File(context.getFilesDir(), "crash.log");
        this.next = next;
    }

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second install returns here; otherwise the new guard would chain to the old one and
        // each crash would be written twice.
        if (current instanceof CrashGuard) {
            return;
        }
        // The application context is used because the handler stays in place for the whole
        // process.
        Thread.setDefaultUncaughtExceptionHandler(new CrashGuard(context.getApplicationContext(), current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // Opened in append mode, so earlier crashes stay in the file.
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + thread.getName());
            error.printStackTrace(out);
        } catch (Exception e) {
            // A failed write is only logged, so the earlier handler below is still reached.
            Log.e("CrashGuard", "crash log not written", e);
        }
        if (next != null) {
            next.uncaughtException(thread, error);
        }
    }

    /** Sends the crash log to the backend (the about page's "上传日志") and tells how it went. */
    public static void uploadLog() {
        final Context context = AppContext.context;
        String url = ApiBuilder.getInstance().getConfig().url("/api/log");
        // Must name the same file that logFile points to.
        File file = new File(context.getFilesDir(), "crash.log");
        if (url == null || !file.exists()) {
            ToastUtil.showToast(context, "暂无日志");
            return;
        }
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), file)).build();
        HttpHelper.enqueue(request, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) {
                // Toasts go through runOnMain so they are shown on the main thread.
                ThreadUtil.getInstance().runOnMain(() -> ToastUtil.showToast(context, "日志上传成功"));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtil.getInstance().runOnMain(() -> ToastUtil.showToast(context, "日志上传失败"));
            }
        });
    }
}
