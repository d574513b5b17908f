package com.qy.kktv.home.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row gained or lost focus.
 */
public interface ItemFocusListener {
    /**
     * Called both when a row gains and when it loses focus; hasFocus tells which.
     */
    void onItemFocusChanged(View view, RecyclerView.ViewHolder holder, int position, boolean hasFocus);
}
