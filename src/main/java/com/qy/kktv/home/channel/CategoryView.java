package com.qy.kktv.home.channel;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.qy.kktv.R;
import com.qy.kktv.home.view.TimerManager;
import com.qy.lekan.home.d.DataType;
import com.qy.lekan.home.d.FocusMenuRight;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataTypeAdapter;

/**
 * The menu's category column: the categories shown (DataTypeAdapter) and, under them, the settings
 * entry. Focus on a category reports its position, focus on the settings entry -1.
 */
public class CategoryView {
    private VerticalGridView listView;
    private View setEntry;
    private DataTypeAdapter adapter;
    private List<DataType> types = new ArrayList<>();
    private int selected;
    private OnCategorySelectListener listener;
    private FocusMenuRight focusMenuRight;

    public interface OnCategorySelectListener {
        void hideSelf();

        /** A category got focus; -1: the settings entry. */
        void itemSelect(int position);

        /** OK or RIGHT on a category: focus goes on into its content. */
        void rightRequest(DataType type);
    }

    public void initView(ViewGroup layout) {
        listView = layout.findViewById(R.id.category_list);
        setEntry = layout.findViewById(R.id.category_set);
        adapter = new DataTypeAdapter(layout.getContext());
        adapter.setOnItemClickListener(new DataTypeAdapter.DataTypeItemListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                // Guards against a click position past the current list, such as one from before
                // updateData.
                if (listener != null && position < types.size()) {
                    listener.rightRequest(types.get(position));
                }
            }

            @Override
            public void topSelect() {
                setEntry.requestFocus();
            }
        });
        adapter.setOnItemViewFocusedListener((view, holder, position, hasFocus) -> {
            // Updates the row's look on both gaining and losing focus.
            adapter.updateColor(holder, hasFocus, hasFocus);
            if (hasFocus) {
                TimerManager.getInstance().resetTimer();
                // Remembered so that requestFocus(-1), or a position out of range, returns here.
                selected = position;
                if (listener != null) {
                    listener.itemSelect(position);
                }
            }
        });
        listView.setAdapter(adapter);
        setEntry.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && listener != null) {
                listener.itemSelect(-1);
            }
        });
        setEntry.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // DOWN from the settings entry goes to the first category.
                requestFocus(0);
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && focusMenuRight != null) {
                focusMenuRight.focusRight();
                return true;
            }
            return false;
        });
    }

    public void initData() {
        adapter.setFirstInit(true);
    }

    /** Shows the categories with the one at position marked. */
    public void updateData(List<DataType> typeList, int position) {
        // A null list is shown as empty, and the list passed in is kept as it is, not copied.
        types = typeList == null ? new ArrayList<>() : typeList;
        // A negative position is clamped to 0. For example, updateData(list, -1) marks the first
        // category.
        selected = Math.max(position, 0);
        adapter.setSelectPosition(selected);
        adapter.setFirstInit(true);
        adapter.setData(types);
        listView.setSelectedPosition(selected);
    }

    /** Focuses the category at position, or the last selected one for -1. */
    public void requestFocus(int position) {
        // With no categories, focus has nowhere else to go but the settings entry.
        if (types.isEmpty()) {
            setEntry.requestFocus();
            return;
        }
        // A position out of range falls back to the last selected one. For example,
        // requestFocus(7) with 5 categories focuses the last focused category.
        int target = position < 0 || position >= types.size() ? selected : position;
        listView.setSelectedPosition(target);
        listView.requestFocus();
    }

    public void setCategorySelectItem(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    /** RIGHT on the settings entry goes to the settings panel beside it (lekan menu). */
    public void setFocusMenuRight(FocusMenuRight focusMenuRight) {
        this.focusMenuRight = focusMenuRight;
    }
}
