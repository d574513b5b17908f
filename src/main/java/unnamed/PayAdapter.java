package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.qy.lekan.home.d.PayBean;

import app.ui.tv.grid.presenter.ItemListAdapter;
import common.base.core.util.PriceFormatter;

/**
 * The pay list's members' products (name and price), in the main program's product row. The
 * focused row is activated; the row that is the list's selection is marked selected, and with
 * keepSelection it stays marked when the list loses the focus.
 */
public class PayAdapter extends ItemListAdapter {
    private final LayoutInflater inflater;
    private final boolean keepSelection;

    /**
     * keepSelection is fixed per adapter, so it holds for every row the adapter draws.
     */
    public PayAdapter(Context context, boolean keepSelection) {
        this.inflater = LayoutInflater.from(context);
        this.keepSelection = keepSelection;
    }

    @Override
    public Presenter.ViewHolder onCreateItemHolder(ViewGroup parent) {
        // attachToRoot is false because the grid adds the row view itself.
        return new Presenter.ViewHolder(inflater.inflate(R.layout.item_product, parent, false));
    }

    @Override
    public void onBindItemHolder(Presenter.ViewHolder holder, Object item, int position) {
        // Items must be PayBean; any other item fails here with a ClassCastException.
        PayBean bean = (PayBean) item;
        ((TextView) holder.view.findViewById(R.id.item_product_name)).setText(bean.getProductName());
        ((TextView) holder.view.findViewById(R.id.item_product_price)).setText("¥" + PriceFormatter.format(bean.getPrice()));
    }

    /** Draws a row as focused or not, and as the list's selection or not. */
    public void updateColor(Presenter.ViewHolder holder, boolean selected, boolean hasFocus) {
        View view = holder.view;
        view.setActivated(hasFocus);
        // Without keepSelection a row is marked selected only while it has focus. For example,
        // selected true and hasFocus false draws a plain row.
        view.setSelected(selected && (hasFocus || keepSelection));
    }
}
