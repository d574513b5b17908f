package common.base.core.util;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import d.n.a.b0.ThreadUtil;

/**
 * Which QR image view is waiting for which QR slot (a location key such as "rightAd" or
 * "product"). A view is bound while it loads or shows a QR for that key; late answers and refresh
 * loops check the binding before they draw. This class loads no images (that is
 * {@link d.n.a.n.ImageLoader}).
 */
public class QrSlotBinder {
    private static final QrSlotBinder INSTANCE = new QrSlotBinder();

    /** Bound views and their keys; a view that is gone drops out by itself. */
    private final Map<ImageView, String> bindings = new WeakHashMap<>();

    private QrSlotBinder() {
    }

    public static QrSlotBinder getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the view to the key and shows the loading placeholder in it until a QR is drawn.
     */
    public void showLoading(ImageView view, String key) {
        if (view == null) {
            return;
        }
        synchronized (this) {
            // The binding is made at once on the caller's thread, so isBound is true right away.
            // Only the drawing goes to the main thread.
            bindings.put(view, key);
        }
        onMain(() -> {
            // If the placeholder is animated, its animation is started.
            view.setImageResource(android.R.drawable.ic_popup_sync);
            Drawable drawable = view.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        });
    }

    /**
     * Unbinds the view and clears its image, so that neither the placeholder nor an old code stays
     * on screen and later answers for it are dropped.
     */
    public void release(ImageView view) {
        if (view == null) {
            return;
        }
        synchronized (this) {
            // Unbound first, so an answer arriving before the image is cleared already finds the
            // view free.
            bindings.remove(view);
        }
        onMain(() -> {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            }
            view.setImageDrawable(null);
        });
    }

    /** Whether the view is still bound to a QR slot. */
    public synchronized boolean isBound(ImageView view) {
        // A null view is never bound.
        return view != null && bindings.containsKey(view);
    }

    /** Whether some view is bound to the key. */
    public synchronized boolean isKeyBound(String key) {
        // Scans every binding. Several views may share one key.
        return bindings.containsValue(key);
    }

    /** Whether the slot is free, so a QR should be loaded for it again. */
    public boolean shouldShow(String key) {
        // False while any view at all is bound to the key.
        return !isKeyBound(key);
    }

    private static void onMain(Runnable task) {
        // On the main thread the view changes at once. From other threads the change is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ThreadUtil.getInstance().runOnMain(task);
        }
    }
}
