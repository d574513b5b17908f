/*
 * Builds the menu from fragment_menu: SettingView lists the entries, and one of the page views
 * beside it is shown for the selected entry. onCreateView wires focus and key routing between the
 * list and the pages. shown holds the entry whose page is visible, and enterPage moves focus into
 * that page. showPage switches pages, and onOptionClicked acts on options of the detail page. A
 * lifecycle watcher on the parent FragmentManager closes the menu when a child page opens.
 * onDestroyView releases the pages and unregisters the watcher. applyWindow is the hook subclasses
 * override to size the window.
 */
package shared.live.app.main.ui.home;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.base.data.DataUploader;
import com.norrovex.base.player.LiveHost;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.ui.maincontent.widget.MainContentDetailView;
import com.qy.kktv.miaokan.ui.maincontent.widget.PersonalCenterView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SettingView;
import com.qy.kktv.miaokan.ui.widget.AboutUsView;
import com.qy.kktv.miaokan.ui.widget.SpecialView;
import com.quatetec.tvsdk.plugin.DecoderMode;
import com.quatetec.tvsdk.plugin.PluginManager;
import com.system.miui.cool.iptv.R;

import app.tv.live.ui.main.content.detail.DetailItem;
import app.tv.live.ui.main.content.detail.DetailItems;
import core.app.module.feature.ui.settings.model.SettingItem;
import core.base.common.user.LoginListener;
import core.live.client.main.adapter.listener.OverstepListener;
import d.k.a.a.j.e.b.SpecialAdapter;
import d.n.a.y.SpecialCache;
import lib.app.base.core.ui.page.special.SpecialChildPage;
import shared.base.core.DialogController;
import shared.base.core.player.CurrentChannelState;

/**
 * The menu MENU opens (fragment_menu): its entries on the left (SettingView), the chosen entry's
 * page beside them. Moving through the entries shows each page; RIGHT or OK goes into it, LEFT
 * comes back; BACK closes the menu. The TV box's menu, and the base of the other devices' menus.
 */
public class MenuDialog extends DialogController {
    public static final String TAG = "MenuDialog";

