/*
 * Abstract vertical grid that draws a carve line and passes listener setters on to an
 * ItemListAdapter that subclasses create. The constructor prepares the paint, then calls
 * initItems. It also reports every child selection to ReportManager.
 */
package com.qy.kktv.miaokan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.base.core.util.CarveLineDrawer;
import app.base.core.util.DeviceType;
import core.common.lib.util.ReportManager;
import app.ui.tv.grid.presenter.ItemListAdapter;
import core.live.client.main.adapter.listener.ItemClickListener;
import core.live.client.main.adapter.listener.ItemFocusedListener;
import app.ui.tv.grid.presenter.listener.ItemKeyListener;
import core.live.client.main.adapter.listener.OverstepListener;

public abstract class CarveLineVerticalGridView extends CompatVerticalGridView {
    /**
     * Must be assigned by the subclass, normally in initItems. While it is null, each set method
     * below returns without keeping its listener, so listeners set earlier are lost.
     */
    public ItemListAdapter presenter;
    public Paint paint = null;

    public CarveLineVerticalGridView(Context context) {
        this(context, null);
    }

    public CarveLineVerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarveLineVerticalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        // initItems runs inside this constructor, before the subclass's field initializers and
        // constructor body, so implementations cannot rely on those fields.
        initItems();
        setOnChildSelectedListener((parent, childView, position, id) -> ReportManager.getInstance().onChildSelected());
    }

    public final void initPaint() {
        paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line is skipped on low-end devices, old systems and under the crumb theme.
        if (!DeviceType.isLowEndDevice() && !DeviceType.isOldSystem() && !DeviceType.isCrumbTheme()) {
            CarveLineDrawer.drawCarveLine(this, canvas, paint);
        }
    }

    public abstract void initItems();

    public void setItemClick(ItemClickListener onItemViewClickedListener) {
        if (null == this.presenter) return;
        presenter.setOnItemViewClickedListener(onItemViewClickedListener);
    }

    public void setItemFocus(ItemFocusedListener onItemViewFocusedListener) {
        if (null == this.presenter) return;
        presenter.setOnItemViewFocusedListener(onItemViewFocusedListener);
    }

    public void setItemKey(ItemKeyListener keyListener) {
        if (null == this.presenter) return;
        presenter.setItemKeyListener(keyListener);
    }

    public void setOverStep(OverstepListener overStepListener) {
        if (null == this.presenter) return;
        presenter.setOverstepListener(overStepListener);
    }
}
