/*
 * The version, text and forced flag come from setUpdateInfo, which must run before the view is
 * built because onCreateView reads all three; the view comes from BaseKkDialog's common layout,
 * and the update button posts a NormalDownload event carrying the forced flag.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qy.kktv.FdActivity;
import com.qy.kktv.R;
import com.qy.kktv.home.utils.EventPoster;
import com.qy.lekan.home.d.NormalDownload;

/**
 * Offers a newer version: "update" starts its download (a forced update then shows the download
 * progress and cannot be left), "later" closes it unless the update is forced.
 */
public class UpdateDialog extends BaseKkDialog {
    private String version;
    private String desc;
    private boolean force;

    public static UpdateDialog newInstance() {
        return new UpdateDialog();
    }

    public void setUpdateInfo(String version, String desc, boolean force) {
        this.version = version;
        this.desc = desc;
        this.force = force;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A forced update cannot be closed with back or by touching outside; this is set here
        // because force is only known after setUpdateInfo.
        setCancelable(!force);
        View root = inflateCommon(inflater, container);
        setText(root, R.id.dialog_title, getString(R.string.kktv_update_title, version));
        setText(root, R.id.dialog_message, desc == null ? "" : desc);
        showButton(root, R.id.dialog_ok, getString(R.string.kktv_update_ok), v -> {
            dismissAllowingStateLoss();
            // Only a forced update, and only inside FdActivity, opens the progress screen; the
            // dialog itself is already dismissed.
            if (force && getActivity() instanceof FdActivity) {
                ((FdActivity) getActivity()).showForceUpdateDialog();
            }
            // Posted for both kinds of update; the event's flag tells its receiver whether the
            // download is forced.
            EventPoster.getDefault().post(new NormalDownload(force));
        }).requestFocus();
        // With no "later" button, "update" is the only way out of a forced dialog.
        if (!force) {
            showButton(root, R.id.dialog_cancel, getString(R.string.kktv_update_later), v -> dismissAllowingStateLoss());
        }
        return root;
    }
}
