/*
 * Shows a vertical list of detail rows built from a DetailSource and tracks the checked row in
 * three separate groups: rows with a decoder, rows with a source index, and rows whose code lies
 * in the ratio range. setData rebuilds the rows, records the checked index of each group and
 * selects the last one found. It replaces the adapter data only when the source type or the row
 * count changes. The moveLast methods move one group's checked mark from its recorded index to the
 * current selection and tell the adapter, while toggleSetting flips the selected row and saves the
 * matching app setting.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.qy.kktv.miaokan.ui.widget.CarveLineVerticalGridView;
import com.norrovex.uicompat.scale.ScaleSizeUtil;

import app.common.base.AppContext;
import core.base.common.ad.AppSettings;
import shared.live.app.main.helper.TipManager;
import app.tv.live.ui.main.content.adapter.DetailAdapter;
import app.tv.live.ui.main.content.detail.DetailItem;
import app.tv.live.ui.main.content.detail.DetailItems;
import app.tv.live.ui.main.content.detail.DetailSource;

import java.util.ArrayList;
import java.util.List;

public class MainContentDetailView extends CarveLineVerticalGridView {

    /**
     * Last source passed to setData; its type name is compared with the next source's to decide
     * whether the adapter data must be replaced.
     */
    public DetailSource currentSource = null;

    // 上次获得焦点的位置，用来刷新条目
    public int lastFocusedIndex = 0;

    /**
     * Index of the checked row among rows that have a source index; moveLastSelected unchecks it
     * when the selection moves.
     */
    public int lastSelectedIndex = 0;

    /**
     * Index of the checked row whose code lies between CODE_RATIO and CODE_RATIO_END inclusive.
     */
    public int lastHighlightedIndex = 0;

    /**
     * 在父视图上创建视图对象
     *
     * @param context 窗口上下文
     */
    public MainContentDetailView(Context context) {
        super(context);
    }

    /**
     * 在父视图上创建视图对象
     *
     * @param context 窗口上下文
     * @param attrs   资源属性
     */
    public MainContentDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在父视图上创建视图对象
     *
     * @param context      窗口上下文
     * @param attrs        资源属性
     * @param defStyleAttr 默认风格属性
     */
    public MainContentDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initItems() {
        // Scaled padding: 15 on the left and 78 at top and bottom.
        setPadding(ScaleSizeUtil.getInstance().scaleWidth(15),
                ScaleSizeUtil.getInstance().scaleHeight(78),
                0,
                ScaleSizeUtil.getInstance().scaleHeight(78));

        presenter = new DetailAdapter();

        setAdapter(presenter);
    }

    public void setData(DetailSource detailSource) {
        if (detailSource == null) {
            return;
        }

        // 有可能只是更新选中的状态
        List<DetailItem> items = DetailItems.buildItems(detailSource);
        // An empty build clears the list but keeps the three recorded indices from the previous
        // data.
        if (items == null || items.isEmpty()) {
            presenter.setData(new ArrayList<>());
            currentSource = detailSource;
            return;
        }

        // 记录当前选择的条目
        int index = 0;
        // All three indices fall back to 0 when their group has no checked row.
        lastFocusedIndex = 0;
        lastSelectedIndex = 0;
        lastHighlightedIndex = 0;
        for (int i = 0; i < items.size(); i++) {
            DetailItem item = items.get(i);
            if (item == null) {
                continue;
            }

            // Later matches overwrite earlier ones, so index ends at the last checked row of any
            // group; a checked decoder row at 1 and a checked ratio row at 4 select row 4.
            if (item.getDecoder() != null && item.isChecked()) {
                lastFocusedIndex = i;
                index = i;
            }
            if (item.getSourceIndex() != null && item.isChecked()) {
                lastSelectedIndex = i;
                index = i;
            }

            if (item.isChecked() && item.getCode() >= DetailItems.CODE_RATIO
                    && item.getCode() <= DetailItems.CODE_RATIO_END) {
                lastHighlightedIndex = i;
                index = i;
            }
        }

        // 分组类型或条目数变更的时候，才重新设置
        if (currentSource == null || presenter.getItemCount() != items.size()
                || !TextUtils.equals(currentSource.getType().name(), detailSource.getType().name())) {
            // When type and size match, the freshly built items are not installed: the old rows
            // stay and only the selection below changes.
            presenter.setData(items);
        }

        currentSource = detailSource;
        setSelectedPosition(index);
    }

    public void moveLastSelected() {
        // Any exception inside is swallowed with no log; if it happens before the last step,
        // lastSelectedIndex stays unchanged.
        try {
            if (presenter == null) {
                return;
            }
            int position = getSelectedPosition();
            // Nothing to do when the selection already is the checked row.
            if (position == lastSelectedIndex) {
                return;
            }


            // The old row is unchecked before the new one is checked, so the group keeps one
            // checked row, and the adapter is then told both positions.
            Object oldItem = presenter.getItem(lastSelectedIndex);
            if (oldItem instanceof DetailItem) {
                ((DetailItem) oldItem).setChecked(
                        false);
            }
            Object newItem = presenter.getItem(position);
            if (newItem instanceof DetailItem) {
                ((DetailItem) newItem).setChecked(
                        true);
            }

            if (presenter instanceof DetailAdapter) {
                ((DetailAdapter) presenter).onSelectionMoved(lastSelectedIndex, position);
            }
            lastSelectedIndex = position;
        } catch (Exception e) {
        }
    }

    /**
     * Same move as moveLastSelected for the decoder group, tracked by lastFocusedIndex; here the
     * null check sits outside the try.
     */
    public void moveLastFocused() {
        if (presenter == null) {
            return;
        }

        try {
            int position = getSelectedPosition();
            if (position == lastFocusedIndex) {
                return;
            }


            Object oldItem = presenter.getItem(lastFocusedIndex);
            if (oldItem instanceof DetailItem) {
                ((DetailItem) oldItem).setChecked(
                        false);
            }
            Object newItem = presenter.getItem(position);
            if (newItem instanceof DetailItem) {
                ((DetailItem) newItem).setChecked(
                        true);
            }

            if (presenter instanceof DetailAdapter) {
                ((DetailAdapter) presenter).onSelectionMoved(lastFocusedIndex, position);
            }
            lastFocusedIndex = position;
        } catch (Exception e) {
        }
    }

    /**
     * code picks which setting is saved, independently of the selected row. The row flips first
     * and its new state is stored, so a checked show-number row becomes unchecked and
     * KEY_SHOW_CNNum is saved as false.
     */
    public void toggleSetting(int code) {
        try {
            int position = getSelectedPosition();
            Object object = presenter.getItem(position);
            if (!(object instanceof DetailItem)) {
                return;
            }

            DetailItem item = (DetailItem) object;
            item.setChecked(!item.isChecked());
            switch (code) {
                case DetailItems.CODE_SHOW_NUMBER://显示频道号
                    AppSettings.getInstance().saveBoolean("KEY_SHOW_CNNum", item.isChecked());
                    break;
                case DetailItems.CODE_TURN_KEY://翻转上下键
                    AppSettings.getInstance().saveBoolean("KEY_Turn_Key", item.isChecked());
                    break;
                case DetailItems.CODE_SCREEN_TIME://显示时间
                    AppSettings.getInstance().saveBoolean("KEY_Time_Screen", item.isChecked());
                    // Besides saving the flag, the screen-time option sends a showScreenTime
                    // broadcast.
                    Intent intent = new Intent();
                    intent.setAction("showScreenTime");
                    getContext().sendBroadcast(intent);
                    break;
                case DetailItems.CODE_REMOTE_KEY:
                    //遥控频道键
                    AppSettings.getInstance().setRemoteKey(item.isChecked());
                    break;
                case DetailItems.CODE_SOURCE_SWITCH:
                    //换源开关
                    AppSettings.getInstance().setSourceSwitch(item.isChecked());
                    break;
                case DetailItems.CODE_TIPS:
                    TipManager.get(AppContext.context).setEnabled(item.isChecked());
                    break;
                // Unlisted codes still flip the row and notify the adapter, but save nothing.
                default:
                    break;
            }
            if (presenter instanceof DetailAdapter) {
                ((DetailAdapter) presenter).onItemChecked(position, item.isChecked());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same move for the ratio group, tracked by lastHighlightedIndex.
     */
    public void moveLastHighlighted() {
        try {
            if (presenter == null) {
                return;
            }
            int position = getSelectedPosition();
            if (position == lastHighlightedIndex) {
                return;
            }


            Object oldItem = presenter.getItem(lastHighlightedIndex);
            if (oldItem instanceof DetailItem) {
                ((DetailItem) oldItem).setChecked(
                        false);
            }
            Object newItem = presenter.getItem(position);
            if (newItem instanceof DetailItem) {
                ((DetailItem) newItem).setChecked(
                        true);
            }

            if (presenter instanceof DetailAdapter) {
                ((DetailAdapter) presenter).onSelectionMoved(lastHighlightedIndex, position);
            }
            lastHighlightedIndex = position;
        } catch (Exception e) {
        }
    }
}
