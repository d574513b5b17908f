/*
 * Displays a vertical grid of live channels and fills it from one of several sources: the device's
 * self-built channels, a region's channels, or a group such as favorites, device videos or all
 * channels. Each loader compares the new list with what the adapter already holds. When the lists
 * match and the playing channel is near the current selection, it only moves the selection instead
 * of resetting the data. A click on a playable channel goes to the optional external listener and
 * then out as a "playChannel" broadcast, while a long press toggles the channel's favorite state
 * and uploads an analytics event. The loaders and callbacks work through the inherited presenter
 * field that initItems creates and installs.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import api.live.Channel;

import com.qy.kktv.miaokan.ui.widget.CarveLineVerticalGridView;
import com.norrovex.base.data.DataUploader;
import com.norrovex.base.entity.ProRegionEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.quatetec.tvsdk.plugin.PluginManager;

import app.common.base.AppContext;
import shared.base.core.channel.GroupItem;
import shared.base.core.channel.ChannelSession;
import shared.base.core.channel.ChannelUtils;
import app.common.base.channel.GroupUtils;
import base.app.core.device.DeviceHelper;
import shared.base.core.player.CurrentChannelState;
import shared.base.analytics.Analytics;
import app.common.base.util.DeviceVideos;
import app.base.core.util.DeviceType;
import shared.base.core.util.ToastUtil;
import app.common.base.util.FavoriteChannels;
import core.live.client.main.adapter.listener.ItemClickListener;
import core.live.client.main.adapter.listener.ItemFocusedListener;
import app.tv.live.ui.adapter.listener.OnItemLongClickedListener;
import app.tv.live.ui.main.content.adapter.ChannelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ChannelView extends CarveLineVerticalGridView implements ItemClickListener, ItemFocusedListener {
    public interface EmptyListener {
        void onEmptyChanged(boolean isEmpty);
    }

    //目标条目点击事件
    public ItemClickListener clickedListener = null;

    //列表焦点切换事件
    public ItemFocusedListener focusedListener = null;

    public GroupItem category;

    /**
     * True while the grid is dragging or settling, meaning any scroll state other than idle; it is
     * written by the listener from initScrollListener and read through isScrolling.
     */
    public AtomicBoolean scrolling = new AtomicBoolean(false);

    /**
     * Told true when a loader ends with an empty list and false when it finds channels;
     * loadGroupChannels also reports true for a null group.
     */
    public EmptyListener emptyListener = null;

    /**
     * 在父视图上创建视图对象
     *
     * @param context 窗口上下文
     */
    public ChannelView(Context context) {
        super(context);
        // Every constructor installs the scroll listener, so the scrolling flag is maintained
        // whichever constructor inflation uses.
        initScrollListener();
    }

    /**
     * 在父视图上创建视图对象
     *
     * @param context 窗口上下文
     * @param attrs   资源属性
     */
    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    /**
     * 在父视图上创建视图对象
     *
     * @param context      窗口上下文
     * @param attrs        资源属性
     * @param defStyleAttr 默认风格属性
     */
    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    /**
     * Scrolls up by one pixel; setRegionChannels posts this after replacing the data, and any
     * Throwable from it is caught by the scrollBy override below.
     */
    private void scrollNudge() {
        scrollBy(0, -1);

    }


    @Override
    public void initItems() {
        // TV and tablet get 10 scaled units of left and right padding, phones get none, and any
        // other device type gets 15 scaled units on the left only.
        if (DeviceType.isTv() || DeviceType.isTablet()) {
            setPadding(ScaleSizeUtil.getInstance().scaleWidth(10), 0, ScaleSizeUtil.getInstance().scaleWidth(10), 0);
        } else if (DeviceType.isPhone()) {
            // 手机端上下左右间隔为0
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(ScaleSizeUtil.getInstance().scaleWidth(15), 0, 0, 0);
        }

        // The adapter goes into the inherited presenter field, which the other methods read;
        // several check it for null or for being a ChannelAdapter first.
        presenter = new ChannelAdapter(getContext());

        //点击事件监听
        presenter.setOnItemViewClickedListener(this);

        //焦点切换监听
        presenter.setOnItemViewFocusedListener(this);

        // 长按收藏事件
        presenter.setOnItemViewLongClickedListener(new OnItemLongClickedListener() {
            @Override
            public boolean onItemLongClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                // Returning false leaves the long press unconsumed for items that are not
                // channels.
                if (!(item instanceof Channel.PinDao)) {
                    return false;
                }

                Channel.PinDao channel = (Channel.PinDao) item;
                // 自建频道不能收藏
                if (ChannelUtils.isSelfBuild(channel)) {
                    // The press is still consumed by returning true, and the favorite state is
                    // left untouched.
                    ToastUtil.showToast(itemView.getContext(), "自建频道不能收藏");
                    return true;
                }


                // Both branches report the same channel id and name; only the event name differs,
                // and it is chosen below before the single upload at the end.
                Map<String, Object> events = new HashMap<>();
                events.put("channelId", channel.getPid());
                events.put("channelName", channel.getPName());
                final String eventName;
                FavoriteChannels vod = FavoriteChannels.getInstance();
                if (vod.isCollected(channel)) {
                    // 取消收藏
                    vod.removeCollect(channel);
                    ToastUtil.showToast(itemView.getContext(), "已取消收藏");
                    eventName = "collect_cancel";
                    // 隐藏收藏标志
                    if (viewHolder instanceof ChannelAdapter.ChannelViewHolder) {
                        ((ChannelAdapter.ChannelViewHolder) viewHolder).collectIcon.setVisibility(GONE);
                    }
                    // 如果是收藏菜单，则重新加载收藏
                    if (category != null && GroupUtils.isFavoriteGroup(category.getGroup())) {
                        // Reloading the favorites group with mode 0 drops the removed channel from
                        // the list and re-selects the playing channel, or row 0 if that channel is
                        // not a favorite.
                        loadGroupChannels(category, 0);
                    }
                } else {
                    // 添加收藏
                    vod.addCollect(channel);
                    ToastUtil.showToast(itemView.getContext(), "收藏成功");
                    eventName = "collect_success";
                    // 显示收藏标志
                    if (viewHolder instanceof ChannelAdapter.ChannelViewHolder) {
                        ((ChannelAdapter.ChannelViewHolder) viewHolder).collectIcon.setVisibility(VISIBLE);
                    }
                }
                DataUploader.uploadUm(AppContext.context, eventName, events);
                // refreshItem works on the grid's selected position, not on the position passed to
                // this callback.
                refreshItem();
                return true;
            }
        });

        setAdapter(presenter);
    }

    public boolean isScrolling() {
        return scrolling.get();
    }

    public final void initScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state other than SCROLL_STATE_IDLE counts as scrolling.
                scrolling.set(newState != SCROLL_STATE_IDLE);
            }
        });
    }

    public int getItemSize() {
        // Returns 0 before initItems has created the adapter.
        if (presenter == null) {
            return 0;
        }
        return presenter.count();
    }

    public Channel.PinDao getSelectChannel() {
        if (presenter == null) {
            return null;
        }
        int index = getSelectedPosition();
        // An out-of-range selection, such as -1 when nothing is selected or an index past a
        // shortened list, yields null instead of an exception.
        if (index >= 0 && index < presenter.getItemCount()) {
            return (Channel.PinDao) presenter.getItem(index);
        }
        return null;
    }

    /**
     * 刷新当前焦点条目
     */
    public void refreshItem() {
        if (presenter instanceof ChannelAdapter) {
            ((ChannelAdapter) presenter).refreshItem(this.getSelectedPosition());
        }
    }

    @Override
    public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {

        // Items with a non-zero self-build icon stop here, before the external listener, the
        // plugin click, the analytics event and the broadcast.
        if (null != item && item instanceof Channel.PinDao) {
            Channel.PinDao channel = (Channel.PinDao) item;
            if (channel.getSelfBuildIcon() != 0) {
                // 自建频道显示，但不能播放
                return;
            }
        }

        // The external listener runs before the broadcast is sent.
        if (clickedListener != null) {
            clickedListener.onItemClicked(itemView, position, viewHolder, item);
        }

        PluginManager.triggerClick();
        Analytics.reportEvent("频道列表");

        // The receiver gets the channel's build id as channelNum, its pid as channelId and, only
        // when a group is set, the group id as categoryId.
        Intent intent = new Intent();
        intent.setAction("playChannel");
        Channel.PinDao channel = (Channel.PinDao) item;
        intent.putExtra("channelNum", channel.getBuildId());
        intent.putExtra("channelId", channel.getPid());

        if (category != null) {
            intent.putExtra("categoryId", category.getGroup().getGId());
        }
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onItemFocused(View itemView, Presenter.ViewHolder viewHolder, Object item,
                              int position, boolean isFocusChanged) {
        // The adapter hears every focus callback, including those where focus did not change,
        // while the external listener below only hears real changes.
        if (presenter instanceof ChannelAdapter) {
            ((ChannelAdapter) presenter).onFocusChanged(position, isFocusChanged);
        }

        if (isFocusChanged && focusedListener != null) {
            focusedListener.onItemFocused(itemView, viewHolder, item, position, isFocusChanged);
        }
    }

    /**
     * 获取焦点条目位置
     *
     * @return 焦点条目位置
     */
    public int getFocusedPosition() {
        if (presenter instanceof ChannelAdapter) {
            return ((ChannelAdapter) presenter).getFocusedPosition();
        }
        // -1 means the presenter is missing or is not a ChannelAdapter.
        return -1;
    }

    /**
     * 加载频道列表数据
     */
    public void loadChannels() {
        if (presenter == null) {
            return;
        }

        List<Channel.PinDao> channels = new ArrayList<>();
        // Despite the local name, these are the device's self-built channels; a null or empty
        // result adds nothing.
        List<Channel.PinDao> favorites = DeviceHelper.getInstance(AppContext.context).getSelfBuildChannels();
        if (favorites != null && !favorites.isEmpty()) {
            channels.addAll(favorites);
        }

        if (DeviceType.isTv() || DeviceType.isTablet()) {
            // On TV and tablet a fixed self-built entry is inserted at index 0 ahead of the stored
            // channels, so two stored channels give three rows.
            channels.add(0, ChannelUtils.getSelfBuildChannel());
        }

        presenter.setData(channels);
        // Unlike the other loaders, this one always replaces the data and selects the first row.
        setSelectedPosition(0);
    }

    /**
     * 刷新当前选中条目
     */
    public void updateSelectedItem() {
        if (presenter instanceof ChannelAdapter) {
            ((ChannelAdapter) presenter).updateSelected(getSelectedPosition());
        }
    }

    public void selectLast() {
        // Does nothing for a missing or empty adapter; otherwise selects index count - 1.
        if (presenter != null && presenter.getItemCount() > 0) {
            setSelectedPosition(presenter.getItemCount() - 1);
        }
    }

    /**
     * 设置改变区域码的显示
     *
     * @param category     分类
     * @param regionEntity 区域信息
     */
    public void setRegionChannels(GroupItem category, ProRegionEntity regionEntity) {
        // 区域切换
        this.category = category;
        // Region channels come from ChannelSession for the given region; a null or empty result
        // clears the adapter and reports empty.
        List<Channel.PinDao> channels = ChannelSession.getInstance().getRegionChannels(regionEntity);
        if (channels == null || channels.isEmpty()) {
            presenter.setData(new ArrayList<>());
            if (emptyListener != null) {
                emptyListener.onEmptyChanged(true);
            }
            return;
        }

        if (emptyListener != null) {
            emptyListener.onEmptyChanged(false);
        }


        // dataChanged stays false only when the adapter holds exactly as many items as the new
        // list and each position holds the same channel by ChannelUtils.isSameChannel; a size
        // difference or any non-channel item marks it changed.
        boolean dataChanged = false;
        int size = presenter.getItemCount();
        if (size == channels.size()) {
            // 目标频道和当前频道是否一致
            for (int i = 0; i < size; i++) {
                Object object = presenter.getItem(i);
                if (object instanceof Channel.PinDao) {
                    Channel.PinDao channel = (Channel.PinDao) object;
                    if (!ChannelUtils.isSameChannel(channels.get(i), channel)) {
                        dataChanged = true;
                        break;
                    }
                } else {
                    dataChanged = true;
                    break;
                }
            }
        } else {
            dataChanged = true;
        }

        // Index of the currently playing channel in the new list, or 0 when that channel is
        // absent.
        int position = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (ChannelUtils.isSameChannel(channels.get(i), CurrentChannelState.current)) {
                position = i;
                break;
            }
        }

        int current = getSelectedPosition();
        // The adapter's highlight is set to the selection from before this load.
        if (presenter instanceof ChannelAdapter) {
            ((ChannelAdapter) presenter).setHighlightPosition(current);
        }

        // With unchanged data and the playing channel within three rows of the selection, only the
        // selection moves: current 5 and playing 7 differ by 2, so row 7 is selected without a
        // reload, while playing 10 differs by 5 and falls through to a full reload.
        if (!dataChanged && Math.abs(position - current) <= 3) {
            setSelectedPosition(position);
            return;
        }
        presenter.setData(channels);
        setSelectedPosition(position);
        // The one-pixel nudge is posted, so it runs later on the UI thread instead of inside this
        // call.
        post(() -> {
            scrollNudge();
        });
    }

    /**
     * loadmode picks the target row: below 0 selects the last channel and always reloads; 0 works
     * like setRegionChannels, locating the playing channel and possibly only moving the selection;
     * above 0 always reloads and selects row 0.
     */
    public void loadGroupChannels(GroupItem categories, int loadmode) {
        this.category = categories;
        // A null group reports empty but leaves the adapter's current rows in place.
        if (category == null) {
            if (emptyListener != null) {
                emptyListener.onEmptyChanged(true);
            }
            return;
        }

        List<Channel.PinDao> originChannels = new ArrayList<>();
        Channel.PGroup group = category.getGroup();
        if (GroupUtils.isFavoriteGroup(group)) {
            // 收藏频道
            originChannels = FavoriteChannels.getInstance().getCollectedList();
        } else if (GroupUtils.isDeviceGroup(group)) {
            // 设备频道，播放本机视频
            originChannels = DeviceVideos.getInstance().getDeviceList();
        } else if (GroupUtils.isAllGroup(group)) {
            // 所有频道
            originChannels = ChannelSession.getInstance().getAllChannels();
        } else if (GroupUtils.isSelfBuildGroup(group)) {
            // Built the same way as in loadChannels: stored self-built channels, with the fixed
            // entry first on TV and tablet.
            List<Channel.PinDao> favorites = new ArrayList<>();
            List<Channel.PinDao> selfBuildChannels = DeviceHelper.getInstance(AppContext.context).getSelfBuildChannels();
            if (selfBuildChannels != null && !selfBuildChannels.isEmpty()) {
                favorites.addAll(selfBuildChannels);
            }

            if (DeviceType.isTv() || DeviceType.isTablet()) {
                favorites.add(0, ChannelUtils.getSelfBuildChannel());
            }

            originChannels = favorites;
        } else if (group != null) {
            // Any other non-null group supplies its own channel list, and a null group keeps the
            // empty list created above.
            originChannels = group.getPsList();
        }

        List<Channel.PinDao> channels = originChannels;
        if (channels == null || channels.isEmpty()) {
            presenter.setData(new ArrayList<>());
            if (emptyListener != null) {
                emptyListener.onEmptyChanged(true);
            }
            return;
        }

        if (emptyListener != null) {
            emptyListener.onEmptyChanged(false);
        }


        boolean dataChanged = false;
        int size = presenter.getItemCount();
        if (size == channels.size()) {
            // 目标频道和当前频道是否一致
            for (int i = 0; i < size; i++) {
                Object object = presenter.getItem(i);
                if (object instanceof Channel.PinDao) {
                    Channel.PinDao channel = (Channel.PinDao) object;
                    if (!ChannelUtils.isSameChannel(channels.get(i), channel)) {
                        dataChanged = true;
                        break;
                    }
                } else {
                    dataChanged = true;
                    break;
                }
            }
        } else {
            dataChanged = true;
        }

        int position = 0;
        if (loadmode < 0) {
            // With 12 channels this selects index 11.
            position = channels.size() - 1;
        } else if (loadmode <= 0) {

            for (int i = 0; i < channels.size(); i++) {
                if (ChannelUtils.isSameChannel(channels.get(i), CurrentChannelState.current)) {
                    position = i;
                    break;
                }
            }

            int current = getSelectedPosition();
            if (presenter instanceof ChannelAdapter) {
                ((ChannelAdapter) presenter).setHighlightPosition(current);
            }

            if (!dataChanged && Math.abs(position - current) <= 3) {
                setSelectedPosition(position);
                return;
            }
        }

        presenter.setData(channels);
        setSelectedPosition(position);
        // Here the one-pixel upward scroll is issued directly and smoothly instead of being posted
        // as in setRegionChannels.
        smoothScrollBy(0, -1);

    }


    @Override
    public void scrollBy(int dx, int dy) {
        // Any Throwable from the base scroll is printed and swallowed, so a failing scroll,
        // including the one-pixel nudges above, only logs a stack trace.
        try {
            super.scrollBy(dx, dy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setClickedListener(ItemClickListener clickedListener) {
        this.clickedListener = clickedListener;
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setFocusedListener(ItemFocusedListener focusedListener) {
        this.focusedListener = focusedListener;
    }
}
