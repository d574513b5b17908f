package app.ui.tv.grid.presenter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.tv.live.ui.adapter.listener.OnItemLongClickedListener;
import app.ui.tv.grid.presenter.listener.ItemKeyListener;
import core.live.client.main.adapter.listener.ItemClickListener;
import core.live.client.main.adapter.listener.ItemFocusedListener;
import core.live.client.main.adapter.listener.OverstepListener;

/**
 * Adapter of the remote-driven lists: holds the items, makes each item view focusable and tells
 * the listeners about clicks, long presses, focus, keys and focus leaving the list over an edge
 * (0 left, 1 up at the first item, 2 right, 3 down at the last item). UP and DOWN move the focus
 * within the list themselves, so the screen behind does not take them. Subclasses make and fill
 * the item views.
 */
public abstract class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemHolder> {
    /**
     * Filled by copying in setData, so later changes to the caller's list do not show until
     * setData is called again.
     */
    private final List<Object> items = new ArrayList<>();
    private ItemClickListener clickListener;
    private OnItemLongClickedListener longClickListener;
    private ItemFocusedListener focusListener;
    private ItemKeyListener keyListener;
    private OverstepListener overstepListener;

    /** The row holder: the leanback holder the listeners are given. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final Presenter.ViewHolder holder;

        public ItemHolder(Presenter.ViewHolder holder) {
            // The presenter's view becomes the row's itemView, so listeners and focus act on that
            // view.
            super(holder.view);
            this.holder = holder;
        }
    }

    /** Makes the view of one item. */
    public abstract Presenter.ViewHolder onCreateItemHolder(ViewGroup parent);

    /** Shows the item in its view. */
    public abstract void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position);

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row gets the same listeners here. They read the position when the event happens
        // because a recycled row is rebound to other items.
        final ItemHolder row = new ItemHolder(onCreateItemHolder(parent));
        View view = row.itemView;
        view.setFocusable(true);
        view.setOnClickListener(v -> {
            // The position is NO_POSITION while the row is being removed or a data change is
            // pending, and such events are dropped.
            int position = row.getBindingAdapterPosition();
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClicked(v, position, row.holder, getItem(position));
            }
        });
        view.setOnLongClickListener(v -> {
            int position = row.getBindingAdapterPosition();
            // With no listener or no position, the long press is not consumed.
            return longClickListener != null && position != RecyclerView.NO_POSITION
                    && longClickListener.onItemLongClicked(v, position, row.holder, getItem(position));
        });
        view.setOnFocusChangeListener((v, hasFocus) -> {
            int position = row.getBindingAdapterPosition();
            if (focusListener != null && position != RecyclerView.NO_POSITION) {
                focusListener.onItemFocused(v, row.holder, getItem(position), position, hasFocus);
            }
        });
        view.setOnKeyListener((v, keyCode, event) -> onItemKey(row, keyCode, event));
        return row;
    }

    /**
     * Order matters here. The key listener sees every key first, both down and up. After that only
     * key-down goes on, first to the overstep check and then to moving within the list.
     */
    private boolean onItemKey(ItemHolder row, int keyCode, KeyEvent event) {
        int position = row.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (keyListener != null && keyListener.onItemKey(row.itemView, position, keyCode, event)) {
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // For example, with 5 items, DOWN on position 4 is direction 3, while DOWN on position 2
        // is not an overstep.
        int direction = -1;
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            direction = 0;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0) {
            direction = 1;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            direction = 2;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == getItemCount() - 1) {
            direction = 3;
        }
        // If the listener returns false, the key goes on to the UP/DOWN handling below, or out of
        // the adapter.
        if (direction >= 0 && overstepListener != null && overstepListener.onOverstep(row.itemView, row.holder, direction)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // UP and DOWN move within the list here, before the screen behind sees them.
            View next = row.itemView.focusSearch(keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN);
            // Nothing lies further in that direction, so the key is consumed and focus stays on
            // this item.
            if (next == row.itemView) {
                return true;
            }
            // Only a sibling in the same list takes focus here. A view elsewhere is left to the
            // default focus handling by returning false.
            if (next != null && next.getParent() == row.itemView.getParent()) {
                return next.requestFocus();
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder row, int position) {
        onBindItemHolder(row.holder, getItem(position), position);
    }

    /** Replaces the items and shows them. */
    public void setData(List<?> list) {
        // A null list leaves the adapter empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Redraws every row, because there are no per-item change notices.
        notifyDataSetChanged();
    }

    /** The item at the position, or null outside the list. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Same as getItemCount.
     */
    public int count() {
        return items.size();
    }

    public void setOnItemViewClickedListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemViewLongClickedListener(OnItemLongClickedListener listener) {
        longClickListener = listener;
    }

    public void setOnItemViewFocusedListener(ItemFocusedListener listener) {
        focusListener = listener;
    }

    public void setItemKeyListener(ItemKeyListener listener) {
        keyListener = listener;
    }

    public void setOverstepListener(OverstepListener listener) {
        overstepListener = listener;
    }
}
