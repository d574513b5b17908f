package shared.base.core.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import shared.base.core.ChannelFragment;
import shared.base.core.DialogController;

/**
 * Puts the home screen's pages in place: child pages over the screen, which BACK closes first.
 */
public class FragmentHelper {
    private static final String CHILD_TAG = "child_content";
    private static final String CHANNEL_TAG = "channel_list";

    /** Told a yes/no outcome, e.g. whether a page is now visible. */
    public interface BoolCallback {
        void onResult(boolean value);
    }

    /** Shows the page in the container as the one child page, replacing an earlier one. */
    public static void showChild(FragmentTransaction transaction, DialogController page, int containerId) {
        // One tag for all child pages, so replace drops the earlier one. The commit takes effect
        // now, even after state is saved.
        transaction.replace(containerId, page, CHILD_TAG).commitNowAllowingStateLoss();
    }

    /** Closes the child page; true when there was one. */
    public static boolean popChild(Activity activity) {
        // Outside a FragmentActivity there are no child pages to close.
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment child = fm.findFragmentByTag(CHILD_TAG);
        if (child == null) {
            return false;
        }
        fm.beginTransaction().remove(child).commitNowAllowingStateLoss();
        return true;
    }

    /**
     * Shows the channel list in the container, adding it the first time; callback hears each
     * time the list shows (true) or hides (false).
     */
    public static void showFragment(Activity activity, ChannelFragment fragment, int containerId, BoolCallback callback) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        // The callback is set before the show, so the fragment can report this change too.
        fragment.setVisibilityCallback(callback);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // The fragment is added only once; later calls just show it again.
        if (fragment.isAdded()) {
            fm.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        } else {
            fm.beginTransaction().add(containerId, fragment, CHANNEL_TAG).commitNowAllowingStateLoss();
        }
        if (callback != null) {
            // The caller hears the resulting visibility right away, not only on later changes.
            callback.onResult(fragment.isShowing());
        }
    }
}
