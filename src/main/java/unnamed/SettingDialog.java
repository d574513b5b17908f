/*
 * Builds a two-column settings panel. Focusing a left menu row rebuilds the right column for that
 * entry, and clicking an option applies it and then rebuilds the same column so the marked choice
 * follows. Entries are identified by the int constants below, which are positions in the left
 * list. For each entry, optionNames gives the labels, selectedOption gives the index to mark, and
 * applyOption acts on a clicked index, so all three must agree. Most choices are written to
 * AppConfig under the KEY_ constants; the rest go to the presenter, ChannelDataManager or posted
 * events.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.BaseMenuFragment;
import com.qy.kktv.R;
import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.utils.AppUtils;
import com.qy.kktv.home.utils.ChannelDataManager;
import com.qy.kktv.home.utils.ChannelParser;
import com.qy.kktv.home.utils.EventPoster;
import com.qy.kktv.home.view.MenuManager;
import com.qy.lekan.home.d.AreaEntity;
import com.qy.lekan.home.d.CheckUpdate;
import com.qy.lekan.home.d.DataChannel;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.KkDecoderType;
import com.qy.lekan.home.d.KkVideoStream;
import com.qy.lekan.home.d.KkViewType;
import com.qy.lekan.home.d.SetBean;
import com.qy.lekan.home.d.ShowExit;
import com.qy.lekan.home.d.UpdateSelfBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.app.core.util.QrCodeUtil;

/**
 * The live screen's settings panel: the fifteen entries of SettingsMenuAdapter on the left, the
 * chosen entry's options (SettingsAdapter) on the right. Each option does what it names: switch the
 * source, decoder or picture ratio of the playing channel, keep it as a favourite, turn the up/down
 * keys round, choose the province of "本地频道", the start channel, auto start, source memory,
 * hide categories; "WIFI传源" shows the upload QR, and the last entries clear the self-built
 * channels, reset the settings, check for updates or exit.
 */
public class SettingDialog extends BaseMenuFragment {
    /** Settings read by the player and the key handler. */
    public static final String KEY_DECODE = "kk_decode_type";
    /**
     * Holds the index into the ratio string array. It defaults to the intelligent-match-parent
     * type's int.
     */
    public static final String KEY_RATIO = "kk_screen_ratio";
    /**
     * Reverse keys, auto boot and source memory are stored as booleans, where option 1 means on.
     */
    public static final String KEY_REVERSE_KEY = "kk_reverse_key";
    public static final String KEY_BOOT_CHANNEL = "CHANNEL_START_SETTINGS";
    public static final String KEY_AUTO_BOOT = "kk_auto_boot";
    public static final String KEY_SOURCE_MEMORY = "kk_source_memory";
    /**
     * Holds the codes of hidden categories joined with "#", maintained by toggleHidden.
     */
    public static final String KEY_DELETE_TYPE = "delete_type";

    /**
     * These are the positions of the left menu entries, and every switch below branches on them.
     * Adding an entry means shifting each later value and the labels to match.
     */
    static final int SOURCE = 0, DECODE = 1, RATIO = 2, COLLECT = 3, REVERSE = 4, REGION = 5,
            BOOT_CHANNEL = 6, AUTO_BOOT = 7, SOURCE_MEMORY = 8, HIDE = 9, WIFI = 10,
            CLEAR_SELF = 11, RESET = 12, UPDATE = 13, EXIT = 14;

    /**
     * This is set only by newInstance, so a fragment recreated without it holds null. Every use
     * below checks for null first.
     */
    private LivePresenter presenter;
    private SettingsMenuAdapter menuAdapter;
    private VerticalGridView menuList;
    private VerticalGridView optionList;
    private View qrPanel;
    private ImageView qrImage;
    private TextView tipView;
    /**
     * Position of the entry whose options are currently shown. The value -1 forces the next
     * showOptions call to rebuild the column.
     */
    private int currentItem = -1;

