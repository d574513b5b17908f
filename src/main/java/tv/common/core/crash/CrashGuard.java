package tv.common.core.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to the app's crash log file before the default handler ends the
 * process.
 */
public class CrashGuard implements Thread.UncaughtExceptionHandler {
    private final File logFile;
    private final Thread.UncaughtExceptionHandler next;

    private CrashGuard(Context context, Thread.UncaughtExceptionHandler next) {
        this.logFile = new File(context.getFilesDir(), "crash.log");
        this.next = next;
    }

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof CrashGuard) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashGuard(context.getApplicationContext(), current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " " + thread.getName());
            error.printStackTrace(out);
        } catch (Exception e) {
            Log.e("CrashGuard", "crash log not written", e);
        }
        if (next != null) {
            next.uncaughtException(thread, error);
        }
    }
}
