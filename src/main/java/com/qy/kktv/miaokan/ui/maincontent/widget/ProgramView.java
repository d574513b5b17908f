/*
 * Vertical list of a channel's programs, backed by a ProgramAdapter that reads the channel, time
 * and access state from static fields set here. setChannel stores the viewed time divided by 1000
 * and publishes it with the channel to the adapter; for state 0 it also selects the program
 * running at that time. setPrograms replaces the list only when it differs or refresh is set, and
 * then selects the last item, the first item or the one currently running. Focus changes rebind
 * the item and, when AppConfig allows it, report the focused program through ProgramFocusCallback.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.Presenter;

import api.live.Channel;
import api.live.ProgramOuterClass;

import com.qy.kktv.miaokan.ui.widget.CarveLineVerticalGridView;
import com.norrovex.uicompat.scale.ScaleSizeUtil;

import core.live.client.main.adapter.listener.ItemFocusedListener;
import core.live.client.main.view.list.adapter.ProgramAdapter;
import core.live.client.main.util.ChannelMapper;
import com.norrovex.core.util.AppConfig;
import tv.common.core.util.ChannelAccessChecker;
import app.base.core.util.DeviceType;
import shared.base.core.channel.ChannelUtils;
import core.base.common.ad.AppSettings;
import shared.base.core.player.CurrentChannelState;

import java.util.List;

/**
 * 日-回看
 */
public class ProgramView extends CarveLineVerticalGridView {
    /**
     * When true, setPrograms reloads the adapter even if the new list matches the current one.
     */
    public boolean refresh = false;
    public ProgramFocusCallback focusCallback;
    /**
     * Empty means no channel. setPrograms stores "-" when it receives no programs, and
     * isLastChannel then matches only a channelId of "-".
     */
    public String lastChannelId = "";
    /**
     * Already divided by 1000 by setChannel; setPrograms falls back to server time divided by 1000
     * when this is zero or less.
     */
    public long currentTime;

    public interface ProgramFocusCallback {
        void onProgramFocused(ProgramOuterClass.Program p);
    }

    public ProgramView(Context context) {
        this(context, null);
    }

