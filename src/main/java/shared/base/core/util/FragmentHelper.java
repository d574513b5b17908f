package shared.base.core.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import shared.base.core.DialogController;

/**
 * Puts the home screen's pages in place: child pages over the screen, which BACK closes first.
 */
public class FragmentHelper {
    private static final String CHILD_TAG = "child_content";

    /** Shows the page in the container as the one child page, replacing an earlier one. */
    public static void showChild(FragmentTransaction transaction, DialogController page, int containerId) {
        transaction.replace(containerId, page, CHILD_TAG).commitNowAllowingStateLoss();
    }

    /** Closes the child page; true when there was one. */
    public static boolean popChild(Activity activity) {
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
}
