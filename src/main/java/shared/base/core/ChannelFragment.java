/*
 * Rebuilds the group list each time the list is shown or reactivated, picks a group, lets the
 * channel column load it, and fills the side panel for whichever channel is focused. Focus drives
 * the flow: a focused group loads its regions or channels, and a focused channel gets its login
 * view, QR or programmes. Overstep listeners pass LEFT and RIGHT between the group, region,
 * channel and self-built columns. The QR and self-built panels are closed when the list is hidden
 * or the host pauses. Views are bound in onViewCreated, so the public calls check channelView
 * before touching them.
 */
package shared.base.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrovex.base.data.DataUploader;
import com.norrovex.base.entity.ProRegionEntity;
import com.norrovex.core.util.ChannelLoadFinisher;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.recyclerview.FocusVerticalGridView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ChannelView;
import com.qy.kktv.miaokan.ui.maincontent.widget.ProgramView;
import com.qy.kktv.miaokan.ui.maincontent.widget.RegionView;
import com.qy.kktv.miaokan.ui.maincontent.widget.SelfBuildView;
import com.qy.kktv.miaokan.ui.widget.ChannelLoginView;
import com.qy.kktv.miaokan.ui.widget.ProgramQrView;
import com.system.miui.cool.iptv.R;
import core.base.common.SourceTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.live.Channel;
import app.common.base.channel.GroupUtils;
import app.tv.live.ui.main.content.adapter.GroupAdapter;
import shared.base.core.channel.ChannelUtils;
import shared.base.core.channel.GroupItem;
import shared.base.core.player.CurrentChannelState;
import shared.base.core.user.AdRepository;
import shared.base.core.util.FragmentHelper;
import shared.live.app.main.ui.menu.data.GroupRepository;
import tv.common.core.util.ChannelAccessChecker;

/**
 * The channel list that OK opens over the playing video: the groups (the "menu"), the regions of
 * a group of local channels, the group's channels, and beside them the focused channel's
 * programmes of the day, its login or membership QR, or the self-built channels' page. LEFT and
 * RIGHT move between the columns; picking a channel plays it (ChannelView's "playChannel").
 */
public class ChannelFragment extends Fragment {
    /** What opened the list ("channel", or the member offer an ad named), for the statistics. */
    private static String source = "channel";

    protected CurrentChannelState player;
    /**
     * The wanted selection from setSelection; applySelection matches the group by gid, and
     * showGroup selects the channel only with loadMode 0.
     */
    private Channel.PGroup selectedGroup;
    private Channel.PinDao selectedChannel;
    private FragmentHelper.BoolCallback visibilityCallback;

    /**
     * Rebuilt by applySelection; its positions are the group adapter's positions, so showGroup can
     * index it directly.
     */
    private final List<GroupItem> groups = new ArrayList<>();
    /**
     * The group whose channels fill the channel column; it is compared by reference to skip
     * reloading a group that is already shown and to drop stale region loads.
     */
    private GroupItem shownGroup;
    /**
     * The last channel given to showChannel, or null when the group is empty; pending programme
     * answers check it to drop results for a channel that lost focus.
     */
    private Channel.PinDao focusedChannel;

    private FocusVerticalGridView groupView;
    private GroupAdapter groupAdapter;
    private RegionView regionView;
    private ChannelView channelView;
    private TextView emptyView;
    private ProgramView programView;
    private ChannelLoginView loginView;
    private ProgramQrView qrView;
    private SelfBuildView selfBuildView;

