/*
 * Shows a horizontal row of member products plus a button that opens the purchase dialog, with
 * setup acting as the switch that starts or ends a browsing session. A non-null FragmentManager
 * builds the views once through initViews, clears the list and calls loadProducts. loadProducts
 * fetches products, and restoreSelection, posted after a delay, decides which item is selected or
 * focused. A null manager after a non-null one uploads the page-show records and hides the view.
 * The fields selectedIndex and productCode carry the requested product from loadProducts to
 * restoreSelection, and key and overstep callbacks pass focus between the grid, the button and an
 * outside OverstepListener.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import api.market.Product;

import com.qy.kktv.miaokan.ui.widget.CarveLineFrameLayout;
import com.norrovex.base.data.DataUploader;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import app.ui.tv.grid.presenter.ItemListAdapter;
import core.live.client.main.adapter.listener.ItemClickListener;
import core.live.client.main.adapter.listener.ItemFocusedListener;
import core.live.client.main.adapter.listener.OverstepListener;
import com.norrovex.base.widget.PopAdView;
import shared.live.app.main.ui.home.PurchaseDialog;
import core.live.client.main.view.list.adapter.ProductAdapter;
import app.common.base.AppContext;
import core.base.common.SourceTracker;
import com.norrovex.core.util.SessionManager;
import d.n.a.b0.ThreadUtil;
import common.base.core.pay.PayQrLoader;
import core.base.common.product.ProductRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductView extends CarveLineFrameLayout implements View.OnKeyListener, OverstepListener, ItemClickListener {
    public TextView button;
    public HorizontalGridView gridView;
    public ItemListAdapter adapter;
    public boolean restoreFocus;
    public OverstepListener overStepListener = null;
    public View failContainer;
    public ProgressBar progressBar;
    /**
     * -1 means no product is pending; loadProducts sets it from productCode, and restoreSelection
     * resets it to -1 once it has used it.
     */
    public int selectedIndex = -1;
    public String productCode;
    public FragmentManager fragmentManager;

    /**
     * Wall-clock milliseconds of the last setup call; reportPageLeave subtracts it to get the time
     * spent on the page.
     */
    public long startTime = 0;

    public String source = "";

    public String sessionId="";

    public ProductView(Context context) {
        this(context, null);
    }

    public ProductView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ScaleSizeUtil.getInstance().scaleView(this);
    }

    public int getLayoutId() {
        return R.layout.view_product;
    }

    public void showFailContainer() {
        failContainer.setVisibility(View.VISIBLE);
    }

    /**
     * fm non-null starts or restarts showing and null ends it; code is the product code to
     * preselect once products arrive and may be empty.
     */
    public void setup(FragmentManager fm, String code) {
        if (fm != null) {//开始浏览
            sessionId = SessionManager.getSessionId();
            initViews();
        }
        // Both reports run only on the change from a held manager to null, so repeated null calls
        // upload nothing. They read source and startTime from the previous start, so they must run
        // before startTime is reset below.
        if (this.fragmentManager != null && fm == null) {
            reportPageEnter();
        }
        if (this.fragmentManager != null && fm == null) { //结束浏览
            reportPageLeave();
        }
        //进入页面的时长
        startTime = System.nanoTime();
        // reportPageLeave measures the stay time in milliseconds against this value, so only this
        // assignment matters for it.
        startTime = System.currentTimeMillis();
        this.fragmentManager = fm;
        productCode = code;
        if (adapter != null) {
            // Emptying the list first keeps the previous products from showing while the new load
            // is running.
            adapter.setData(new ArrayList<>());
        }
        if (adapter != null && fragmentManager != null) {
            // 设置数据源
            if (adapter instanceof ProductAdapter) {
                ((ProductAdapter) adapter).setSource("product");
            }
            // show
            setVisibility(VISIBLE);
            // The source is captured when the page starts so that the end-of-page record names
            // where the visit began.
            source = SourceTracker.getCurrentSource();
            // reset
            progressBar.setVisibility(GONE);
            failContainer.setVisibility(GONE);
            // data
            loadProducts();
        } else {
            // Only the ending case drops the pay QR. A view with no adapter yet, but still
            // with a manager, is just hidden.
            if (fragmentManager == null) {
                PayQrLoader.getInstance().cancel();
            }
            setVisibility(GONE);
        }
    }

    /**
     * 上报会员页展示事件，停留时长记为 -100
     */
    public final void reportPageEnter() {
        // The replace calls overwrite the source field itself, so by the time reportPageLeave runs
        // the text is already rewritten and its own replacements find nothing to change.
        Map<String, Object> record = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            //来源转换为中文名称
            source=source.replace("splash","开机广告");
            source=source.replace("channel","频道列表");
            source=source.replace("dialog","弹窗广告");
        }
        record.put("source", source);
        record.put("stayTime", -100);
        record.put("sessionId", sessionId);
        DataUploader.uploadUm(AppContext.context, "member_page_show", record);
    }

    /**
     * 退出超级会员页
     */
    public final void reportPageLeave() {

        Map<String, Object> record = new HashMap<>();
        if (!TextUtils.isEmpty(source)) {
            //来源转换为中文名称
            source=source.replace("splash","开机广告");
            source=source.replace("channel","频道列表");
            source=source.replace("dialog","弹窗广告");
        }
        record.put("source", source);
        // Example: with startTime 10,000 and now 75,500 the difference is 65,500 ms, which is
        // reported as 65 because integer division drops the remainder.
        record.put("stayTime", (System.currentTimeMillis() - startTime) / 1000);
        record.put("sessionId", sessionId);
        DataUploader.uploadUm(AppContext.context, "member_page_show", record);
    }

    public View getGridView() {
        return gridView;
    }

    public int getGridSelectIndex() {
        return gridView.getSelectedPosition();
    }

    public void setAdapterSelected(int position, boolean selected) {
        if (adapter instanceof ProductAdapter) {
            ((ProductAdapter) adapter).setSelected(position, selected);
        }
    }

    public void setAdapterItemState(boolean focused, boolean selected, int position) {
        if (adapter instanceof ProductAdapter) {
            ((ProductAdapter) adapter).updateItemState(focused, selected, position);
        }
    }

    @Override
    public boolean onOverstep(View v, Presenter.ViewHolder holder, int overstepView) {
        // Code 3 from the adapter moves focus out of the grid onto the button. Code 0 is handed to
        // the outside listener and is consumed here even when no listener is set. Any other code
        // is left for the grid to handle.
        if (overstepView == 3) {
            button.requestFocus();
            return true;
        }
        if (overstepView == 0) {
            if (overStepListener != null) {
                overStepListener.onOverstep(v, holder, overstepView);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClicked(View itemView, int position, Presenter.ViewHolder vh, Object item) {
        // A click is forwarded to ProductAdapter.onProductClicked through bindAdapterItem. Other
        // adapter types ignore it.
        bindAdapterItem(vh, position);
    }

    public int getGridChildCount() {
        return gridView.getChildCount();
    }

    public boolean hasGridFocus() {
        return gridView.hasFocus();
    }

    public void requestGridFocus() {
        gridView.requestFocus();
    }

    public void requestGridFocusAt(int index) {
        gridView.setSelectedPosition(index);
        gridView.requestFocus();
    }

    /**
     * This listener is attached only to the button. Down and right are consumed, so focus cannot
     * leave the button that way, and up moves to the grid only when the grid has children. Left is
     * sent out as overstep code 0 and returns the listener's answer, or false when no listener is
     * set.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (getGridChildCount() > 0) {
                requestGridFocus();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (overStepListener != null) {
                return overStepListener.onOverstep(null, null, 0);
            }
        }
        return false;
    }

    public boolean hasFocusInside() {
        // Because && binds tighter than ||, this reads as (button non-null and focused) or grid
        // focused. hasGridFocus needs gridView, so initViews must have run first.
        return button != null && button.hasFocus() || hasGridFocus();
    }

    /**
     * Creates a new ProductAdapter on every call; initViews avoids a second call by returning
     * early once gridView is set.
     */
    public void initGridView() {
        adapter = new ProductAdapter();
        adapter.setOnItemViewClickedListener(this);
        gridView = findViewById(R.id.product_hg);
        gridView.setHorizontalMargin(ScaleSizeUtil.getInstance().scaleHeight(15));
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(adapter);
    }

    private void onProductButtonClick(View v) {
        //打开超级会员页
        PurchaseDialog.show(-1, fragmentManager, PopAdView.dialogTag);
    }

    /**
     * 避免重复初始化
     */
    public final void initViews() {
        // gridView is assigned inside initGridView, so a non-null value shows that the views and
        // listeners are already wired.
        if (gridView != null) {
            return;
        }
        progressBar = findViewById(R.id.product_pregress);
        failContainer = findViewById(R.id.product_fail_container);
        initGridView();
        // Keeps a single item looking focused. An item that loses focus is left marked selected,
        // the previously focused index is cleared, and the new position becomes focused and
        // selected. lastFocusedIndex starts at -1 and is seeded from the grid's selected position
        // on the first focus. Example: when focus moves from 0 to 2, item 0 is set to unfocused
        // and unselected and item 2 to focused and selected.
        adapter.setOnItemViewFocusedListener(new ItemFocusedListener() {

            public int lastFocusedIndex = -1;

            @Override
            public void onItemFocused(View itemView, Presenter.ViewHolder vh, Object item, int position, boolean focused) {
                if (!focused) {
                    setAdapterItemState(false, true, position);
                    return;
                }
                if (lastFocusedIndex < 0) {
                    lastFocusedIndex = getGridSelectIndex();
                }
                if (lastFocusedIndex != position) {
                    setAdapterItemState(false, false, lastFocusedIndex);
                }
                setAdapterItemState(true, true, position);
                lastFocusedIndex = position;
            }
        });
        adapter.setOverstepListener(this);
        button = findViewById(R.id.product_btn);
        button.setOnClickListener(this::onProductButtonClick);
        button.setOnKeyListener(this);
    }

    /**
     * 尝试恢复焦点
     */
    public void requestRestoreFocus() {
        // The flag is read once by the next restoreSelection that runs while the grid lacks focus.
        // That run then puts grid focus back at the position the grid had before it moved the
        // selection.
        restoreFocus = true;
    }

    public void setOverStep(OverstepListener step) {
        overStepListener = step;
    }

    public final void loadProducts() {
        progressBar.setVisibility(VISIBLE);
        // The result touches views, so it is handled on the main thread through runOnMain.
        ProductRepository.getInstance().loadMemberProducts(products -> ThreadUtil.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(GONE);
                if (products == null || products.isEmpty()) {
                    showFailContainer();
                    return;
                }
                // selectedIndex is searched only when a product code is set, and the first product
                // whose code matches wins. With no match it falls back to 1 when there are at
                // least two products and to 0 otherwise, so 3 products and no match give 1.
                // Because the fallback is non-negative, restoreSelection treats it as a request
                // and focuses the grid.
                if (!TextUtils.isEmpty(productCode)) {
                    Product.MemberProduct tmp;
                    for (int i = 0; i < products.size(); i++) {
                        tmp = products.get(i);
                        if (tmp != null && TextUtils.equals(tmp.getPCode(), productCode)) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    if (selectedIndex < 0 || selectedIndex >= products.size()) {
                        selectedIndex = products.size() > 1 ? 1 : 0;
                    }
                }
                adapter.setData(products);
                failContainer.setVisibility(GONE);
                restoreSelection();
            }
        }));
    }

    public final void restoreSelection() {
        // Runs 60 ms later on the grid's handler, after setData has been called. The default index
        // is 1 when there are at least two items and 0 otherwise, and any exception inside is
        // dropped silently.
        getGridView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int total = adapter.count();
                    int defaultIndex = total > 1 ? 1 : 0;
                    int selectedIndex = defaultIndex;
                    boolean requestFocus = false;
                    // A pending index that lies in range overrides the default and is used only
                    // once: it is reset to -1, productCode is cleared, and the grid is asked to
                    // take focus.
                    if (ProductView.this.selectedIndex >= 0 && ProductView.this.selectedIndex < total) {
                        selectedIndex = ProductView.this.selectedIndex;
                        ProductView.this.selectedIndex = -1;
                        productCode = null;
                        requestFocus = true;
                    }
                    // If the grid already has focus, its position is left alone and only the
                    // default item's selected mark is updated.
                    if (hasGridFocus()) {
                        setAdapterSelected(defaultIndex, defaultIndex == getGridSelectIndex());
                    } else {
                        // The position before the move is kept so that requestRestoreFocus can
                        // send focus back to it.
                        int gridIndex = getGridSelectIndex();
                        if (gridIndex != selectedIndex) {
                            setAdapterItemState(false, false, gridIndex);
                        }
                        setGridSelection(selectedIndex);
                        if (requestFocus) {
                            requestGridFocus();
                        } else {
                            setAdapterItemState(false, true, selectedIndex);
                        }
                        // The default item keeps its selected mark only when it is the chosen one;
                        // for example, a default of 1 and a chosen 2 clears it.
                        setAdapterSelected(defaultIndex, defaultIndex == selectedIndex);
                        if (restoreFocus) {
                            restoreFocus = false;
                            requestGridFocusAt(gridIndex);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 60);
    }

    public void bindAdapterItem(Presenter.ViewHolder vh, int position) {
        if (adapter instanceof ProductAdapter) {
            ((ProductAdapter) adapter).onProductClicked(vh, position);
        }
    }

    public boolean focusGridIfShown() {
        // Returns true only when the grid takes focus; when focus falls back to the button, the
        // result is still false.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        if (getGridView() != null && getGridChildCount() > 0) {
            requestGridFocus();
            return true;
        }
        if (button != null) {
            button.requestFocus();
        }
        return false;
    }

    public void setGridSelection(int selection) {
        gridView.setSelectedPosition(selection);
    }

}
