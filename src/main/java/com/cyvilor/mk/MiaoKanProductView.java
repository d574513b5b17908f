/*
 * Shows a grid of member products next to a payment QR code for the chosen product. A click on a
 * grid item, or setAdapterItemState with a selection, leads to renderQr. renderQr skips the work
 * if the QR view's tag already matches the product's key. Otherwise it hides the tip, blanks the
 * image and asks PayQrLoader for a payment QR. On success, the callback draws the QR, stores the
 * key as the tag and updates the price. On failure, it shows an error tip on the main thread
 * through showTipOnMain. The tag on qrImageView is the state these methods share: clearQrTag and
 * showTipOnMain clear it, and only a successful load sets it.
 */
package com.cyvilor.mk;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import api.market.Product;

import com.qy.kktv.miaokan.ui.maincontent.widget.ProductView;
import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import common.base.core.user.callback.LoginCallback;
import common.base.core.user.callback.QrLoader;
import common.base.core.util.PriceFormatter;
import base.app.core.util.QrCodeUtil;
import d.n.a.b0.ThreadUtil;
import common.base.core.image.ImageHelper;
import common.base.core.pay.PayQrLoader;
import core.live.client.main.view.list.adapter.ProductAdapter;

public  class MiaoKanProductView extends ProductView {
    public VerticalGridView productGrid;
    public ImageView qrImageView,tipIconView;
    public TextView priceTextView,tipTextView,vipContentTextView;

    public MiaoKanProductView(@NonNull Context context) {
        this(context, null);
    }

