/*
 * Runs one scripted session and reports what it ends on. Host creates the app; the launcher starts
 * and gets the "load" settle time. The -Dam commands and -Dkeys keys are then replayed in order
 * and the "wait" time is settled. Finally the top activity, the visible texts and the shown toasts
 * are printed, and the window is drawn to a PNG.
 */
package com.system.miui.cool.iptv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start under Robolectric (run by the "start" profile, see README): the
 * Application, then the launcher activity; then the am-style commands of -Dam (";"-separated) and
 * the keys of -Dkeys (","-separated) in order; prints the texts on screen and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartApp {

    @org.junit.BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void start() throws Exception {
        Host host = new Host();
        System.out.println("started " + host.app.getPackageName() + " "
                + host.app.getPackageManager().getPackageInfo(host.app.getPackageName(), 0).versionName
                + " (" + host.app.getClass().getName() + ")");
        // Settle time after launch and after each "start " command; 1500 unless -Dload is given.
        long load = Long.getLong("load", 1500);
        host.launch();
        host.settle(load);
        String am = System.getProperty("am", "");
        // An unset or empty property splits into one empty string, which the blank check skips, so
        // no command runs.
        for (String command : am.split(";")) {
            if (!command.trim().isEmpty()) {
                System.out.println("> am " + command.trim());
                // Trimming applies only to the check and the printout; Host receives the command
                // as it was written between the semicolons.
                host.am(command);
                // Only commands that start an activity get the load time; other commands are
                // followed directly by the next command.
                if (command.trim().startsWith("start ")) {
                    host.settle(load);
                }
            }
        }
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            if (!key.trim().isEmpty()) {
                System.out.println("> key " + key.trim());
                host.key(key);
            }
        }
        // A final settle, 1000 unless -Dwait is given, so the effects of the last key show in the
        // report.
        host.settle(Long.getLong("wait", 1000));
        // top() may be null when no activity is in front; the report then prints "no activity".
        System.out.println("screen: " + (host.top() == null ? "no activity" : host.top().getClass().getName()));
        for (String text : host.texts()) {
            // Newlines become spaces so each on-screen text stays on one report line.
            System.out.println("  | " + text.replace('\n', ' '));
        }
        for (android.widget.Toast toast : org.robolectric.Shadows.shadowOf(host.app).getShownToasts()) {
            // The toast's text is read from the "text" field of its Robolectric shadow by
            // reflection.
            Object text = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text");
            System.out.println("  toast: " + text);
        }
        // A relative path, so the file lands under target/ of the working directory the test runs
        // in.
        File png = new File("target/screen.png");
        host.screenshot(png);
        System.out.println("window drawn to " + png.getPath());
    }
}
