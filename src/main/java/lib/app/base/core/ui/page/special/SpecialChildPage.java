/*
 * Builds the page's views, picks its starting tab from the argument and binds the topic
 * SpecialCache holds, loading the topic first when none is cached. bind fills the bracket and adds
 * one button per schedule entry, then shows the chosen tab and focuses its content. showList is
 * the shared state: showTab sets it, and focusTab, focusContent and onTabFocus read it to move
 * D-pad focus between the tabs and the shown content. Focusing a tab is enough to switch the
 * content.
 */
package lib.app.base.core.ui.page.special;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.qy.kktv.miaokan.ui.special.SpecialBtn;
import com.qy.kktv.miaokan.ui.special.SpecialKickoffBg;
import com.qy.kktv.miaokan.ui.special.SpecialKickoffView;
import com.qy.kktv.miaokan.ui.special.SpecialTabView;
import com.system.miui.cool.iptv.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import api.live.Channel;
import api.live.ProgramOuterClass;
import api.live.Special;
import d.n.a.y.SpecialCache;
import shared.base.core.DialogController;
import shared.base.core.channel.ChannelSession;
import shared.base.core.channel.ChannelUtils;
import tv.common.core.util.ChannelAccessChecker;

/**
 * The special topic's child page (fragment_special_child), shown over the home screen: the
 * knockout bracket and the full schedule of the topic SpecialCache holds, each under its tab.
 * The click type the special page sent ("type_click_list" or "type_click_scheduleall") picks the
 * tab it opens on. A schedule entry plays its channel through "playChannelTs_special".
 */
public class SpecialChildPage extends DialogController {
    public static final String ARG_PARAM = "type_param";

    /** Told when focus leaves the bracket; 1 is to the left. */
    public interface FocusListener {
        void onFocusLeave(int direction);
    }

    private SpecialTabView listTab;
    private SpecialTabView scheduleTab;
    private ScrollView scrollView;
    private SpecialKickoffView kickoffView;
    private SpecialKickoffBg kickoffBg;
    private LinearLayout scheduleList;
    private TextView title;
    /**
     * True while the bracket is the shown tab, false for the schedule; set from the argument and
     * by showTab.
     */
    private boolean showList;

    /**
     * The argument only chooses the starting tab; any value other than "type_click_scheduleall",
     * null included, opens on the bracket.
     */
    public static SpecialChildPage newInstance(String param) {
        SpecialChildPage page = new SpecialChildPage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        page.setArguments(args);
        return page;
    }

    /**
     * Plays a special's channel: a start already passed is replayed from there (ts) when the viewer
     * may catch up on it (a free channel, or a programme of its guide that the rights let through);
     * otherwise, and for a coming one, the channel plays live and its programmes open at that time
     * (rights, milliseconds), where the catch-up wall stands.
     */
    public static void playSpecial(Context context, String channelId, long start) {
        Intent intent = new Intent("playChannelTs_special");
        intent.putExtra("cId", channelId);
        // Seconds since the epoch, the unit start is compared in; bind likewise multiplies start
        // by 1000 to make a Date.
        long now = System.currentTimeMillis() / 1000;
        Channel.PinDao channel = ChannelSession.getInstance().findById(channelId);
        // With no channel found there is no programme to check, so access then rests on
        // isFreeChannel alone.
        ProgramOuterClass.Program program = channel == null ? null : ChannelAccessChecker.getInstance().findCached(channel, start);
        // A checkAccess result of 0 is the only one counted as access.
        boolean allowed = ChannelUtils.isFreeChannel(channel)
                || (program != null && ChannelAccessChecker.getInstance().checkAccess(program, channelId) == 0);
        // Example: start 1000, now 2000 and access put ts 1000.
        if (start > 0 && start <= now && allowed) {
            intent.putExtra("ts", start);
        } else if (start > 0) {
            intent.putExtra("rights", start * 1000);
        }
        context.sendBroadcast(intent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_child, container, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        title = view.findViewById(R.id.special_child_title);
        listTab = view.findViewById(R.id.special_tab_list);
        scheduleTab = view.findViewById(R.id.special_tab_schedule);
        scrollView = view.findViewById(R.id.special_child_scroll);
        kickoffView = view.findViewById(R.id.special_child_kickoff);
        kickoffBg = view.findViewById(R.id.special_child_kickoff_bg);
        scheduleList = view.findViewById(R.id.special_child_schedule);

        // Focusing either tab switches the content to it at once, through onTabFocus.
        listTab.setOnFocusChangeListener((v, has) -> onTabFocus(true, has));
        scheduleTab.setOnFocusChangeListener((v, has) -> onTabFocus(false, has));
        // D-pad down from either tab moves focus into the shown content and consumes the key;
        // other keys and events fall through to default handling.
        View.OnKeyListener tabKeys = (v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                focusContent();
                return true;
            }
            return false;
        };
        listTab.setOnKeyListener(tabKeys);
        scheduleTab.setOnKeyListener(tabKeys);
        // Focus leaving the bracket, in any direction, returns to the shown tab.
        kickoffView.setFocusListener(direction -> focusTab());

        String param = getArguments() == null ? null : getArguments().getString(ARG_PARAM);
        showList = !TextUtils.equals(param, "type_click_scheduleall");
        // A cached topic binds at once; otherwise it is loaded, and on a failed load the callback
        // never runs, leaving the page unbound.
        Special.Subject subject = SpecialCache.getInstance().getSubject();
        if (subject != null) {
            bind(subject);
        } else {
            SpecialCache.getInstance().load(() -> {
                // The callback comes later on the main thread, so the page may have been removed
                // meanwhile; binding is then skipped.
                if (isAdded()) {
                    bind(SpecialCache.getInstance().getSubject());
                }
            });
        }
        return view;
    }

