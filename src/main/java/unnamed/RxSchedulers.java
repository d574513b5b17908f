package unnamed;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Schedulers of the screen's subscriptions.
 */
public class RxSchedulers {

    /** The UI thread. */
    public static Scheduler mainThread() {
        // Subscribers observing here may touch views.
        return AndroidSchedulers.mainThread();
    }
}