    public MiaoKanProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MiaoKanProductView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_product_miaokan;
    }

    private void onGridItemClicked(View view, int i, Presenter.ViewHolder viewHolder, Object item) {
        showProduct(item);
    }
    @Override
    public void initGridView() {
        adapter = new ProductAdapter();
        // Item clicks go through onGridItemClicked to showProduct, which ignores anything that is
        // not a MemberProduct.
        adapter.setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) -> onGridItemClicked(itemViewHolder, item, rowViewHolder, row));
        productGrid = findViewById(R.id.product_hg);
        productGrid.setGravity(Gravity.CENTER);
        productGrid.setAdapter(adapter);
        qrImageView = findViewById(R.id.product_qriv);
        tipIconView = findViewById(R.id.product_tipicon);
        priceTextView = findViewById(R.id.product_pricetv);
        tipTextView = findViewById(R.id.product_tiptv);
        vipContentTextView = findViewById(R.id.vip_qy_content);
    }

    @Override
    public void setGridSelection(int position) {
        productGrid.setSelectedPosition(position);
    }

    @Override
    public void showFailContainer() {
        super.showFailContainer();
        // After a failure, the price shows "0" so the last product's price does not stay on
        // screen.
        priceTextView.setText("0");
    }

    @Override
    public void setup(FragmentManager manager, String from) {
        super.setup(manager, from);
        // With no fragment manager, the tip icon, the tip text and the fail container are all
        // hidden.
        if (manager == null) {
            hideTips();
        }
    }

    public void clearQrTag() {
        if (qrImageView == null) {
            return;
        }
        // Clearing the tag makes the next renderQr reload the QR, even for the same product.
        qrImageView.setTag(R.id.tag_qr_view, null);
    }

    public final SpannableString styleText(String text) {
        SpannableString spannableString = new SpannableString(text);
        // Colours the key hint near the end and resizes the trailing text
        try {
            int freeColor = getContext().getResources().getColor(R.color.color_txt);
            // Both ranges count from the end of the text. For "二维码超时\n按【OK键】重新加载" (16 characters),
            // the colour covers indices 7 to 11, which is "【OK键】", and the size covers indices 6
            // to 15, which is "按【OK键】重新加载". The longer failure message has the same suffix, so the
            // same part is styled.
            spannableString.setSpan(new ForegroundColorSpan(freeColor), text.length() - 9, text.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int freeSize = ScaleSizeUtil.getInstance().scaleTextSize(22.0F);
            spannableString.setSpan(new AbsoluteSizeSpan(freeSize), spannableString.length() - 10, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception ignored) {
        }
        return spannableString;
    }

    public void hideTips() {
        if (tipIconView != null) {
            tipIconView.setVisibility(View.GONE);
        }
        if (tipTextView != null) {
            tipTextView.setVisibility(View.GONE);
        }
        if (failContainer != null) {
            failContainer.setVisibility(View.GONE);
        }
    }

    public void showProduct(Object productItem) {
        if (!(productItem instanceof Product.MemberProduct)) {
            return;
        }
        Product.MemberProduct product = (Product.MemberProduct) productItem;
        // The tag is cleared first, so an explicit click always requests a new QR.
        clearQrTag();
        renderQr(product);
    }

    public final void renderQr(Product.MemberProduct product) {
        if (product == null) {
            // With no product there is nothing to reload, so this tip has no OK-key hint and no
            // styling.
            showTipOnMain(R.drawable.ic_qr_error, new SpannableString("二维码加载失败\n请重新打开页面试试"));
            return;
        }
        // The product's key is its PCode, or its toString when the PCode is empty.
        String tag = TextUtils.isEmpty(product.getPCode()) ? product.toString() : product.getPCode();
        Object currentTag = qrImageView.getTag(R.id.tag_qr_view);
        // If the image already shows this product's QR, nothing is requested again.
        if (currentTag != null && TextUtils.equals(currentTag.toString(), tag)) {
            return;
        }
        tipIconView.setVisibility(View.GONE);
        tipTextView.setVisibility(View.GONE);
        qrImageView.setVisibility(View.VISIBLE);
        try {
            // Blanking the image keeps the previous product's QR from showing while the new one
            // loads.
            qrImageView.setImageDrawable(null);
        } catch (Exception ignored) {
        }
        PayQrLoader.getInstance().requestPayQr(product.getPCode(), new LoginCallback() {
            @Override
            public void onExpired() {
                showTipOnMain(R.drawable.ic_qr_error, styleText("二维码超时\n按【OK键】重新加载"));
                // On expiry, QrLoader is stopped as well as the tip being shown.
                QrLoader.getInstance().stop("支付二维码超时");
            }

            @Override
            public void onFailed() {
                // The loader is cancelled before the retry tip is shown.
                PayQrLoader.getInstance().cancel();
                showTipOnMain(R.drawable.ic_qr_error, styleText("二维码加载失败\n按【OK键】重新加载"));
            }

            @Override
            public void onError(int error) {
                PayQrLoader.getInstance().cancel();
                showTipOnMain(R.drawable.ic_qr_error, styleText("二维码加载失败\n按【OK键】重新加载"));
            }

            @Override
            public void onLoginResult(boolean success) {
            }

            @Override
            public void onQrCodeLoaded(QrCodeDataEntity qrCodeDataEntity) {
                // Success needs a non-null entity, non-null data and a non-empty URL. Anything
                // else is handled as onFailed.
                if (qrCodeDataEntity != null && qrCodeDataEntity.getData() != null && !TextUtils.isEmpty(qrCodeDataEntity.getData().getUrl())) {
                    int qrSize = ScaleSizeUtil.getInstance().scaleHeight(438);
                    QrCodeUtil.displayQrCode(qrImageView, qrCodeDataEntity.getData().getUrl(), qrSize, 0);
                    // The tag is set only here, after a QR has been drawn, so a failed load leaves
                    // no tag and the next selection tries again.
                    qrImageView.setTag(R.id.tag_qr_view, tag);
                    // The price is formatted from the product captured when the request started.
                    updatePrice(PriceFormatter.format(product.getPrice()));
                } else {
                    onFailed();
                }
            }
        }, "product", "product_pay");
    }

    /**
     * Any of the loader callbacks can call this. The work is posted through ThreadUtil.runOnMain,
     * and UI exceptions inside it are dropped.
     */
    public final void showTipOnMain(int res,SpannableString tip) {
        ThreadUtil.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // Clearing the tag here means that after an error, selecting the same product
                // requests its QR again.
                clearQrTag();
                try {
                    qrImageView.setVisibility(View.GONE);
                    tipIconView.setVisibility(View.VISIBLE);
                    tipTextView.setVisibility(View.VISIBLE);
                    ImageHelper.loadResource(tipIconView.getContext(), res, tipIconView, null);
                    tipTextView.setText(tip);
                } catch (Exception ignored) {
                }
            }
        });
    }

    public final void updatePrice(String price) {
        ThreadUtil.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                priceTextView.setText(price);
            }
        });
    }

    @Override
    public View getGridView() {
        return productGrid;
    }

    @Override
    public int getGridSelectIndex() {
        return productGrid.getSelectedPosition();
    }

    @Override
    public void setAdapterItemState(boolean hasFocus, boolean hasSelect, int selectIndex) {
        if (adapter instanceof ProductAdapter) {
            ProductAdapter productAdapter = (ProductAdapter) adapter;
            // updateItemState returns the product for the given state. Only a selection renders
            // it, and a null result shows the load-failed tip.
            Product.MemberProduct product = productAdapter.updateItemState(hasFocus, hasSelect, selectIndex);
            if (hasSelect) {
                renderQr(product);
            }
        }
    }

    @Override
    public int getGridChildCount() {
        return productGrid.getChildCount();
    }

    @Override
    public boolean hasGridFocus() {
        return productGrid.hasFocus();
    }
    @Override
    public void requestGridFocus() {
        productGrid.requestFocus();
    }

    @Override
    public void requestGridFocusAt(int index) {
        // The position is selected before focus is requested, so the grid focuses on the given
        // index.
        productGrid.setSelectedPosition(index);
        productGrid.requestFocus();
    }

}
