/*
 * Shows the play ad as the bitmap cached for AdManager's ad URL, in the common dialog layout with
 * the title and message hidden and a focused close button. When there is no URL or no cached
 * bitmap, the dialog closes itself right after its view is created.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qy.kktv.R;
import com.qy.kktv.home.utils.ImageCacheUtil;

/**
 * The ad shown a while after a channel starts: the cached play-ad picture and a close button;
 * closes itself when there is no picture.
 */
public class PlayAdDialog extends BaseKkDialog {

    public static PlayAdDialog newInstance() {
        return new PlayAdDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflateCommon(inflater, container);
        String url = AdManager.getInstance().getPlayAdurl();
        Bitmap ad = TextUtils.isEmpty(url) ? null : ImageCacheUtil.getCacheBitmap(url);
        if (ad == null) {
            // Dismissal is posted rather than called directly, because the view is still being
            // created. The bare root is returned in the meantime.
            root.post(this::dismissAllowingStateLoss);
            return root;
        }
        ImageView image = root.findViewById(R.id.dialog_image);
        image.setImageBitmap(ad);
        image.setVisibility(View.VISIBLE);
        // The image replaces the text views, so only the picture and the close button remain
        // visible.
        root.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        root.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        showButton(root, R.id.dialog_cancel, getString(R.string.kktv_close), v -> dismissAllowingStateLoss()).requestFocus();
        return root;
    }
}