    /**
     * Handed to SettingView in onCreateView; it is protected so that subclasses can reach it.
     */
    protected final CurrentChannelState player;
    private SettingView settingView;
    private MainContentDetailView detailView;
    private PersonalCenterView personalView;
    private SpecialView specialView;
    private SelfBuildView selfBuildView;
    private AboutUsView aboutUsView;
    /**
     * The entry whose page is showing. It stays null until the first selection, and while null
     * enterPage returns false.
     */
    private SettingItem shown;
    /** A page that opens over the home screen (the special topic's child page) closes the menu. */
    private final FragmentManager.FragmentLifecycleCallbacks childPageWatcher = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
            // The check compares container IDs, so only a fragment placed in
            // R.id.main_childcontent closes the menu.
            if (f.getId() == R.id.main_childcontent) {
                dismissAllowingStateLoss();
            }
        }
    };

    public MenuDialog(CurrentChannelState player) {
        this.player = player;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        settingView = view.findViewById(R.id.menu_setting);
        detailView = view.findViewById(R.id.menu_detail);
        personalView = view.findViewById(R.id.menu_personal);
        specialView = view.findViewById(R.id.menu_special);
        selfBuildView = view.findViewById(R.id.menu_selfbuild);
        aboutUsView = view.findViewById(R.id.menu_aboutus);

        settingView.init(getParentFragmentManager(), player);
        settingView.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Told on every layout too; only a new entry changes the page.
                if (settingView.getData() != shown) {
                    showPage(settingView.getData());
                    settingView.refreshSelection();
                }
            }
        });
        // The key handler consumes a key only when it is OK on ACTION_DOWN and enterPage moved
        // focus. The ACTION_UP of that press, and all other keys, fall through.
        settingView.setItemKey((itemView, position, keyCode, event) -> {
            boolean ok = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
            // OK on an entry with a page goes into it; the others act on their click.
            return ok && event.getAction() == KeyEvent.ACTION_DOWN && enterPage();
        });
        // Overstepping the entries in direction 2 also enters the page. Any other direction, or a
        // page that takes no focus, leaves the move to the list.
        settingView.setOverStep((v, holder, direction) -> direction == 2 && enterPage());

        // Shared by every page. Overstepping in direction 0 returns focus to the entries and
        // consumes the move; other directions return false and are left to the page.
        OverstepListener back = (v, holder, direction) -> {
            if (direction != 0) {
                return false;
            }
            settingView.requestFocus();
            return true;
        };
        detailView.setOverStep(back);
        personalView.setOverStep(back);
        personalView.setManager(getParentFragmentManager());
        personalView.setLoginListener(new LoginListener() {
            // Both login and logout reload the QR; only logout also moves focus back to the
            // entries.
            @Override
            public void onLoginSuccess() {
                personalView.loadQrCode();
            }

            @Override
            public void onLogout() {
                personalView.loadQrCode();
                settingView.requestFocus();
            }

            @Override
            public void onQrReload() {
                // This only records an analytics event named login_qr_reload; the QR itself is not
                // touched here.
                DataUploader.uploadUm(requireContext(), "login_qr_reload", null);
            }
        });
        detailView.setItemClick((itemView, position, holder, item) -> onOptionClicked((DetailItem) item));
        specialView.setOverStep(back);
        specialView.setSpecialKeyCall(new SpecialAdapter.SpecialKeyListener() {
            @Override
            public void onKey(int key, int type) {
                // The special page moves through its rows itself; only its clicks come here.
            }

            @Override
            public void onItemClick(String type, String pos, long ext) {
                SpecialChildPage.playSpecial(requireContext(), pos, ext);
                // Playing a special item closes the menu right after the item is handed to
                // SpecialChildPage.
                dismissAllowingStateLoss();
            }
        });
        selfBuildView.setOverStep(back);
        aboutUsView.setOverStep(back);
        // When the special data finishes loading, the special page is shown only if its entry is
        // still the one shown; otherwise showPage shows it on a later selection.
        SpecialCache.getInstance().load(() -> {
            if (shown != null && shown.getType() == SettingItem.Type.Type_Special) {
                specialView.show();
            }
        });
        // Registered non-recursively, so only fragments added directly to the parent manager
        // trigger childPageWatcher. onDestroyView unregisters it.
        getParentFragmentManager().registerFragmentLifecycleCallbacks(childPageWatcher, false);
        // The entries take focus once laid out, so the first one holds it rather than the list.
        view.post(settingView::requestFocus);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can return null, and in that case all the window setup is skipped.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Anchored at the top-left, so the size that applyWindow sets extends from the
            // screen's start corner.
            window.setGravity(Gravity.START | Gravity.TOP);
            applyWindow(dialog, window);
        }
    }

    /** Sizes the menu's window for the device: the whole screen on a TV box. */
    protected void applyWindow(Dialog dialog, Window window) {
        // Called from onStart after the background and gravity are set; subclasses override it to
        // size the window their own way.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDestroyView() {
        // Pages that hold something open (the login QR, the self-built channels' page) let it go.
        if (personalView.getVisibility() == View.VISIBLE) {
            personalView.setShowing(false);
        }
        // The self-built and special pages are released unconditionally. Unregistering the watcher
        // keeps it from dismissing a menu whose view is destroyed.
        selfBuildView.setSelfBuildVisible(false);
        specialView.hide();
        getParentFragmentManager().unregisterFragmentLifecycleCallbacks(childPageWatcher);
        super.onDestroyView();
    }

    /** Shows the page of the entry and hides the others. */
    private void showPage(SettingItem item) {
        if (item == null) {
            return;
        }
        shown = item;
        SettingItem.Type type = item.getType();
        // The personal and self-built pages are called only when they are being entered or left,
        // so moving between other entries leaves them untouched.
        if (type == SettingItem.Type.Type_Personal || personalView.getVisibility() == View.VISIBLE) {
            personalView.setShowing(type == SettingItem.Type.Type_Personal);
        }
        // For example, moving from Personal to Detail stops the personal page (it was visible) and
        // shows detail with the entry's detail source. It also hides special, skips self-built
        // (not visible) and hides about-us.
        detailView.setVisibility(type == SettingItem.Type.Type_Detail ? View.VISIBLE : View.GONE);
        if (type == SettingItem.Type.Type_Detail) {
            detailView.setData(item.getDetailSource());
        }
        if (type == SettingItem.Type.Type_Special) {
            specialView.show();
        } else {
            specialView.hide();
        }
        if (type == SettingItem.Type.Type_SelfBuild || selfBuildView.getVisibility() == View.VISIBLE) {
            selfBuildView.setSelfBuildVisible(type == SettingItem.Type.Type_SelfBuild);
        }
        aboutUsView.setVisibility(type == SettingItem.Type.Type_AboutUs ? View.VISIBLE : View.GONE);
    }

    /** Moves focus into the shown page; false when the page takes none. */
    private boolean enterPage() {
        if (shown == null) {
            return false;
        }
        switch (shown.getType()) {
            // The answer comes from hasFocusable rather than from the focus call itself.
            case Type_Personal:
                personalView.focusExitButton();
                return personalView.hasFocusable();
            case Type_Detail:
                // The detail page is entered only when it has at least one item and requestFocus
                // succeeds; an empty list keeps focus on the entries.
                return detailView.getAdapter() != null && detailView.getAdapter().getItemCount() > 0
                        && detailView.requestFocus();
            // Special, self-built and about-us always report success, whether or not focus
            // actually moved.
            case Type_Special:
                specialView.requestGridFocus();
                return true;
            case Type_SelfBuild:
                selfBuildView.requestClearFocus();
                return true;
            case Type_AboutUs:
                aboutUsView.requestDefaultFocus();
                return true;
            // Any other type has no page, so false lets the key or the overstep reach the entry's
            // own handling.
            default:
                return false;
        }
    }

    /**
     * An option was chosen: a decoder or a source is handed to the player, a picture size to the
     * picture, and a switch flips its setting.
     */
    private void onOptionClicked(DetailItem item) {
        // The checks run in this order, so an item with a decoder is treated as a decoder even if
        // it also carries a source index or a code.
        if (item.getDecoder() instanceof DecoderMode) {
            detailView.moveLastFocused();
            // The chosen decoder is applied to the stream index that currently plays.
            PluginManager.toggleDecoder((DecoderMode) item.getDecoder(), PluginManager.getCurrentStreamIndex(), true);
        } else if (item.getSourceIndex() instanceof Integer) {
            detailView.moveLastSelected();
            PluginManager.changeStreamByIndex((Integer) item.getSourceIndex());
        } else if (item.getCode() >= DetailItems.CODE_RATIO && item.getCode() <= DetailItems.CODE_RATIO_END) {
            // Ratio codes run from CODE_RATIO to CODE_RATIO_END, and the offset is the ratio
            // index: CODE_RATIO + 2 toggles ratio 2.
            detailView.moveLastHighlighted();
            LiveHost.toggleAspectRatio(item.getCode() - DetailItems.CODE_RATIO);
        } else {
            // A code outside the ratio range, on an item with neither a decoder nor a source
            // index, is treated as a setting switch.
            detailView.toggleSetting(item.getCode());
        }
    }
}
