/*
 * Vertical grid of dates that is built once in the constructor from DateProvider, with padding
 * picked by device type and a default selected position. selectByTime moves the selection to the
 * row whose formatted date equals that of a timestamp. selectPosition, highlightSelected and
 * getTime move and read the selection through DateAdapter's selected marks and item times.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.qy.kktv.miaokan.ui.widget.CompatVerticalGridView;
import com.norrovex.uicompat.scale.ScaleSizeUtil;

import core.live.client.main.adapter.listener.OverstepListener;
import core.live.client.main.view.list.adapter.DateAdapter;
import core.live.client.main.util.DateProvider;
import core.base.common.util.AppBootstrap;
import app.base.core.util.DeviceType;
import core.base.common.ad.AppSettings;

import java.util.List;

public class ProgramDateView extends CompatVerticalGridView {
    public ProgramDateView(Context context) {
        this(context, null);
    }

    public ProgramDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateAdapter adapter = null;

    public ProgramDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The small-screen check wins over the box and TV checks; any other device keeps its
        // existing padding.
        if (DeviceType.isSmallScreen()) {
            setPadding(0, ScaleSizeUtil.getInstance().scaleHeight(40), 0, 0);

        } else if (DeviceType.isBoxDevice() || DeviceType.isTv()) {
            setPadding(20, ScaleSizeUtil.getInstance().scaleHeight(150), 0, 0);
        }

        adapter = new DateAdapter();
        List<DateAdapter.DateItem> dates = DateProvider.loadDates("");
        adapter.setData(dates);
        setAdapter(adapter);
        //设置默认选中日期
        setSelectedPosition(3);
    }

    public void selectByTime(long time) {
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        int itemCount = this.adapter.getItemCount();
        // A time of zero or less means now, taken from the server time.
        if (time <= 0) {
            time = AppSettings.getInstance().getServerTime();
        }
        // selectedIndex starts at 0, so the first row is selected when no date matches. Rows that
        // are not DateItems or have no positive time are skipped, and a row matches when
        // formatDate returns equal strings for both times.
        int i, selectedIndex = 0;
        DateAdapter.DateItem item;
        for (i = 0; i < itemCount; i++) {
            Object entry = this.adapter.getItem(i);
            if (entry == null || !(entry instanceof DateAdapter.DateItem)) {
                continue;
            }
            item = (DateAdapter.DateItem) entry;
            if (item.time <= 0) {
                continue;
            }
            if (TextUtils.equals(AppBootstrap.formatDate(time), AppBootstrap.formatDate(item.time))) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex >= 0 && selectedIndex < itemCount) {
            setSelectedPosition(selectedIndex);
        }
    }

    public void selectPosition(int position) {
        if (adapter != null) {
            // The old row's mark is cleared before the grid moves, because getSelectedPosition
            // still returns the old position at this point.
            adapter.setItemSelected(getSelectedPosition(), false);
            adapter.setItemSelected(position, true);
        }
        setSelectedPosition(position);
    }

    public void highlightSelected() {
        if (adapter == null) {
            return;
        }
        adapter.setItemSelected(getSelectedPosition(), true);
    }

    /**
     * Returns 0 when the selected row is not a DateItem; the adapter must be set before this is
     * called.
     */
    public long getTime() {
        int selectedPosition = getSelectedPosition();
        Object item = adapter.getItem(selectedPosition);
        if (item instanceof DateAdapter.DateItem) {
            return ((DateAdapter.DateItem) item).time;
        }
        return 0;
    }

    public void setOverStep(OverstepListener l) {
        if (adapter != null) {
            adapter.setOverstepListener(l);
        }
    }
}
