package com.qy.kktv;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the live screen's menu panels: a fragment placed in a container of the screen that hides
 * itself instead of being removed, so showing it again keeps its lists.
 */
public class BaseMenuFragment extends Fragment {
    /** The host's context, set when the fragment is attached. */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the subclasses' lists and views; it stays set after detach.
        this.context = context;
    }

    /** The activity the panel is attached to; null while detached. */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    public void hideSelf() {
        hideFragmentSelf();
    }

    /** Hides the panel in its fragment manager; nothing when it is not added or already hidden. */
    protected void hideFragmentSelf() {
        // Without the isHidden check, every call would queue another hide transaction.
        if (!isAdded() || isHidden()) {
            return;
        }
        FragmentManager manager = getParentFragmentManager();
        // Allowing state loss lets a panel hide even after the host saved its state; such a hide
        // may be lost if the screen is recreated.
        manager.beginTransaction().hide(this).commitAllowingStateLoss();
    }
}
