package shared.base.core;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs and pages: shown as a dialog through DialogStack, or embedded as a
 * child page in the home screen's child container.
 */
public abstract class DialogController extends DialogFragment {

    /**
     * The style is set here, before onCreateDialog builds the dialog; setting it any later would
     * not change the dialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialogs draw their own frame: no title bar, unless a page chose its own theme.
        if (getTheme() == 0) {
            setStyle(STYLE_NO_TITLE, 0);
        }
    }
}