    public static SettingDialog newInstance(LivePresenter presenter) {
        SettingDialog dialog = new SettingDialog();
        dialog.presenter = presenter;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.kktv_setting_dialog, container, false);
        menuList = root.findViewById(R.id.settings_menu);
        optionList = root.findViewById(R.id.settings_options);
        qrPanel = root.findViewById(R.id.settings_qr_panel);
        qrImage = root.findViewById(R.id.settings_qr);
        tipView = root.findViewById(R.id.settings_tip);
        menuAdapter = new SettingsMenuAdapter(context);
        // Each menu row is redrawn on every focus change. Gaining focus also resets MenuManager's
        // timer and moves the right column to that row.
        menuAdapter.setOnItemViewFocusedListener((view, holder, position, hasFocus) -> {
            menuAdapter.updateColor(holder, hasFocus, false);
            if (hasFocus) {
                MenuManager.getInstance().resetTimer();
                showOptions(position);
            }
        });
        menuAdapter.setOnItemClickListener((holder, v, position) -> onMenuClick(position));
        menuList.setAdapter(menuAdapter);
        refreshMenu();
        MenuManager.getInstance().setMenu(this);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // menuAdapter is still null before onCreateView has run, so a show event arriving earlier
        // is ignored.
        if (!hidden && menuAdapter != null) {
            refreshMenu();
            MenuManager.getInstance().setMenu(this);
        }
    }

    private void refreshMenu() {
        List<KkVideoStream> streams = presenter == null ? null : presenter.getStreams();
        int count = streams == null ? 0 : streams.size();
        // With no streams, -1 is passed as the current position together with a count of 0.
        menuAdapter.initData(count == 0 ? -1 : presenter.getCurStreamPosition(), count);
        menuAdapter.notifyDataSetChanged();
        // Cleared so that showOptions(0) below rebuilds even when entry 0 was already shown, which
        // picks up new streams or settings.
        currentItem = -1;
        menuList.setSelectedPosition(0);
        menuList.requestFocus();
        showOptions(0);
    }

    /**
     * Update and exit only post events. Other entries move focus into the right column, and only
     * when that column is visible and has items, so the WIFI entry and empty lists keep focus on
     * the menu.
     */
    private void onMenuClick(int position) {
        if (position == UPDATE) {
            EventPoster.getDefault().post(new CheckUpdate());
        } else if (position == EXIT) {
            EventPoster.getDefault().post(new ShowExit());
        } else if (optionList.getVisibility() == View.VISIBLE && optionList.getAdapter() != null
                && optionList.getAdapter().getItemCount() > 0) {
            optionList.requestFocus();
        }
    }

    /** Fills the right column with the options of the entry at position. */
    private void showOptions(int position) {
        // Skips the rebuild when this entry is already shown. Callers that need a fresh column set
        // currentItem to -1 first.
        if (position == currentItem) {
            return;
        }
        currentItem = position;
        // The WIFI entry has no options; it swaps the option list for the QR panel.
        boolean wifi = position == WIFI;
        qrPanel.setVisibility(wifi ? View.VISIBLE : View.GONE);
        optionList.setVisibility(wifi ? View.GONE : View.VISIBLE);
        if (wifi) {
            // The QR code encodes the backend domain's share path with this device's id as the
            // dvId parameter.
            String url = ApiClient.getDomain() + "/share?dvId=" + AppUtils.getDeviceId(context);
            qrImage.setImageBitmap(QrCodeUtil.createQrCode(url, (int) getResources().getDimension(R.dimen.kktv_menu_qr_size), 1));
            tipView.setText(R.string.kktv_set_wifi_tip);
            return;
        }
        // Each SetBean's id is its 0-based index, the same index that selectedOption returns and
        // applyOption receives.
        List<String> names = optionNames(position);
        List<SetBean> beans = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            SetBean bean = new SetBean();
            bean.setId(i);
            bean.setName(names.get(i));
            beans.add(bean);
        }
        SettingsAdapter adapter = new SettingsAdapter(context, beans, selectedOption(position));
        // After an option is applied, the column is rebuilt so the marks and labels reflect the
        // new state, such as a category's hidden suffix. Focus then returns to the clicked row.
        adapter.setOnItemClickListener((v, option) -> {
            MenuManager.getInstance().resetTimer();
            applyOption(position, option);
            currentItem = -1;
            showOptions(position);
            optionList.setSelectedPosition(option);
            optionList.requestFocus();
        });
        adapter.setOnItemViewFocusedListener((view, holder, option, hasFocus) -> MenuManager.getInstance().resetTimer());
        optionList.setAdapter(adapter);
        // Pressing left in the option list moves focus back to the menu. This listener is set
        // again on every rebuild.
        optionList.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                menuList.requestFocus();
                return true;
            }
            return false;
        });
    }

    private List<String> optionNames(int position) {
        switch (position) {
            case SOURCE: {
                List<String> names = new ArrayList<>();
                List<KkVideoStream> streams = presenter == null ? null : presenter.getStreams();
                if (streams != null) {
                    for (int i = 0; i < streams.size(); i++) {
                        String title = streams.get(i).getTitle();
                        // Labels are 1-based: stream 0 becomes source 1, followed by a space and
                        // the stream's title when it has one.
                        names.add(getString(R.string.kktv_set_source, i + 1) + (TextUtils.isEmpty(title) ? "" : " " + title));
                    }
                }
                return names;
            }
            case DECODE:
                return Arrays.asList(getResources().getStringArray(R.array.kktv_set_decode));
            case RATIO:
                return Arrays.asList(getResources().getStringArray(R.array.kktv_set_ratio));
            case COLLECT:
                return Arrays.asList(getString(R.string.kktv_set_collect_add), getString(R.string.kktv_set_collect_remove));
            case BOOT_CHANNEL:
                return Arrays.asList(getResources().getStringArray(R.array.kktv_set_boot_channel));
            case REGION: {
                List<String> names = new ArrayList<>();
                for (AreaEntity area : RegionManager.getInstance().getRegions()) {
                    names.add(area.getName());
                }
                return names;
            }
            case REVERSE:
            case AUTO_BOOT:
            case SOURCE_MEMORY:
                // Off is index 0 and on is index 1, matching the boolean mapping in selectedOption
                // and applyOption.
                return Arrays.asList(getString(R.string.kktv_set_off), getString(R.string.kktv_set_on));
            case HIDE: {
                List<String> names = new ArrayList<>();
                List<DataType> types = ChannelDataManager.getInstance().getTypeList();
                if (types != null) {
                    for (DataType type : types) {
                        // Categories that are already hidden carry the hidden suffix. An index
                        // here is the position in getTypeList, which toggleHidden reads again.
                        names.add(type.getCateName() + (type.isDelete() ? getString(R.string.kktv_set_hidden) : ""));
                    }
                }
                return names;
            }
            case CLEAR_SELF:
            case RESET:
                // A single confirm option; clicking it performs the clear or reset action.
                return Arrays.asList(getString(R.string.kktv_set_confirm));
            default:
                return new ArrayList<>();
        }
    }

    private int selectedOption(int position) {
        AppConfig config = AppConfig.getInstance();
        switch (position) {
            case SOURCE:
                return presenter == null ? -1 : presenter.getCurStreamPosition();
            case DECODE:
                // Uses the same default as the play-mode dialog, so both mark the same mode when
                // nothing is stored.
                return config.getInt(KEY_DECODE, KkDecoderType.HARDWARE.toInt());
            case RATIO:
                return config.getInt(KEY_RATIO, KkViewType.INTELLIGENT_MATCH_PARENT.toInt());
            case COLLECT: {
                DataChannel channel = LivePresenter.getCurrentPlayChannel();
                // Marks "add" (0) while the playing channel is a favourite, and "remove" (1)
                // otherwise, including when no channel is playing.
                return channel != null && AppConfig.getInstance().getTempCollect().contains(channel) ? 0 : 1;
            }
            case REVERSE:
                return config.getBoolean(KEY_REVERSE_KEY, false) ? 1 : 0;
            case REGION: {
                List<AreaEntity> regions = RegionManager.getInstance().getRegions();
                // Uses the stored code or, failing that, the first province's code, and returns
                // its position. Returns -1 when no province matches.
                String code = RegionManager.getInstance().getCode();
                for (int i = 0; i < regions.size(); i++) {
                    if (regions.get(i).getCode().equals(code)) {
                        return i;
                    }
                }
                return -1;
            }
            case BOOT_CHANNEL:
                return config.getInt(KEY_BOOT_CHANNEL, 0);
            case AUTO_BOOT:
                return config.getBoolean(KEY_AUTO_BOOT, false) ? 1 : 0;
            case SOURCE_MEMORY:
                // Source memory defaults to on, unlike reverse keys and auto boot, which default
                // to off.
                return config.getBoolean(KEY_SOURCE_MEMORY, true) ? 1 : 0;
            default:
                // Hide, clear, reset and any other position mark no option.
                return -1;
        }
    }

    /** Does what the option names. */
    private void applyOption(int position, int option) {
        AppConfig config = AppConfig.getInstance();
        switch (position) {
            case SOURCE:
                if (presenter != null) {
                    presenter.switchSource(option);
                }
                break;
            case DECODE:
                // Decoder and ratio changes only take effect when the stream restarts, so playback
                // is replayed right after the value is stored.
                config.putValue(KEY_DECODE, option);
                replay();
                break;
            case RATIO:
                config.putValue(KEY_RATIO, option);
                replay();
                break;
            case COLLECT:
                // Option 0 adds the channel and option 1 removes it.
                collect(option == 0);
                break;
            case REVERSE:
                config.putBoolean(KEY_REVERSE_KEY, option == 1);
                break;
            case REGION: {
                List<AreaEntity> regions = RegionManager.getInstance().getRegions();
                // An index past the current province list is ignored.
                if (option < regions.size()) {
                    RegionManager.getInstance().setCode(regions.get(option).getCode());
                    ChannelDataManager.getInstance().updateNativeData();
                }
                break;
            }
            case BOOT_CHANNEL:
                config.putValue(KEY_BOOT_CHANNEL, option);
                break;
            case AUTO_BOOT:
                config.putBoolean(KEY_AUTO_BOOT, option == 1);
                break;
            case SOURCE_MEMORY:
                config.putBoolean(KEY_SOURCE_MEMORY, option == 1);
                break;
            case HIDE:
                toggleHidden(option);
                break;
            case CLEAR_SELF:
                // The in-memory user channels and the saved custom channels are both cleared
                // before UpdateSelfBuild is posted.
                if (ChannelDataManager.getInstance().getUserChannelList() != null) {
                    ChannelDataManager.getInstance().cleanUserChannel();
                }
                ChannelParser.saveCustomChannels(getContext(), null);
                EventPoster.getDefault().post(new UpdateSelfBuild());
                break;
            case RESET:
                // Wipes every AppConfig value, so each key above falls back to its default on the
                // next read.
                config.clear();
                EventPoster.getDefault().post(new UpdateSelfBuild());
                break;
            default:
                break;
        }
    }

    private void replay() {
        if (presenter != null) {
            presenter.resetPlay();
        }
    }

    /** Adds the playing channel to the favourites ("我的收藏") or takes it out. */
    private void collect(boolean add) {
        DataChannel channel = LivePresenter.getCurrentPlayChannel();
        if (channel == null) {
            return;
        }
        List<DataChannel> favourites = AppConfig.getInstance().getTempCollect();
        // Updates the channel's flag, the saved favourites and the temporary favourites list
        // together.
        channel.setFav(add);
        AppConfig.getInstance().saveCollect(channel, add);
        if (add) {
            AppConfig.getInstance().addTempCollect(channel);
        } else {
            favourites.remove(channel);
        }
    }

    /** Hides the category at index from the menu, or shows it again. */
    private void toggleHidden(int index) {
        List<DataType> types = ChannelDataManager.getInstance().getTypeList();
        // Indexes past the list and categories without a code are ignored.
        if (types == null || index >= types.size() || TextUtils.isEmpty(types.get(index).getCateCode())) {
            return;
        }
        String code = types.get(index).getCateCode();
        List<String> hidden = new ArrayList<>();
        // Drops empty pieces, such as those from an empty stored value. For example, "a#b" toggled
        // with "b" becomes "a", and toggled with "c" becomes "a#b#c".
        for (String c : AppConfig.getInstance().getDeleteType().split("#")) {
            if (!c.isEmpty()) {
                hidden.add(c);
            }
        }
        // Removing a code that is present shows the category again; a code that is absent gets
        // added, which hides it.
        if (!hidden.remove(code)) {
            hidden.add(code);
        }
        AppConfig.getInstance().putValue(KEY_DELETE_TYPE, TextUtils.join("#", hidden));
        // Runs after the new list is stored, so the visible categories are rebuilt from the
        // updated value.
        ChannelDataManager.getInstance().refreshShowTypeList();
    }
}
