package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.qy.kktv.R;

/**
 * Base of the live screen's dialogs: no title bar, {@link #showSelf} shows the one instance again
 * instead of adding it twice, and helpers fill the common message layout (kktv_dialog_common).
 */
public class BaseKkDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme. The style must be set in onCreate, before the
        // dialog is built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    /** Shows the dialog under the tag; nothing when it is already showing. */
    public void showSelf(FragmentManager manager, String tag) {
        // isAdded stops the same instance being shown twice. After state is saved, show would
        // throw IllegalStateException, so the call is skipped instead.
        if (manager == null || isAdded() || manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    /** The common message layout with all three buttons hidden. */
    protected View inflateCommon(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.kktv_dialog_common, container, false);
        // Subclasses bring back only the buttons they need, through showButton.
        root.findViewById(R.id.dialog_ok).setVisibility(View.GONE);
        root.findViewById(R.id.dialog_middle).setVisibility(View.GONE);
        root.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
        return root;
    }

    /**
     * id must name a TextView inside root.
     */
    protected void setText(View root, int id, CharSequence text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Shows one of the layout's buttons with its text and action. */
    protected TextView showButton(View root, int id, CharSequence text, View.OnClickListener listener) {
        TextView button = root.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(listener);
        return button;
    }
}