    /** Shows the playing channel anew once the home screen has played a picked one. */
    private final BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The views may not be bound yet, and the receiver then does nothing.
            if (channelView != null && channelView.presenter != null) {
                channelView.presenter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Static, so it is shared by every instance; onShown reports whatever value was set last.
     */
    public static void setSource(String value) {
        source = value;
        SourceTracker.setCurrentSource(value);
    }

    public void setPlayer(CurrentChannelState player) {
        this.player = player;
    }

    /** The group to open on and the channel to select in it (null: the first group). */
    public void setSelection(Channel.PGroup group, Channel.PinDao channel) {
        selectedGroup = group;
        selectedChannel = channel;
        // Otherwise the selection waits in the fields until the next onShown applies it.
        if (isShowing() && channelView != null) {
            applySelection();
        }
    }

    /** When the list is (still) showing, loads it again for the selection: rights may have changed. */
    public void setActive(boolean active) {
        // false changes nothing; true rebuilds the groups, so changed login or membership rights
        // show at once.
        if (active && isShowing() && channelView != null) {
            applySelection();
        }
    }

    public void setVisibilityCallback(FragmentHelper.BoolCallback callback) {
        visibilityCallback = callback;
    }

    public boolean isShowing() {
        return isAdded() && !isHidden();
    }

    /** BACK: closes the list; false when it was not showing. */
    public boolean goBack() {
        if (!isShowing()) {
            return false;
        }
        // Committing now makes isShowing false at once and runs onHiddenChanged(true), which
        // closes the panels before the callback. Allowing state loss keeps BACK from throwing
        // after the host has saved its state.
        hostManager().beginTransaction().hide(this).commitNowAllowingStateLoss();
        if (visibilityCallback != null) {
            visibilityCallback.onResult(false);
        }
        return true;
    }

    /** Leaves the group column (the menu) for the channel column. */
    public void hideMenu() {
        // With an empty channel column, focus stays where it is.
        if (channelView != null && channelView.getItemSize() > 0) {
            channelView.requestFocus();
        }
    }

    /** The home screen is paused: the QR and the self-built page stop asking. */
    public void onHostPause() {
        closePanels();
    }

    /** The self-built channels changed: shows them anew if their group is open. */
    public void refreshCustomChannels() {
        if (channelView != null && shownGroup != null && GroupUtils.isSelfBuildGroup(shownGroup.getGroup())) {
            channelView.loadGroupChannels(shownGroup, 0);
        }
    }

    /** The manager the list was added with. */
    protected FragmentManager hostManager() {
        // Protected, so a subclass can host the list elsewhere.
        return getParentFragmentManager();
    }

    protected int getLayoutId() {
        return R.layout.fragment_maincontent_def;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        // Scaling happens once, before the view is returned, so later code sees the scaled sizes.
        scaleLayout(root);
        return root;
    }

    /**
     * Scales the sizes this layout gives (written for a 1920x1080 screen); the list views inside
     * scale their own content.
     */
    private static void scaleLayout(View view) {
        ScaleSizeUtil scale = ScaleSizeUtil.getInstance();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes are scaled; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they
            // are.
            lp.width = lp.width > 0 ? scale.scaleWidth(lp.width) : lp.width;
            lp.height = lp.height > 0 ? scale.scaleHeight(lp.height) : lp.height;
            view.setLayoutParams(lp);
        }
        // The check uses the exact class, so subclasses of FrameLayout or LinearLayout count as
        // custom views: they are neither padded nor descended into.
        boolean plain = view.getClass() == FrameLayout.class || view.getClass() == LinearLayout.class;
        if (plain || view instanceof FocusVerticalGridView || view instanceof TextView) {
            view.setPadding(scale.scaleWidth(view.getPaddingLeft()), scale.scaleHeight(view.getPaddingTop()),
                    scale.scaleWidth(view.getPaddingRight()), scale.scaleHeight(view.getPaddingBottom()));
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // getTextSize is in pixels, so the scaled size is set in pixels too.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.scaleTextSize(text.getTextSize()));
        }
        // Only plain containers are descended into; the list views lay out and scale their own
        // children.
        if (plain) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleLayout(group.getChildAt(i));
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View root, @Nullable Bundle savedInstanceState) {
        groupView = root.findViewById(R.id.maincontent_groups);
        regionView = root.findViewById(R.id.maincontent_regions);
        channelView = root.findViewById(R.id.maincontent_channels);
        emptyView = root.findViewById(R.id.maincontent_empty);
        programView = root.findViewById(R.id.maincontent_programs);
        loginView = root.findViewById(R.id.maincontent_login);
        qrView = root.findViewById(R.id.maincontent_programqr);
        selfBuildView = root.findViewById(R.id.maincontent_selfbuild);

        groupAdapter = new GroupAdapter();
        // A group loads only when it differs from the shown one; loadMode 1 selects the group's
        // first channel.
        groupAdapter.setOnItemViewFocusedListener((v, vh, item, position, focused) -> {
            if (focused && item != shownGroup) {
                showGroup(position, 1);
            }
        });
        groupAdapter.setOverstepListener((v, vh, direction) -> {
            // Direction 2 moves right into the regions or channels; the listener returns false
            // only for directions 1 and 3.
            if (direction == 2) {
                focusContent();
            }
            return direction != 1 && direction != 3;
        });
        groupView.setAdapter(groupAdapter);

        regionView.setSelectListener(new RegionView.RegionSelectListener() {
            @Override
            public void onRegionSelected(GroupItem group, ProRegionEntity region) {
                channelView.setRegionChannels(group, region);
            }

            @Override
            public void onMenuToggled(boolean selected) {
                // Selecting the region menu returns focus to the groups; leaving it moves focus to
                // the channels.
                if (selected) {
                    groupView.requestFocus();
                } else {
                    focusChannels();
                }
            }
        });
        // Each newly focused channel refreshes the side panel.
        channelView.setFocusedListener((v, vh, item, position, focused) -> showChannel((Channel.PinDao) item));
        channelView.setEmptyListener(isEmpty -> {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (isEmpty) {
                // Clearing the focused channel stops the login and QR callbacks from reopening a
                // channel that is no longer listed, and showSelfBuild then reopens the page when
                // the group is the self-built one.
                focusedChannel = null;
                closePanels();
                showSelfBuild();
            }
        });
        channelView.setOverStep((v, vh, direction) -> {
            // Direction 0 returns to the regions when they are shown, else to the groups;
            // direction 2 enters the self-built page only while it is visible. The listener
            // returns true for both directions.
            if (direction == 0) {
                if (regionView.getVisibility() == View.VISIBLE) {
                    regionView.requestFocus();
                } else {
                    groupView.requestFocus();
                }
            } else if (direction == 2 && selfBuildView.getVisibility() == View.VISIBLE) {
                selfBuildView.requestClearFocus();
            }
            return direction == 0 || direction == 2;
        });
        loginView.setCommonResultCallBack(success -> {
            // After a login or QR result, showChannel checks the rights again, so the panel
            // switches to programmes once access is granted.
            if (focusedChannel != null) {
                showChannel(focusedChannel);
            }
        });
        qrView.setCallBack(success -> {
            if (focusedChannel != null) {
                showChannel(focusedChannel);
            }
        });
        selfBuildView.setOverStep((v, vh, direction) -> {
            // Any overstep from the self-built page returns focus to the channels.
            focusChannels();
            return true;
        });
        // onHiddenChanged does not fire when the fragment is first added, so the first show is
        // started here.
        onShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding stops the QR and self-built panels; showing again reports the statistic and
            // rebuilds the list.
            closePanels();
        } else {
            onShown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action must match the broadcast sent when a picked channel plays.
        IntentFilter filter = new IntentFilter("playChannel");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED accepts only
            // this app's broadcasts.
            requireContext().registerReceiver(playReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(playReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so each start registers the receiver once.
        requireContext().unregisterReceiver(playReceiver);
    }

    private void onShown() {
        // Sent on every show, tagged with the static source.
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        DataUploader.uploadUm(requireContext(), "channel_list_show", params);
        applySelection();
    }

    /** The favourites, the backend's groups, all channels and the self-built channels. */
    private List<GroupItem> buildGroups() {
        List<GroupItem> list = new ArrayList<>();
        // Favourites come first, then the backend's groups, all channels, and the self-built group
        // last.
        list.add(new GroupItem(GroupUtils.favoriteGroup()));
        list.addAll(GroupRepository.getGroups());
        list.add(new GroupItem(GroupUtils.allGroup()));
        list.add(new GroupItem(GroupUtils.selfBuildGroup()));
        return list;
    }

    /** Opens the list on the selected group, or the first group with channels. */
    private void applySelection() {
        groups.clear();
        groups.addAll(buildGroups());
        groupAdapter.setData(groups);
        int index = -1;
        // There is no break, so when several groups share the gid the last one wins.
        for (int i = 0; i < groups.size() && selectedGroup != null; i++) {
            if (TextUtils.equals(groups.get(i).getGroup().getGId(), selectedGroup.getGId())) {
                index = i;
            }
        }
        // The loop stops at the first group with channels. If none has channels, index stays -1
        // and position 0, the favourites, is used.
        for (int i = 0; i < groups.size() && index < 0; i++) {
            if (groups.get(i).getGroup().getPsCount() > 0) {
                index = i;
            }
        }
        groupView.setSelectedPosition(Math.max(index, 0));
        // loadMode 0 keeps the playing channel selected; focusChannels falls back to the groups
        // when the column is empty.
        showGroup(Math.max(index, 0), 0);
        focusChannels();
    }

    /**
     * Shows the group's channels: loadMode 0 selects the playing channel, a positive one the
     * first.
     */
    private void showGroup(int position, int loadMode) {
        shownGroup = groups.get(position);
        groupAdapter.setShownPosition(position);
        Channel.PGroup group = shownGroup.getGroup();
        // Leaving the self-built group hides its page; showSelfBuild at the end reopens it for
        // that group.
        if (!GroupUtils.isSelfBuildGroup(group)) {
            selfBuildView.setSelfBuildVisible(false);
        }
        // A group with region channels shows the region column, and showRegions loads its channels
        // instead of loadGroupChannels.
        if (hasRegions(group)) {
            regionView.setVisibility(View.VISIBLE);
            showRegions(shownGroup);
        } else {
            regionView.setVisibility(View.GONE);
            channelView.loadGroupChannels(shownGroup, loadMode);
        }
        // The wanted channel is applied only on a full selection, not while the viewer moves
        // between groups.
        if (selectedChannel != null && loadMode == 0) {
            selectChannel(selectedChannel);
        }
        // The loaded selection gets its side panel at once, without waiting for a focus event.
        Channel.PinDao channel = channelView.getSelectChannel();
        if (channel != null) {
            showChannel(channel);
        }
        showSelfBuild();
    }

    private void selectChannel(Channel.PinDao channel) {
        for (int i = 0; i < channelView.getItemSize(); i++) {
            // When nothing matches, the selection stays as loaded.
            if (ChannelUtils.isSameChannel(channel, (Channel.PinDao) channelView.presenter.getItem(i))) {
                channelView.setSelectedPosition(i);
                channelView.updateSelectedItem();
                return;
            }
        }
    }

    private static boolean hasRegions(Channel.PGroup group) {
        for (Channel.PinDao channel : group.getPsList()) {
            // A single channel with a region is enough to treat the group as local.
            if (!TextUtils.isEmpty(channel.getRegion())) {
                return true;
            }
        }
        return false;
    }

    /** The regions of a local group, opening on the viewer's own region. */
    private void showRegions(final GroupItem group) {
        // The regions are shared and stay null until loaded. The retry runs only if loading
        // produced them, the same group is still shown and the list is still showing. Otherwise
        // the result is dropped.
        List<ProRegionEntity> regions = ChannelLoadFinisher.regions;
        if (regions == null) {
            ChannelLoadFinisher.loadRegions(() -> {
                if (ChannelLoadFinisher.regions != null && group == shownGroup && isShowing()) {
                    showRegions(group);
                }
            });
            return;
        }
        int index = 0;
        for (int i = 0; i < regions.size(); i++) {
            ProRegionEntity region = regions.get(i);
            String area = ChannelLoadFinisher.getArea();
            // The area is compared with both the short and the full name; the last match wins, and
            // index stays 0 when there is none.
            if (!TextUtils.isEmpty(area) && (area.equals(region.getShortName()) || area.equals(region.getName()))) {
                index = i;
            }
        }
        regionView.setGroup(group, index);
        regionView.loadRegions(index, true);
        // With no regions, the region column is set up but no channels are loaded.
        if (!regions.isEmpty()) {
            channelView.setRegionChannels(group, regions.get(index));
        }
    }

    /** The self-built group shows the page where channels are added. */
    private void showSelfBuild() {
        if (shownGroup != null && GroupUtils.isSelfBuildGroup(shownGroup.getGroup())) {
            programView.setVisibility(View.GONE);
            // The page opens only once, not on every call.
            if (selfBuildView.getVisibility() != View.VISIBLE) {
                selfBuildView.setSelfBuildVisible(true);
            }
        }
    }

    /** Beside the focused channel: its login or membership QR when it asks for one, else its programmes. */
    private void showChannel(final Channel.PinDao channel) {
        focusedChannel = channel;
        // In the self-built group, only the focused channel is recorded; its page replaces the
        // side panel.
        if (shownGroup != null && GroupUtils.isSelfBuildGroup(shownGroup.getGroup())) {
            return;
        }
        // A login-only channel for a viewer who is not logged in gets the login view instead of
        // programmes, and the QR is hidden.
        if (channel.getAccess() == CurrentChannelState.ACCESS_LOGIN && !AdRepository.getInstance().isLoggedIn()) {
            programView.setVisibility(View.GONE);
            qrView.hide();
            if (loginView.getVisibility() != View.VISIBLE) {
                loginView.show();
            }
            return;
        }
        // A member channel for a non-member gets a QR for that channel id instead of programmes.
        if (channel.getAccess() == CurrentChannelState.ACCESS_MEMBER && !AdRepository.getInstance().isVip()) {
            programView.setVisibility(View.GONE);
            loginView.hide();
            qrView.setChannelId(channel.getPid());
            qrView.scheduleShow(true);
            return;
        }
        closeQr();
        programView.setVisibility(View.VISIBLE);
        // The list is cleared first, so the previous channel's programmes do not remain while the
        // new ones load.
        programView.setPrograms(null, 0);
        // Channels without programmes keep the empty list.
        if (ChannelUtils.isProgramless(channel)) {
            return;
        }
        ChannelAccessChecker.getInstance().requestPrograms(channel, 0, programs -> {
            // Answers arrive later: they are dropped when focus has moved on (compared by
            // reference), when the result is null, or when the view is gone.
            if (channel != focusedChannel || programs == null || programView == null) {
                return;
            }
            programView.setChannel(channel, 0, 0);
            programView.setPrograms(programs.getProgramsList(), 0);
        });
    }

    private void closeQr() {
        // Only visible panels are hidden.
        if (loginView.getVisibility() == View.VISIBLE) {
            loginView.hide();
        }
        if (qrView.getVisibility() == View.VISIBLE) {
            qrView.hide();
        }
    }

    /** Stops what the side panels are asking (QR codes, the self-built page). */
    private void closePanels() {
        // A null channel view means the views are not bound yet; onHostPause and onHiddenChanged
        // can arrive before that.
        if (channelView == null) {
            return;
        }
        closeQr();
        if (selfBuildView.getVisibility() == View.VISIBLE) {
            selfBuildView.setSelfBuildVisible(false);
        }
    }

    /** RIGHT from the groups: the regions of a local group, else the channels. */
    private void focusContent() {
        if (regionView.getVisibility() == View.VISIBLE) {
            regionView.requestFocus();
        } else {
            focusChannels();
        }
    }

    private void focusChannels() {
        // With no channels, focus returns to the groups so it is not lost.
        if (channelView.getItemSize() > 0) {
            channelView.requestFocus();
        } else {
            groupView.requestFocus();
        }
    }
}
