package shared.live.app.main.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.ui.maincontent.widget.MainContentDetailView;
import com.system.miui.cool.iptv.R;

import app.tv.live.ui.main.content.detail.DetailItem;
import app.tv.live.ui.main.content.detail.DetailSource;
import shared.base.core.DialogController;

/**
 * The settings dialog the remote's DEL key opens: the app's switches (channel number, reversed
 * up/down keys, the screen clock, the channel keys, source switching, tips); OK flips one.
 */
public class SettingsDialog extends DialogController {
    public static final String TAG = "SettingsDialog";

    /**
     * Held only for its layout inflater.
     */
    private final Activity activity;

    public SettingsDialog(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated in the home screen's theme rather than the dialog's.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_settings, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        final MainContentDetailView options = view.findViewById(R.id.settings_options);
        options.setData(new DetailSource(DetailSource.Type.Type_Common));
        // Each option flips the setting of its code; items are taken as DetailItem.
        options.setItemClick((itemView, position, holder, item) -> options.toggleSetting(((DetailItem) item).getCode()));
        // Focus is requested after layout, so the first option holds it rather than the list.
        view.post(options::requestFocus);
        return view;
    }
}
