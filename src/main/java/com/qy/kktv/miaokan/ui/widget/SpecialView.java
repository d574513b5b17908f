/*
 * Shows a vertical grid of special entries taken from SpecialCache, for a remote-driven screen.
 * The first show() looks up and sizes the grid, creates the adapter and makes this view its key
 * listener. Each show() reloads the list and preselects the first entry whose type is not
 * "type_img". Up, down and right keys step the selection past entries that cannot take focus, and
 * left goes to the overstep listener. List and schedule clicks become a broadcast, and other
 * clicks go to keyListener. moveFocus and requestGridFocus do nothing until show() has run,
 * because both return while gridView is null.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;

import com.norrovex.base.entity.SpecialEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import core.live.client.main.adapter.listener.OverstepListener;
import d.k.a.a.j.e.b.SpecialAdapter;
import app.base.core.util.DeviceType;
import d.n.a.n.ScrollListener;
import d.n.a.y.SpecialCache;

import java.util.List;

public class SpecialView extends FrameLayout implements SpecialAdapter.SpecialKeyListener {
    public VerticalGridView gridView;
    public SpecialAdapter adapter;
    public OverstepListener overStepListener = null;
    /**
     * Stays -1 until show() finds an entry whose type is not "type_img"; requestGridFocus only
     * takes focus once it is 0 or more.
     */
    public int firstFocusPosition = -1;
    /**
     * Receives the item clicks that onItemClick does not handle itself.
     */
    public SpecialAdapter.SpecialKeyListener keyListener;

    public SpecialView(@NonNull Context context) {
        this(context, null);
    }

    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutId() and onInit() are called during construction, so an override in a subclass runs
     * before that subclass's own field initializers.
     */
    public SpecialView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ScaleSizeUtil.getInstance().scaleView(this);
        onInit();
    }

    public int getLayoutId() {
        return R.layout.view_special;
    }

    public void onInit() {
    }

    /**
     * Walks from the selected position one step at a time in the chosen direction until it reaches
     * a SpecialEntity whose canFocus() is true. For example, with item 2 not focusable and item 1
     * focusable, going up from 3 checks 2, then selects 1. type is passed on to
     * adapter.setFocusPosition.
     */
    public final void moveFocus(boolean isUp, int type) {
        if (null == gridView || gridView.getChildCount() <= 0) {
            return;
        }
        int position = gridView.getSelectedPosition();
        int itemCount = adapter.getItemCount();
        Object o;
        // Step over items that cannot take focus; running off either end yields -1
        do {
            if (position >= itemCount || position < 0) {
                position = -1;
                break;
            }
            if (isUp) {
                position--;
            } else {
                position++;
            }
            o = adapter.getItem(position);
        } while (!(o instanceof SpecialEntity) || !((SpecialEntity) o).canFocus());
        // Running off either end leaves position at -1, and the selection stays where it was.
        if (position < 0) {
            return;
        }
        // If the adapter has no view holder for the target, the selection is not moved.
        if (null == adapter.findViewHolder(position)) {
            return;
        }
        adapter.setFocusPosition(type, position);
        gridView.setSelectedPositionSmooth(position);
    }

    public void requestGridFocus() {
        if (null == gridView || gridView.getChildCount() <= 0) {
            return;
        }
        // Without an entry that can take focus, the grid does not take focus.
        if (firstFocusPosition >= 0) {
            gridView.requestFocus();
        }
    }

    public void hide() {
        // The visibility check means onSpecialHidden fires only when the view changes from shown
        // to gone, not on repeated calls.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            SpecialCache.getInstance().onSpecialHidden();
        }
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Unlike the hidden callback, this runs on every show(), even when the view was already
        // visible.
        SpecialCache.getInstance().onSpecialShown();
        // One-time grid setup. The cast below requires the grid's parent in view_special to be a
        // LinearLayout.
        if (null == gridView) {
            gridView = findViewById(R.id.special_vg);
            gridView.setVerticalMargin(ScaleSizeUtil.getInstance().scaleHeight(30));
            gridView.addOnScrollListener(new ScrollListener());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            lp.width = ScaleSizeUtil.getInstance().scaleWidth(1570);
            // The default left margin of 20 is raised per device class, then scaled like the width
            // above.
            int leftMargin = 20;
            if (DeviceType.isWideMarginDevice()) {
                leftMargin = 70;
            } else if (DeviceType.isMediumMarginDevice()) {
                leftMargin = 60;
            } else if (DeviceType.isNarrowMarginDevice()) {
                leftMargin = 40;
            }
            lp.leftMargin = ScaleSizeUtil.getInstance().scaleWidth(leftMargin);
            gridView.setLayoutParams(lp);
        }
        // The adapter is built once and keeps this view as its key listener; onSpecialAction fires
        // only on that first creation.
        if (null == adapter) {
            adapter = new SpecialAdapter();
            adapter.setKeyListener(this);
            gridView.setAdapter(adapter);
            SpecialCache.getInstance().onSpecialAction();
        }
        List<SpecialEntity> list = SpecialCache.getSpecialList();
        // Picks the first non-null entry that is not an image. For example, [img, img, text] gives
        // firstFocusPosition 2.
        for (int i = 0; i < list.size(); i++) {
            SpecialEntity entity = list.get(i);
            if (null != entity && !TextUtils.equals(entity.type, "type_img")) {
                firstFocusPosition = i;
                break;
            }
        }
        adapter.setData(list);
        if (firstFocusPosition >= 0) {
            // Selecting only when the position differs avoids resetting a selection that is
            // already correct.
            if (gridView.getSelectedPosition() != firstFocusPosition) {
                gridView.setSelectedPosition(firstFocusPosition);
            }
        }
    }

    @Override
    public void onKey(int key, int type) {
        switch (key) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveFocus(key == KeyEvent.KEYCODE_DPAD_UP, type);
                break;
            // Right moves down with type 0, whatever type the adapter reported.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveFocus(false, 0);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (null != overStepListener) {
                    overStepListener.onOverstep(null, null, 0);
                }
                break;
        }
    }

    @Override
    public void onItemClick(String type, String pos, long ext) {
        // These two click types are handled here as a broadcast carrying the click type, and are
        // not passed to keyListener.
        if (TextUtils.equals(type, "type_click_scheduleall") || TextUtils.equals(type, "type_click_list")) {
            SpecialCache.getInstance().onSpecialAction();
            Intent intent = new Intent();
            intent.setAction("ACTION_SHOW_CHILDDIALOG");
            intent.putExtra("type_tag", "tag_child_special");
            intent.putExtra("type_param", type);
            getContext().sendBroadcast(intent);
            return;
        }
        if (null != keyListener) {
            keyListener.onItemClick(type, pos, ext);
        }
    }

    public void setOverStep(OverstepListener overStepListener) {
        this.overStepListener = overStepListener;
    }

    public void setSpecialKeyCall(SpecialAdapter.SpecialKeyListener specialKeyCall) {
        this.keyListener = specialKeyCall;
    }
}