    public ProgramView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ScaleSizeUtil.getInstance().scaleView(this);
    }

    @Override
    public void initItems() {
        // Compact and large layouts get scaled padding on both sides, box devices get none, and
        // all other devices get left padding only.
        if (DeviceType.isCompactLayout() || DeviceType.isLargeLayout()) {
            setPadding(ScaleSizeUtil.getInstance().scaleWidth(10), 0, ScaleSizeUtil.getInstance().scaleWidth(10), 0);
        } else if (DeviceType.isBoxDevice()) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(ScaleSizeUtil.getInstance().scaleWidth(15), 0, 0, 0);
        }
        presenter = new ProgramAdapter();
        presenter.setOnItemViewFocusedListener(new ItemFocusedListener() {
            @Override
            public void onItemFocused(View v, Presenter.ViewHolder vh, Object item, int position, boolean focused) {
                // Items that are not Programs are neither rebound nor reported.
                if (!(item instanceof ProgramOuterClass.Program)) {
                    return;
                }
                ProgramOuterClass.Program program = (ProgramOuterClass.Program) item;
                ProgramAdapter.bindProgram(vh, program, focused);
                if (focused && focusCallback != null) {
                    focusCallback.onProgramFocused(program);
                }
            }
        });
        setAdapter(presenter);
    }

    public 	void updateSelection() {
        if (!(presenter instanceof ProgramAdapter)) {
            return;
        }
        ((ProgramAdapter)presenter).updateFocus(getSelectedPosition());
    }

    public void refreshAdapter() {
        if (presenter == null) {
            return;
        }
        presenter.notifyDataSetChanged();
    }

    public void setChannel(Channel.PinDao channel, long time, int state) {
        currentTime = time;
        // Needs a positive time and an accessible channel. It is computed from the raw argument,
        // before the zero fallback below.
        ProgramAdapter.timeEnabled = time > 0 && ChannelUtils.isAccessible(channel, CurrentChannelState.current);
        if (currentTime == 0) {
            currentTime = AppSettings.getInstance().getServerTime();
        }
        // Divided by 1000 before it is compared with program start and end; integer division drops
        // the remainder, so 90,500 becomes 90.
        currentTime = currentTime / 1000;
        ProgramAdapter.currentTime = currentTime;
        ProgramAdapter.showChannel = channel;
        ProgramAdapter.channelInfo = ChannelMapper.fromPinDao(channel);
        // The adapter statics above are updated even when no selection follows: a nonzero state,
        // an empty adapter or a time of zero or less all stop here.
        if (state !=0 || presenter == null || presenter.getItemCount() <= 0 || time <= 0) {
            return;
        }
        // Picks the first program where start ≤ currentTime < end, or index 0 when none matches.
        // Meeting an item that is not a Program abandons the selection completely.
        int count = presenter.count(), selectedIndex = 0;
        for (int i = 0; i < count; i++) {
            Object item = presenter.getItem(i);
            if (item instanceof ProgramOuterClass.Program) {
                ProgramOuterClass.Program program = (ProgramOuterClass.Program) item;
                if (currentTime >= program.getStart() && currentTime < program.getEnd()) {
                    selectedIndex = i;
                    break;
                }
            } else {
                return;
            }
        }
        if (selectedIndex >= 0 && selectedIndex < count) {
            setSelectedPosition(selectedIndex);
        }
    }

    public ProgramOuterClass.Program getProgram() {
        if (presenter == null) {
            return null;
        }
        int pos = getSelectedPosition();
        if (pos >= 0 && pos < presenter.getItemCount()) {
            return (ProgramOuterClass.Program) presenter.getItem(pos);
        }
        return null;
    }

    public Channel.PinDao getShowChannel() {
        return ProgramAdapter.showChannel;
    }

    public boolean isLastChannel(String channelId) {
        return !TextUtils.isEmpty(lastChannelId) && TextUtils.equals(channelId, lastChannelId);
    }

    public void setPrograms(List<ProgramOuterClass.Program> list, int selectedIndex) {
        if (list == null || list.isEmpty()) {
            setLastChannelId("-");
        }
        // The adapter is reloaded when the size differs or when any position fails
        // ChannelAccessChecker.isSameProgram, so an unchanged list keeps its bound views.
        boolean rebind = list == null || list.isEmpty() || list.size() != presenter.getItemCount();
        if (!rebind) {
            ProgramOuterClass.Program newP;
            for (int i = 0; i < list.size(); i++) {
                newP = list.get(i);
                Object item = presenter.getItem(i);
                if (!(item instanceof ProgramOuterClass.Program)
                        || !ChannelAccessChecker.isSameProgram(newP, (ProgramOuterClass.Program) item)) {
                    rebind = true;
                    break;
                }
            }
        }
        if (rebind || refresh) {
            presenter.setData(list);
        }

        if (list == null || list.isEmpty()) {
            return;
        }
        // selectedIndex works as a mode: a negative value picks the last item (5 items give 4), a
        // positive value picks the first, and zero picks the program airing at currentTime, or
        // index 0.
        if (selectedIndex < 0) {
            setSelectedPosition(list.size() - 1);
            return;
        }
        if (selectedIndex > 0) {
            setSelectedPosition(0);
            return;
        }
        long time = currentTime;
        if (time <= 0) {
            time = AppSettings.getInstance().getServerTime() / 1000;
        }
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            ProgramOuterClass.Program p = list.get(i);
            if (p == null) {
                continue;
            }
            if (time >= p.getStart() && time < p.getEnd()) {
                index = i;
                break;
            }
        }
        setSelectedPosition(index);
    }

    public void setFocusCall(ProgramFocusCallback callback) {
        // With the AppConfig flag off, the callback is not stored, so any earlier callback stays
        // in place.
        if (!AppConfig.getInstance().focusCallbackEnabled) {
            return;
        }
        focusCallback = callback;
    }

    public void setLastChannelId(String lastChannelId) {
        this.lastChannelId = lastChannelId;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

}
