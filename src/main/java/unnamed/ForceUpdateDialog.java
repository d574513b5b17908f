/*
 * Shows the download progress in a dialog that cannot be cancelled. setProgress may be called
 * before the view exists; the value is kept and applied when onCreateView builds the view.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qy.kktv.R;

/**
 * The forced update's download: its progress, and no way back until it is done.
 */
public class ForceUpdateDialog extends BaseKkDialog {
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * The last percent reported, held so that a view created later starts at it.
     */
    private int progress;

    public static ForceUpdateDialog newInstance() {
        return new ForceUpdateDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View root = inflateCommon(inflater, container);
        setText(root, R.id.dialog_title, getString(R.string.kktv_update_force_title));
        messageView = root.findViewById(R.id.dialog_message);
        progressBar = root.findViewById(R.id.dialog_progress);
        progressBar.setVisibility(View.VISIBLE);
        setProgress(progress);
        return root;
    }

    /** Download progress in percent. */
    public void setProgress(int progress) {
        this.progress = progress;
        // progressBar is null until onCreateView runs, and messageView is set in the same step, so
        // checking one covers both.
        if (progressBar != null) {
            progressBar.setProgress(progress);
            messageView.setText(getString(R.string.kktv_update_progress, progress));
        }
    }
}
