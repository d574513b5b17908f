/*
 * Plays the Android system's part for the app under Robolectric. It keeps its own stack of
 * activity controllers and a map of service controllers keyed by class name. It feeds them the
 * starts the app queued with ShadowApplication and tears down activities the app finished. settle
 * is the loop every other action ends in: it idles the main looper, serves queued work, and
 * otherwise sleeps briefly and advances the looper clock so background threads such as network
 * calls progress. A static SecurityManager turns System.exit into ProcessExit, but only while
 * trapExit is set. Constructing a Host resets process-wide state, and screen reads go through
 * WindowManagerGlobal's root views.
 */
package com.system.miui.cool.iptv;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part, under Robolectric: starts the activities and services the app asks
 * for, delivers remote keys to the top window and am-style commands, lets the main thread and the
 * network run, and reads what is on screen. It does nothing of the program's own work.
 */
public class Host {
    /**
     * The application Robolectric set up for the running test.
     */
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in start order, newest last. Finished activities stay listed and top() skips them; an
     * entry is removed only when its teardown ended in a process exit.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Keyed by class name, so starting or binding a service again reuses its controller, and
     * onCreate runs once per Host.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Counts start commands across all services, so the first one gets 1.
     */
    private int startId;
    /** Set once the app ended its process (System.exit), which the host records instead. */
    public boolean exited;

    /** The exit the host stands in for: it unwinds the call instead of ending the test JVM. */
    public static class ProcessExit extends SecurityException {
        ProcessExit(int status) {
            super("process exit " + status);
        }
    }

    /**
     * Read by checkExit on whichever thread calls System.exit. It is true only while a key is
     * dispatched or a finished activity is torn down, so an exit at any other time proceeds.
     */
    private static volatile boolean trapExit;