    private void bind(Special.Subject subject) {
        title.setText(subject.getName() + "  " + subject.getMatch().getTitle());
        kickoffView.bindKickoffs(subject.getMatch().getKickoffsList(), kickoffBg);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        // Clears earlier buttons so a second bind does not duplicate the schedule.
        scheduleList.removeAllViews();
        for (final Special.Schedule schedule : subject.getSchedulesList()) {
            SpecialBtn button = new SpecialBtn(getContext());
            button.setText(format.format(new Date(schedule.getStart() * 1000)) + "  " + schedule.getName());
            button.setTextColor(getResources().getColor(R.color.white_100));
            button.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScaleSizeUtil.getInstance().scaleTextSize(34));
            int pad = ScaleSizeUtil.getInstance().scaleWidth(20);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            button.setOnClickListener(v -> playSpecial(v.getContext(), schedule.getChannelId(), schedule.getStart()));
            // Up on the first button returns to the tab, and left or right are swallowed for both
            // key actions, keeping focus inside the list; other keys go on as usual.
            button.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP
                        && scheduleList.indexOfChild(v) == 0) {
                    focusTab();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            });
            scheduleList.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Applies the tab chosen from the argument now that both contents are filled, then focuses
        // it.
        showTab(showList);
        focusContent();
    }

    /** Shows the bracket or the schedule and marks the tabs. */
    private void showTab(boolean list) {
        // Shared state read by focusTab and focusContent, so it must change before either runs.
        showList = list;
        kickoffView.setVisibility(list ? View.VISIBLE : View.GONE);
        kickoffBg.setVisibility(list ? View.VISIBLE : View.GONE);
        scheduleList.setVisibility(list ? View.GONE : View.VISIBLE);
        // markTab below recolours from each tab's focused and selected fields, so setState comes
        // first.
        listTab.setState(list, listTab.hasFocus());
        scheduleTab.setState(!list, scheduleTab.hasFocus());
        markTab(listTab);
        markTab(scheduleTab);
    }

    /**
     * Losing focus only re-marks that tab as unfocused, and as selected if its content is still
     * shown; the content stays.
     */
    private void onTabFocus(boolean list, boolean hasFocus) {
        if (hasFocus) {
            showTab(list);
        } else {
            (list ? listTab : scheduleTab).setState(list == showList, false);
            markTab(list ? listTab : scheduleTab);
        }
    }

    /** A tab's look follows its state: accent when focused, white when selected, dim otherwise. */
    private void markTab(SpecialTabView tab) {
        // Focus outranks selection: a tab that is both focused and selected takes the accent
        // colour.
        int color = tab.focused ? R.color.color_crumb : tab.selected ? R.color.white_100 : R.color.white_70;
        tab.setTextColor(getResources().getColor(color));
        tab.setBackgroundResource(tab.focused ? R.drawable.bg_item_maincontent : 0);
    }

    private void focusTab() {
        // Clears the bracket's focus before focus moves to the shown tab.
        kickoffView.setFocused(scrollView, false);
        (showList ? listTab : scheduleTab).requestFocus();
    }

    private void focusContent() {
        if (showList) {
            // Losing focus drops the bracket's overstep listener, so it is set again each time.
            kickoffView.setOverstepBorderListener((v, holder, direction) -> {
                focusTab();
                return true;
            });
            kickoffView.setFocused(scrollView, true);
        } else if (scheduleList.getChildCount() > 0) {
            scheduleList.getChildAt(0).requestFocus();
        }
    }
}
