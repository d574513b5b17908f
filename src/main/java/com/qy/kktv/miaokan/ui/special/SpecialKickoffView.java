/*
 * Shows a seven-row tournament bracket of match cards that a TV remote can move through.
 * setupContainer builds the rows once through addRow, bindKickoffs fills cards by an id computed
 * from each match, and onKey moves a single focus id between cards. The shared state is two maps:
 * itemViews maps card ids to views, and rowItems maps row indexes to the ordered ids in each row.
 * findRowOf and findNextItem search rowItems to move focus within a row or across rows.
 * highlightFocused paints the focused card and scrolls the ScrollView passed to setFocused so the
 * card sits mid-screen, and listeners are told when focus leaves on the left or at the top.
 */
package com.qy.kktv.miaokan.ui.special;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import api.live.Special;

import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import core.live.client.main.adapter.listener.OverstepListener;
import lib.app.base.core.ui.page.special.SpecialChildPage;
import app.base.core.util.FocusUtil;
import d.n.a.n.ImageLoader;
import common.base.core.image.ImageHelper;
import lib.common.util.image.ImageOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpecialKickoffView extends LinearLayout implements View.OnKeyListener
{
    public LinearLayout kickoffContainer;
    /**
     * Maps card id to view in insertion order, so the first id added (0, in row 0) is the default
     * focus target in setFocused.
     */
    public final Map<Integer, View> itemViews = new LinkedHashMap<>();
    /**
     * Maps row index 0-6 to that row's card ids from left to right. Ids within one row are
     * consecutive, which lets onKey move left and right by plus or minus one.
     */
    public final Map<Integer, List<Integer>> rowItems = new LinkedHashMap<>();

    /**
     * The card currently painted with the focus background; it is cleared only when the whole view
     * loses focus.
     */
    public View focusedView;
    /**
     * Id of the focused card, where -1 means none has been chosen yet. It survives
     * setFocused(false), so focus returns to the same card.
     */
    public int focusedKey = -1;

    public SpecialChildPage.FocusListener focusListener;
    public OverstepListener overstepListener;
    public ScrollView scrollView;

    public SpecialKickoffView(Context context)
    {
        this(context, null);
    }

    public SpecialKickoffView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SpecialKickoffView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_special_kickoff, this, true);
        ScaleSizeUtil.getInstance().scaleView(this);
    }

    /**
     * Builds one bracket row. Rows 0 and 6 share a level, as do 1 and 5, and 2 and 4, so the
     * second row of a pair takes the next free ids: row 0 gets 0-3, row 6 gets 4-7; row 1 gets
     * 100-101, row 5 gets 102-103; row 2 gets 200, row 4 gets 201; row 3 gets 300.
     */
    public final void addRow(int index)
    {
        // level is the row's distance from the middle row. Item ids are (3 - level) * 100 +
        // position, so the middle row has ids from 300 and the outer rows from 0.
        int level = Math.abs(index - 3);
        int id = (3 - level) * 100;
        // Probing upward from the level base keeps ids unique across itemViews, which is what
        // keeps the two mirror rows of a level apart.
        while(itemViews.containsKey(id)){
            id++;
        }

        int columnCount = 1;
        if(level == 3){
            columnCount = 4;
        } else if(level == 2){
            columnCount = 2;
        }

        List<Integer> ids = new ArrayList<>();
        int marginTop = ScaleSizeUtil.getInstance().scaleHeight(40);
        int itemHeight = ScaleSizeUtil.getInstance().scaleHeight(156);

        // Only levels 1 and 0 (rows 2, 4 and the middle row 3) fall through to the single-card
        // branch, and they differ only in width (580 versus 1120 scaled).
        if(columnCount >= 2){
            LinearLayout container = new LinearLayout(getContext());
            // The 1490-wide wrapper holds the cards side by side. Four cards take 4 × 350 plus
            // three gaps of 30, exactly 1490. Two cards take 190 + 350 + 410 + 350 = 1300, leaving
            // 190 on each side.
            LayoutParams containerLp = new LayoutParams(
                    ScaleSizeUtil.getInstance().scaleWidth(1490), itemHeight
            );
            containerLp.topMargin = marginTop;
            kickoffContainer.addView(container, containerLp);

            int marginStart = ScaleSizeUtil.getInstance().scaleWidth(410);
            if(columnCount > 2){
                marginStart = ScaleSizeUtil.getInstance().scaleWidth(30);
            }
            int marginLeft = ScaleSizeUtil.getInstance().scaleWidth(190);
            if(columnCount > 2){
                marginLeft = ScaleSizeUtil.getInstance().scaleWidth(0);
            }
            int itemWidth = ScaleSizeUtil.getInstance().scaleWidth(350);

            for(int i = 0; i < columnCount; i++)
            {
                // Inflated without a parent because its LayoutParams are supplied when it is added
                // to the row wrapper.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_specialchild_kickoff, null);
                LayoutParams itemLp = new LayoutParams(itemWidth, itemHeight);

                if(i > 0){
                    itemLp.leftMargin = marginStart;
                } else {
                    itemLp.leftMargin = marginLeft;
                }

                itemViews.put(id, itemView);
                ids.add(id);
                id++;

                container.addView(itemView, itemLp);
            }
        } else {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_specialchild_kickoff, null);

            LayoutParams itemLp = new LayoutParams(
                    ScaleSizeUtil.getInstance().scaleWidth(level == 1 ? 580 : 1120), itemHeight
            );
            itemLp.topMargin = marginTop;

            itemViews.put(id, itemView);
            ids.add(id);

            kickoffContainer.addView(itemView, itemLp);
        }

        // Keyed by row index rather than id, so findNextItem can step to the row above or below.
        rowItems.put(index, ids);
    }

    /**
     * Fills one card from a match. Each team logo falls back to the default drawable when its URL
     * is empty, and the separate logo view shows only for match level 3.
     */
    public final void bindKickoff(View itemView, Special.Kickoff kickoff)
    {
        if(kickoff == null || itemView == null){
            return;
        }

        ImageView leftIcon = itemView.findViewById(R.id.item_kickoff_lefticon);
        ImageView rightIcon = itemView.findViewById(R.id.item_kickoff_righticon);
        ImageView logo = itemView.findViewById(R.id.item_kickoff_logo);
        TextView leftName = itemView.findViewById(R.id.item_kickoff_leftname);
        TextView rightName = itemView.findViewById(R.id.item_kickoff_rightname);
        TextView status = itemView.findViewById(R.id.item_kickoff_statu);

        ImageOptions options = new ImageOptions();
        options.placeholder(R.drawable.ic_specialkick_default);

        if(TextUtils.isEmpty(kickoff.getLeftTeamLogo())){
            ImageHelper.loadResource(leftIcon, R.drawable.ic_specialkick_default);
        } else {
            ImageLoader.load(getContext(), kickoff.getLeftTeamLogo(), leftIcon, options);
        }

        if(TextUtils.isEmpty(kickoff.getRightTeamLogo())){
            ImageHelper.loadResource(rightIcon, R.drawable.ic_specialkick_default);
        } else {
            ImageLoader.load(getContext(), kickoff.getRightTeamLogo(), rightIcon, options);
        }

        // In bindKickoffs, level 3 maps to ids from 300, which is the single middle card of row 3.
        logo.setVisibility(kickoff.getMatchLevel() == 3 ? View.VISIBLE: View.GONE);

        leftName.setText(kickoff.getLeftTeamName());
        rightName.setText(kickoff.getRightTeamName());

        int leftScore = 0;
        int rightScore = 0;
        try {
            leftScore = Integer.parseInt(kickoff.getLeftScore());
            rightScore = Integer.parseInt(kickoff.getRightScore());
        } catch (Exception e) {
            // Unparsable scores keep their default of 0
        }

        // Scores "2" and "1" show "2 - 1", built from the raw strings. When both values are zero,
        // negative or unparsable, the fixed not-started text shows instead, so a 0-0 match also
        // reads as not started.
        if(leftScore <= 0 && rightScore <= 0){
            status.setText("未开赛");
        } else {
            status.setText(String.format("%s - %s", kickoff.getLeftScore(), kickoff.getRightScore()));
        }
    }

    public final void unhighlightFocused()
    {
        if(focusedView == null){
            return;
        }

        // This only resets the look. focusedView still points at this card until highlightFocused
        // replaces it or setFocused(false) clears it.
        View viewBg = focusedView.findViewById(R.id.item_kickoff_bg);
        viewBg.setBackgroundResource(R.drawable.bg_specialkick_default);

        FocusUtil.scaleOnFocus(focusedView, false);
    }

    /**
     * Moves the focus look to the card for focusedKey and scrolls toward it. A key with no card
     * leaves everything unchanged.
     */
    public final void highlightFocused()
    {
        if(!itemViews.containsKey(focusedKey)){
            return;
        }

        View itemView = itemViews.get(focusedKey);
        if(itemView == null){
            return;
        }

        int[] location = new int[2];
        // The position is read before the old card is unhighlighted and this one is scaled, so the
        // scroll uses where the card is at this moment.
        itemView.getLocationOnScreen(location);

        View viewBg = itemView.findViewById(R.id.item_kickoff_bg);

        // Clears the previous card first. If the new card has no background view, no card stays
        // highlighted and focusedView is not updated, but the scroll below still runs.
        unhighlightFocused();
        if(viewBg != null){
            viewBg.setBackgroundResource(R.drawable.bg_specialkick_focus);
            FocusUtil.scaleOnFocus(itemView, true);
            focusedView = itemView;
        }

        // Scroll so the focused item ends up vertically centered on screen
        int itemY = location[1];
        // Example: on a 1080-high screen a 156-high card gives centeredY = 540 - 78 = 462. A card
        // at y 700 scrolls down by 238, and one at y 300 scrolls up by 162.
        int centeredY = (int) (ScaleSizeUtil.getInstance().getScreenHeight() / 2.0f - itemView.getHeight() / 2);
        if(scrollView != null){
            scrollView.smoothScrollBy(0, itemY - centeredY);
        }
    }

    /**
     * On entry, an earlier focusedKey is kept; otherwise the first id in insertion order with a
     * non-null view is taken. It returns false when there are no cards or none qualifies.
     */
    public boolean setFocused(ScrollView scrollView, boolean isFocused){
        this.scrollView = scrollView;

        if(isFocused){
            if(itemViews.isEmpty()){
                return false;
            }
            if(focusedKey < 0){
                for(Integer key : itemViews.keySet()) {
                    if(itemViews.get(key) != null){
                        focusedKey = key;
                        break;
                    }
                }
            }

            if(focusedKey < 0){
                return false;
            }

            requestFocus();
            highlightFocused();
        } else {
            // Dropped on exit, so setOverstepBorderListener must be called again before the next
            // entry for a press of up at the top row to be reported.
            overstepListener = null;
            unhighlightFocused();
            focusedView = null;
        }

        return true;
    }

    /**
     * Returns the id of the card above (aboveDir true) or below. It returns -1 going up from row
     * 0, going down past row 6, or when focusedKey is in no row. Rows of equal size map by
     * position. Moving to a wider row doubles the position, falling back to the same position if
     * the doubled one is out of range, and moving to a narrower row halves it.
     */
    public final int findNextItem(boolean aboveDir){
        int oldRow = findRowOf(focusedKey);
        if (0 == oldRow && aboveDir)
        {
            return -1;
        }

        int nextKey = -1;
        if(oldRow >= 0){
            List<Integer> curRowItems = rowItems.get(oldRow);
            if(curRowItems == null || curRowItems.isEmpty()){
                return nextKey;
            }
            if(aboveDir){
                oldRow--;
            } else {
                oldRow++;
            }
            if(!rowItems.containsKey(oldRow)){
                return nextKey;
            }
            List<Integer> nextRowItems = rowItems.get(oldRow);
            if(nextRowItems == null || nextRowItems.isEmpty()){
                return nextKey;
            }

            int index = curRowItems.indexOf(focusedKey);
            if(nextRowItems.size() == curRowItems.size()){
                nextKey = nextRowItems.get(index);
            } else if(nextRowItems.size() > curRowItems.size()){
                // Example: id 101 (position 1) going up to row 0's four ids picks position 2, id
                // 2. Id 201 (position 0) going down to row 5 picks position 0, id 102.
                if(index * 2 < nextRowItems.size()){
                    nextKey = nextRowItems.get(index * 2);
                } else {
                    nextKey = nextRowItems.get(index);
                }
            } else {
                // Example: from row 0's id 3 (position 3) down to row 1, 3 / 2 = 1 picks id 101.
                nextKey = nextRowItems.get(index / 2);
            }
        }

        return nextKey;
    }

    /**
     * A linear scan of all rows that returns -1 for an id found in none, such as 99 or 302. The
     * break leaves only the inner loop; with unique ids the outer loop cannot find a second match.
     */
    public final int findRowOf(int itemKey){
        int row = -1;

        List<Integer> keys = null;
        for(Integer key : rowItems.keySet()) {
            keys = rowItems.get(key);
            if(keys == null || keys.isEmpty()){
                continue;
            }
            for (Integer keyItem : keys)
            {
                if(keyItem == itemKey){
                    row = key;
                    break;
                }
            }
        }

        return row;
    }

    public final void setupContainer(){
        kickoffContainer = findViewById(R.id.special_kickoff_container);
        // After the first build the container holds seven row children, so later calls return here
        // instead of adding the rows and ids again.
        if(kickoffContainer.getChildCount() > 3){
            return;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnKeyListener(this);

        int containerMarginBottom = 60;
        int containerMarginTop =  ScaleSizeUtil.getInstance().scaleHeight(0);
        // The top padding is scaled, while the bottom padding of 60 is in raw pixels.
        setPadding(0, containerMarginTop, 0, containerMarginBottom);

        for(int i = 0; i < 7; i++){
            addRow(i);
        }
    }

    public void bindKickoffs(List<Special.Kickoff> kickoffs, SpecialKickoffBg background)
    {
        // A null or empty list returns before any rows are built, leaving the view untouched.
        if(kickoffs == null || kickoffs.isEmpty()){
            return;
        }

        setupContainer();

        for(Special.Kickoff kickoff : kickoffs){
            if(null == kickoff){continue;}

            // Same id scheme as addRow: match level * 100 + index
            int id = kickoff.getMatchLevel() * 100 + kickoff.getMatchIndex();
            View item = itemViews.get(id);
            if(item == null){
                continue;
            }
            bindKickoff(item, kickoff);
        }

        if(background != null && !itemViews.isEmpty()){
            // buildLines is queued with post, so it runs after this call returns and the newly
            // added cards have had a chance to be laid out.
            post(new Runnable() {
                @Override
                public void run() {
                    background.buildLines(itemViews);
                }
            });
        }
    }

    /**
     * Handles key-down events only. Left and right step the id by one and stay inside a row, while
     * up and down go through findNextItem. Every arrow press is consumed even when focus cannot
     * move, menu is consumed with no action, and other keys pass through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if(event.getAction() != KeyEvent.ACTION_DOWN){
            return false;
        }

        boolean consumed = false;
        int nextKey = -1;
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                nextKey = focusedKey - 1;
                // At a row's first card, for example id 100, id 99 is in no row, so focus leaves
                // on the left through onFocusLeave(1).
                if(findRowOf(nextKey) != findRowOf(focusedKey)){
                    if(null != focusListener){
                        focusListener.onFocusLeave(1);
                    }
                    return true;
                }

                consumed = true;
            } break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                nextKey = focusedKey + 1;
                // At a row's last card, for example id 3, id 4 belongs to row 6, so the press is
                // swallowed and focus stays put.
                if(findRowOf(nextKey) != findRowOf(focusedKey)){
                    return true;
                } else {
                    consumed = true;
                }
            }break;
            case KeyEvent.KEYCODE_MENU:
                consumed = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:{
                // Here consumed doubles as the direction flag, where true means up.
                consumed = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
                    consumed = true;
                }

                nextKey = findNextItem(consumed);
                if(nextKey < 0){
                    // Only a press of up past row 0 is reported to the overstep listener; a press
                    // of down past row 6 is simply swallowed.
                    if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
                        if(overstepListener != null){
                            overstepListener.onOverstep(null, null, 1);
                        }
                    }
                    return true;
                } else {
                    consumed = true;
                }
            } break;
        }

        // Focus moves only when the target id has a card.
        if(consumed && nextKey >= 0 && itemViews.containsKey(nextKey)){
            focusedKey = nextKey;
            highlightFocused();
            consumed = true;
        }

        return consumed;
    }

    public void setFocusListener(SpecialChildPage.FocusListener focusListener)
    {
        this.focusListener = focusListener;
    }

    public void setOverstepBorderListener(OverstepListener overstepListener)
    {
        this.overstepListener = overstepListener;
    }
}