    static {
        // Installed once, when the class loads. checkPermission allows everything, so exits are
        // the only calls ever stopped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (trapExit) {
                    throw new ProcessExit(status);
                }
            }
        });
    }

    public Host() {
        // A new host is a new process: what the last test's process left in memory that
        // Robolectric keeps (the local broadcast registry, whether a home screen shows) is dropped.
        try {
            // Nulls the LocalBroadcastManager singleton by reflection, so the next getInstance
            // builds a new one without the previous test's receivers.
            Field lbm = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            lbm.setAccessible(true);
            lbm.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reset the same way, so no test starts with a home screen already marked as showing.
        shared.base.core.util.HomeState.setShowing(false);
        // A device has an Android id.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f3c9a27e1b04d68");
        // The device plays what the network serves: a stream address that answers is playable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> reachable(sourceUrl(source))
                ? new ShadowMediaPlayer.MediaInfo(3_600_000, 0) : null);
    }

    /**
     * Reads the private dataSource field of Robolectric's DataSource, which is expected to hold
     * the address as a String.
     */
    private static String sourceUrl(org.robolectric.shadows.util.DataSource source) {
        try {
            Field f = source.getClass().getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any exception, from a malformed address to a refused connection, counts as unreachable, and
     * only status 200 counts as reachable.
     */
    private static boolean reachable(String url) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // HEAD asks for the status without a body. When the address is the backend's, these
            // requests appear in its log next to the app's own.
            c.setRequestMethod("HEAD");
            c.setConnectTimeout(2000);
            try {
                return c.getResponseCode() == 200;
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the backend stand-in on the port the app's setting names. */
    public static backend.BackendServer backend() {
        try {
            return backend.BackendServer.start(backend.BackendServer.DEFAULT_PORT);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the launcher activity, if the manifest names one. */
    public Host launch() {
        // Tries the ordinary launcher intent first and the leanback one second. With neither,
        // nothing starts, though the 300 ms settle still runs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        }
        if (launch != null) {
            startActivity(launch);
        }
        settle(300);
        return this;
    }

    public Activity top() {
        // Scans from newest to oldest and returns the first activity that is neither finishing nor
        // destroyed, or null when there is none.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public Activity startActivity(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            // An implicit intent is resolved to a default-category activity, and a copy gets that
            // component. If nothing resolves, the start is logged and null is returned.
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null) {
                System.out.println("host: no activity for " + intent);
                return null;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent = new Intent(intent).setComponent(cn);
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
            // Single top: the activity on top takes the intent itself (onNewIntent), paused around it as on Android.
            ActivityController<? extends Activity> top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            // The top controller is reused only when the intent asks for single top and that
            // activity has the same class and is not finishing. Otherwise a new instance is
            // stacked, even for the same class.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top != null
                    && top.get().getClass() == cls && !top.get().isFinishing()) {
                System.out.println("host: new intent to " + cn.getShortClassName());
                top.pause().newIntent(intent).resume();
                return top.get();
            }
            System.out.println("host: start activity " + cn.getShortClassName());
            // Added to the stack before setup, which takes the activity through create, start,
            // resume and visible. Activities it starts in turn are queued and picked up by settle.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            activities.add(c);
            c.setup();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public Service startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            // Service intents resolve with no flags, and an unresolved one is logged and gives
            // null.
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null) {
                System.out.println("host: no service for " + intent);
                return null;
            }
            cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
        }
        System.out.println("host: start service " + cn.getShortClassName() + " " + intent.getAction());
        ServiceController<? extends Service> c = services.get(cn.getClassName());
        try {
            // The first start builds and creates the service. Later starts only hand the new
            // intent to the same instance.
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName()), intent);
                services.put(cn.getClassName(), c);
                c.create();
            } else {
                c.withIntent(intent);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Each start command gets flags 0 and the next id, so the second start of any service gets
        // 2.
        c.startCommand(0, ++startId);
        return c.get();
    }

    /** Binds a service as another app does (created once, then onBind) and gives its binder. */
    @SuppressWarnings("unchecked")
    public android.os.IBinder bind(Intent intent) {
        // The intent must name its component, since unlike startService nothing is resolved here.
        String cls = intent.getComponent().getClassName();
        System.out.println("host: bind service " + intent.getComponent().getShortClassName());
        ServiceController<? extends Service> c = services.get(cls);
        try {
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(cls), intent);
                services.put(cls, c);
                c.create();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // onBind runs on every bind, and its binder is not kept.
        return c.get().onBind(intent);
    }

    /** One transaction on a bound service's binder: an optional String argument; prints the answer. */
    private void call(android.os.IBinder binder, int code, String arg) {
        android.os.Parcel data = android.os.Parcel.obtain();
        android.os.Parcel reply = android.os.Parcel.obtain();
        try {
            // The interface token goes first, as a binder stub checks it before reading arguments.
            // The String follows only when one is given.
            data.writeInterfaceToken(binder.getInterfaceDescriptor());
            if (arg != null) {
                data.writeString(arg);
            }
            binder.transact(code, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the value is read.
            reply.readException();
            System.out.println("host: call " + code + " -> " + answer(reply));
        } catch (android.os.RemoteException e) {
            System.out.println("host: call " + code + " failed: " + e);
        } finally {
            // Both parcels go back to the pool whatever happened.
            data.recycle();
            reply.recycle();
        }
    }

    /** A reply's value: nothing, a String (null too) or, where no String stands, an int. */
    private static String answer(android.os.Parcel reply) {
        // An empty reply means the call returned nothing. Otherwise a String is read, and if that
        // throws, the position is rewound and an int is read instead.
        if (reply.dataAvail() == 0) {
            return "done";
        }
        int start = reply.dataPosition();
        try {
            return String.valueOf(reply.readString());
        } catch (RuntimeException e) {
            reply.setDataPosition(start);
            return String.valueOf(reply.readInt());
        }
    }

    public Service service(Class<? extends Service> cls) {
        // Null when the service was never started or bound on this Host.
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : c.get();
    }

    /** Runs the main thread and what the app asked the host for, for at least the given time. */
    /** Settles until the condition holds, for at most millis; whether it holds. */
    public boolean await(java.util.function.BooleanSupplier condition, long millis) {
        // Time is SystemClock uptime, which settle advances, so millis is counted on that clock.
        // The final check lets a condition met during the last settle still count.
        long end = SystemClock.uptimeMillis() + millis;
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < end) {
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /**
     * Each round idles the main looper, starts queued services before queued activities, and tears
     * down finishing activities. A round that did nothing sleeps 20 ms of real time, letting
     * network and other threads run, and advances the main looper clock 20 ms; rounds that did
     * work leave the clock alone. The loop ends once uptime reaches end, so with nothing pending
     * settle(100) runs about five idle rounds.
     */
    public void settle(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        ShadowApplication sa = shadowOf(app);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            boolean worked = false;
            Intent next;
            while ((next = sa.getNextStartedService()) != null) {
                startService(next);
                worked = true;
            }
            while ((next = sa.getNextStartedActivity()) != null) {
                startActivity(next);
                worked = true;
            }
            // Iterates over a copy because a teardown that ends the process removes its controller
            // from the list.
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                if (c.get().isFinishing() && !c.get().isDestroyed()) {
                    try {
                        trapExit = true;
                        // Runs pause, stop, destroy in that order with exits trapped. A
                        // System.exit in one of these callbacks becomes ProcessExit and drops the
                        // controller.
                        c.pause().stop().destroy();
                    } catch (ProcessExit e) {
                        exited = true;
                        System.out.println("host: the app ended its process");
                        activities.remove(c);
                    } finally {
                        trapExit = false;
                    }
                    worked = true;
                }
            }
            if (!worked) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the settle at once, without the final idle.
                    return;
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
        } while (SystemClock.uptimeMillis() < end);
        // A last idle runs whatever came due during the final round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases a remote key, by its KeyEvent name without "KEYCODE_". */
    public void key(String name) {
        // For example, "DPAD_CENTER" becomes KEYCODE_DPAD_CENTER and "1" becomes KEYCODE_1. A name
        // Android does not know is rejected.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.trim());
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("unknown key " + name);
        }
        // Keys go to the topmost window that takes focus, such as a dialog above the activity.
        // Without one, the key is dropped.
        View target = topWindow();
        if (target == null) {
            System.out.println("host: no window for key " + name);
            return;
        }
        leaveTouchMode(target);
        long now = SystemClock.uptimeMillis();
        try {
            trapExit = true;
            // Down and up carry the same time and no repeat. Focus moves only when no view handled
            // the down, and the up is sent either way.
            if (!target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0))) {
                moveFocus(target, code);
            }
            target.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        } catch (ProcessExit e) {
            exited = true;
            System.out.println("host: the app ended its process");
            return;
        } finally {
            trapExit = false;
        }
        // This makes keys sent one after another at least 100 ms apart.
        settle(100);
    }

    /** A key press takes the window out of touch mode, as on a device. */
    private static void leaveTouchMode(View window) {
        try {
            // getViewRootImpl and ensureTouchMode are hidden, so both are reached by reflection;
            // passing false leaves touch mode.
            Object root = View.class.getMethod("getViewRootImpl").invoke(window);
            java.lang.reflect.Method ensure = root.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
            ensure.setAccessible(true);
            ensure.invoke(root, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A D-pad key no view took moves the focus, as the window does on a device. */
    private static void moveFocus(View window, int code) {
        int direction;
        // Only the four D-pad directions move focus; any other unhandled key is ignored.
        switch (code) {
            case KeyEvent.KEYCODE_DPAD_UP: direction = View.FOCUS_UP; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: direction = View.FOCUS_DOWN; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: direction = View.FOCUS_LEFT; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: direction = View.FOCUS_RIGHT; break;
            default: return;
        }
        View focused = window.findFocus();
        // The search starts from the focused view. With nothing focused, or no other view found in
        // that direction, focus stays where it is.
        View next = focused == null ? null : focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
    }

    /**
     * Runs one am-style command: start|startservice|broadcast [-a ACTION] [-n COMPONENT] [-d DATA]
     * [-p PACKAGE] [--es|--ei|--el|--ez KEY VALUE]...; "key NAME" presses a key. As another app
     * would: "bind -n COMPONENT [--ei call CODE [--es arg TEXT]]" binds a service and makes one
     * call on its binder; "insert -d URI --es KEY VALUE..." inserts into a provider; "query -d URI"
     * prints a provider's rows.
     */
    public void am(String command) {
        List<String> t = tokens(command);
        if (t.isEmpty()) {
            return;
        }
        String verb = t.get(0);
        // key is handled before any intent is built, so its one argument is a key name, not an
        // option.
        if (verb.equals("key")) {
            key(t.get(1));
            return;
        }
        Intent intent = new Intent();
        // Options may come in any order, and each consumes its value tokens by advancing i. A
        // missing value throws IndexOutOfBoundsException, and an unknown option throws
        // IllegalArgumentException.
        for (int i = 1; i < t.size(); i++) {
            String o = t.get(i);
            switch (o) {
                case "-a": intent.setAction(t.get(++i)); break;
                case "-d": intent.setData(android.net.Uri.parse(t.get(++i))); break;
                case "-p": intent.setPackage(t.get(++i)); break;
                case "-c": intent.addCategory(t.get(++i)); break;
                case "-n": {
                    String n = t.get(++i);
                    String pkg = n.substring(0, n.indexOf('/'));
                    String cls = n.substring(n.indexOf('/') + 1);
                    // A class starting with a dot is taken relative to the package, so
                    // com.example/.Main names com.example.Main. A full class name is kept as
                    // given.
                    intent.setComponent(new ComponentName(pkg, cls.startsWith(".") ? pkg + cls : cls));
                    break;
                }
                case "--es": intent.putExtra(t.get(++i), t.get(++i)); break;
                case "--ei": intent.putExtra(t.get(++i), Integer.parseInt(t.get(++i))); break;
                case "--el": intent.putExtra(t.get(++i), Long.parseLong(t.get(++i))); break;
                case "--ez": intent.putExtra(t.get(++i), Boolean.parseBoolean(t.get(++i))); break;
                case "--activity-single-top": intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); break;
                default: throw new IllegalArgumentException("unknown am option " + o);
            }
        }
        switch (verb) {
            case "start": startActivity(intent); break;
            case "startservice": startService(intent); break;
            case "broadcast": app.sendBroadcast(intent); break;
            case "bind": {
                android.os.IBinder binder = bind(intent);
                // A binder call is made only when a call code is given. The arg extra is null when
                // absent, and then no String is written.
                if (intent.hasExtra("call")) {
                    call(binder, intent.getIntExtra("call", 0), intent.getStringExtra("arg"));
                }
                break;
            }
            case "insert": {
                android.content.ContentValues values = new android.content.ContentValues();
                // Every extra is read as a String, so insert values must be given with --es.
                for (String k : intent.getExtras().keySet()) {
                    values.put(k, intent.getStringExtra(k));
                }
                System.out.println("host: insert -> " + app.getContentResolver().insert(intent.getData(), values));
                break;
            }
            case "query":
                // A null cursor prints nothing, and try-with-resources closes a non-null one.
                try (android.database.Cursor c = app.getContentResolver().query(intent.getData(), null, null, null, null)) {
                    while (c != null && c.moveToNext()) {
                        StringBuilder row = new StringBuilder("host: row");
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            row.append(' ').append(c.getColumnName(i)).append('=').append(c.getString(i));
                        }
                        System.out.println(row);
                    }
                }
                break;
            default: throw new IllegalArgumentException("unknown am verb " + verb);
        }
        // Every verb except key ends with 400 ms of settling, so the app has handled the command
        // before the caller checks.
        settle(400);
    }

    /**
     * Splits on whitespace outside quotes. A single or double quote toggles quoting and is not
     * kept, and either quote closes either. So name 'My TV' gives name and My TV, and '' gives an
     * empty token.
     */
    private static List<String> tokens(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char ch : s.trim().toCharArray()) {
            if (ch == '"' || ch == '\'') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(ch) && !quoted) {
                if (any) {
                    out.add(b.toString());
                }
                b.setLength(0);
                any = false;
            } else {
                b.append(ch);
                any = true;
            }
        }
        if (any) {
            out.add(b.toString());
        }
        return out;
    }

    /** The app's window roots, bottom first. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            // mViews holds root views in the order they were added, so bottom first. Detached or
            // not visible roots are dropped from the copy.
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            views.removeIf(v -> !v.isAttachedToWindow() || v.getVisibility() != View.VISIBLE);
            return views;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top window that takes keys (as on a device, one flagged not focusable does not). */
    public View topWindow() {
        List<View> w = windows();
        for (int i = w.size() - 1; i >= 0; i--) {
            android.view.ViewGroup.LayoutParams lp = w.get(i).getLayoutParams();
            // A root whose params are not WindowManager params counts as focusable.
            if (!(lp instanceof android.view.WindowManager.LayoutParams)
                    || (((android.view.WindowManager.LayoutParams) lp).flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return w.get(i);
            }
        }
        return null;
    }

    /** The texts shown on screen, window by window. */
    public List<String> texts() {
        // Texts come in window order and, within a window, each parent before its children in
        // child order. Repeated texts appear repeatedly.
        List<String> out = new ArrayList<>();
        for (View root : windows()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not shown, whether itself or through an ancestor, is skipped along with
        // all its children.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the windows, bottom first, into a PNG of the screen's size. */
    public void screenshot(File file) throws Exception {
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            // A root that was never laid out is measured within the screen and laid out at its
            // measured size so that it can draw.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            // A window is centred by default, then its gravity overrides that. On a 1920 by 1080
            // screen, a 400 by 200 window sits at 760, 440. LEFT with x 20 puts its left edge at
            // 20, and RIGHT with x 20 puts it at 1500.
            int x = (w - root.getWidth()) / 2;
            int y = (h - root.getHeight()) / 2;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                int gravity = lp.gravity;
                if ((gravity & android.view.Gravity.LEFT) == android.view.Gravity.LEFT) {
                    x = lp.x;
                } else if ((gravity & android.view.Gravity.RIGHT) == android.view.Gravity.RIGHT) {
                    x = w - root.getWidth() - lp.x;
                }
                if ((gravity & android.view.Gravity.TOP) == android.view.Gravity.TOP) {
                    y = lp.y;
                } else if ((gravity & android.view.Gravity.BOTTOM) == android.view.Gravity.BOTTOM) {
                    y = h - root.getHeight() - lp.y;
                }
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates any missing parent folders before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
