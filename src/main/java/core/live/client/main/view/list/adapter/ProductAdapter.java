package core.live.client.main.view.list.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.norrovex.base.data.DataUploader;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import java.util.HashMap;
import java.util.Map;

import api.market.Product;
import app.ui.tv.grid.presenter.ItemListAdapter;
import common.base.core.util.PriceFormatter;

/**
 * The membership products: name and price. The focused product is highlighted and the chosen one
 * (whose pay QR shows) is marked; the source says which page lists them, for the statistics.
 */
public class ProductAdapter extends ItemListAdapter {
    /**
     * Holders keyed by the position they were last bound to, so focus and choice can be redrawn
     * without notifying the list.
     */
    private final SparseArray<Presenter.ViewHolder> bound = new SparseArray<>();
    /**
     * -1 means no product is chosen.
     */
    private int selectedIndex = -1;
    /**
     * -1 means no product has the focus.
     */
    private int focusedIndex = -1;
    /**
     * Empty until setSource is called. It is sent with each click report.
     */
    private String source = "";

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
        ScaleSizeUtil.getInstance().scaleView(view);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        Product.MemberProduct product = (Product.MemberProduct) item;
        bound.put(position, holder);
        ((TextView) holder.view.findViewById(R.id.item_product_name)).setText(product.getName());
        ((TextView) holder.view.findViewById(R.id.item_product_price)).setText("¥" + PriceFormatter.format(product.getPrice()));
        draw(holder, position);
    }

    private void draw(Presenter.ViewHolder holder, int position) {
        // The chosen product is drawn selected and the focused one activated; one row can be both.
        holder.view.setSelected(position == selectedIndex);
        holder.view.setActivated(position == focusedIndex);
    }

    private void redraw(int position) {
        Presenter.ViewHolder holder = bound.get(position);
        // A position never bound, or -1, has no holder and is skipped.
        if (holder != null) {
            draw(holder, position);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** Marks (or unmarks) the product at position as the chosen one. */
    public void setSelected(int position, boolean selected) {
        // Kept from before the change so the previously chosen row is redrawn too.
        int old = selectedIndex;
        if (selected) {
            selectedIndex = position;
        } else if (selectedIndex == position) {
            selectedIndex = -1;
        }
        redraw(old);
        redraw(position);
    }

    /**
     * Sets whether the product at position has the focus and whether it is the chosen one, and
     * gives that product (null outside the list).
     */
    public Product.MemberProduct updateItemState(boolean focused, boolean selected, int position) {
        int old = focusedIndex;
        if (focused) {
            focusedIndex = position;
        } else if (focusedIndex == position) {
            focusedIndex = -1;
        }
        // Redraws the old focus row. The new one is redrawn by setSelected below.
        redraw(old);
        setSelected(position, selected);
        Object item = getItem(position);
        // Anything that is not a product, such as a position outside the list, gives null.
        return item instanceof Product.MemberProduct ? (Product.MemberProduct) item : null;
    }

    /** The product at position was clicked: it becomes the chosen one, and the click is reported. */
    public void onProductClicked(Presenter.ViewHolder holder, int position) {
        setSelected(position, true);
        Object item = getItem(position);
        // Only products are reported, but the choice above is made either way.
        if (item instanceof Product.MemberProduct) {
            Map<String, Object> data = new HashMap<>();
            data.put("source", source);
            data.put("pcode", ((Product.MemberProduct) item).getPCode());
            DataUploader.uploadUm(holder.view.getContext(), "product_click", data);
        }
    }
}
