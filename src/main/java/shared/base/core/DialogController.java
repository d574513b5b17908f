package shared.base.core;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs and pages: shown as a dialog through DialogStack, or embedded as a
 * child page in the home screen's child container.
 */
public abstract class DialogController extends DialogFragment {
}
