/*
 * Payment product picker: a vertical grid of member products shown beside a QR code image, a price
 * label, and a tip icon and text that replace the QR code on failure. Focusing or clicking a
 * product reaches showQrCode, which asks PayQrLoader for that product's pay QR code. On success it
 * draws the code and posts the formatted price. The QR view's tag holds the key of the code on
 * screen, and showQrCode skips any product whose key matches it. clearQrTag and the tip path reset
 * the tag so the next request goes through. View updates from loader callbacks are posted to the
 * main thread.
 */
package com.qy.kktv.miaokan.ui.widget;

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

import common.base.core.image.ImageHelper;
import common.base.core.pay.PayQrLoader;
import common.base.core.user.callback.LoginCallback;
import common.base.core.user.callback.QrLoader;
import common.base.core.util.QrSlotBinder;
import common.base.core.util.PriceFormatter;
import base.app.core.util.QrCodeUtil;
import d.n.a.b0.ThreadUtil;
import core.live.client.main.view.list.adapter.ProductAdapter;

/**
 * Description: 支付选择界面
 */
public class KKProductView extends ProductView {
    /**
     * Assigned in initGridView, as are the other view fields. Until then they are null, and only
     * clearQrTag and hideTips check for that.
     */
    public VerticalGridView verticalGridView;
    public ImageView qrView;//二维码
    public ImageView tipIconView;
    public TextView priceView;
    public TextView tipTextView;

    public KKProductView(@NonNull Context context) {
        this(context, null);
    }

    public KKProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KKProductView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_product_lx;
    }

    @Override
    public void setup(FragmentManager fragmentManager, String tag) {
        super.setup(fragmentManager, tag);
        // A null fragment manager hides the tip icon, the tip text and the fail container.
        if (fragmentManager == null) {
            hideTips();
        }
    }

    @Override
    public void showFailContainer() {
        super.showFailContainer();
        // After the parent shows the failure container, the price label is reset to "0".
        priceView.setText("0");
    }

    public void clearQrTag() {
        if (qrView == null) {
            return;
        }
        // Forgetting the key makes the next showQrCode call, for any product, request a fresh
        // code.
        qrView.setTag(R.id.tag_qr_view, null);
    }

    /**
     * Colours the characters from nine before the end up to four before the end, and sets the last
     * ten to a scaled size of 22. For a 20-character text, indices 11 to 15 are coloured and 10 to
     * 19 are resized.
     */
    public final SpannableString buildTipSpan(String text) {
        SpannableString spannableString = new SpannableString(text);
        try {
            int color = getContext().getResources().getColor(R.color.color_txt);
            // If the text is too short, an offset drops below zero and setSpan throws. The catch
            // then returns the string with only the spans set before the throw.
            spannableString.setSpan(new ForegroundColorSpan(color), text.length() - 9, text.length() - 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan((int) ScaleSizeUtil.getInstance().scaleTextSize(22f)), spannableString.length() - 10, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            // ignore
        }
        return spannableString;
    }

    /**
     * 初始化产品适配器
     */
    @Override
    public void initGridView() {
        adapter = new ProductAdapter();
        // Item clicks are forwarded to onItemClicked, which loads the clicked product's QR code.
        adapter.setOnItemViewClickedListener((view, position, itemViewHolder, item) -> onItemClicked(view, position, itemViewHolder, item));
        verticalGridView = findViewById(R.id.product_hg);
        // Rows are spaced 3 units apart, scaled to the screen height.
        verticalGridView.setVerticalMargin(ScaleSizeUtil.getInstance().scaleHeight(3));
        verticalGridView.setGravity(Gravity.CENTER);
        verticalGridView.setAdapter(adapter);
        qrView = findViewById(R.id.product_qriv);
        tipIconView = findViewById(R.id.product_tipicon);
        priceView = findViewById(R.id.product_pricetv);
        tipTextView = findViewById(R.id.product_tiptv);
    }

    @Override
    public View getGridView() {
        return verticalGridView;
    }


    /**
     * 获取gridview 焦点Item position
     * @return position
     */
    @Override
    public int getGridSelectIndex() {
        return verticalGridView.getSelectedPosition();
    }

    /**
     * 设置 Adapter 选中 和 未选中 状态
     *
     * @param isHasFocus  是否有焦点
     * @param isDown 为true时加载对应产品的二维码
     * @param position   产品位置
     */
    @Override
    public void setAdapterItemState(boolean isHasFocus, boolean isDown, int position) {
        // Only a ProductAdapter can report the product at a position; with any other adapter
        // nothing changes. When isDown is set, the returned product's QR code is loaded, and a
        // null product shows the load-failed tip.
        if(adapter instanceof ProductAdapter){
            Product.MemberProduct memberProduct = ((ProductAdapter) adapter).updateItemState(isHasFocus, isDown, position);
            if (isDown) {
                showQrCode(memberProduct);
            }
        }
    }

    /**
     * @return 获取 gridview 子 view 总数
     */
    @Override
    public int getGridChildCount() {
        return verticalGridView.getChildCount();
    }

    @Override
    public boolean hasGridFocus() {
        return verticalGridView.hasFocus();
    }

    @Override
    public void requestGridFocus() {
        verticalGridView.requestFocus();
    }

    @Override
    public void setGridSelection(int position) {
        verticalGridView.setSelectedPosition(position);
    }


    /**
     * 产品点击事件 点击后加载该产品的二维码
     */
    public void onItemClicked(View view, int position, Presenter.ViewHolder itemViewHolder, Object item) {
        showProduct(item);
    }

    public void hideTips() {
        if (tipIconView != null) {
            tipIconView.setVisibility(GONE);
        }
        if (tipTextView != null) {
            tipTextView.setVisibility(GONE);
        }
        // failContainer is inherited from ProductView and may be null here.
        if (failContainer != null) {
            failContainer.setVisibility(GONE);
        }

    }

    public void showProduct(Object item) {
        if (!(item instanceof Product.MemberProduct)) {
            return;
        }
        // Clearing the tag first forces a reload even when this product's code is already shown,
        // so a click retries after a timeout or failure.
        clearQrTag();
        Product.MemberProduct product = (Product.MemberProduct) item;
        showQrCode(product);
    }

    public final void showQrCode(Product.MemberProduct product) {
        if (product == null) {
            showTipWithIcon(R.drawable.ic_qr_error, new SpannableString("二维码加载失败\n请重新打开页面试试"));
            return;
        }
        String key;
        // Products without a pCode are keyed by toString(), so two such products match only when
        // their toString values are equal.
        if (TextUtils.isEmpty(product.getPCode())) {
            key = product.toString();
        } else {
            key = product.getPCode();
        }
        Object tag = qrView.getTag(R.id.tag_qr_view);
        //该产品的二维码已加载则不重复加载
        if (tag != null && TextUtils.equals(tag.toString(), key)) {
            return;
        }
        // Hides any tip left from an earlier failure and blanks the old image before the loading
        // state appears, so the previous product's code is not visible while the new one loads.
        tipIconView.setVisibility(GONE);
        tipTextView.setVisibility(GONE);
        qrView.setVisibility(VISIBLE);
        try {
            qrView.setImageDrawable(null);
        } catch (Exception e) {
            //ignore
        }
        QrSlotBinder.getInstance().showLoading(qrView, "product");
        // The request always passes getPCode(), even when the key came from toString().
        PayQrLoader.getInstance().requestPayQr(product.getPCode(), new LoginCallback() {
            @Override
            public void onLoginResult(boolean isSuc) {
                //ignore
            }

            @Override
            public void onQrCodeLoaded(QrCodeDataEntity qrCodeDataEntity) {
                if (qrCodeDataEntity != null && qrCodeDataEntity.getData() != null && !TextUtils.isEmpty(qrCodeDataEntity.getData().getUrl())) {
                    QrCodeUtil.displayQrCode(qrView, qrCodeDataEntity.getData().getUrl(), ScaleSizeUtil.getInstance().scaleHeight(438), 0);
                    // The tag is set only after a code is drawn, so a failed or pending request
                    // never blocks a later one for the same product.
                    qrView.setTag(R.id.tag_qr_view, key);
                    setPriceTextAsync(PriceFormatter.format(product.getPrice()));
                } else {
                    onFailed();
                }
            }

            @Override
            public void onExpired() {
                // On expiry, the reload tip is shown and QrLoader is stopped. The tip path also
                // clears the tag, so pressing OK can request the code again.
                showTipWithIcon(R.drawable.ic_qr_error, buildTipSpan("二维码超时\n" + "按【OK键】重新加载"));
                QrLoader.getInstance().stop("支付二维码超时");
            }

            @Override
            public void onFailed() {
                // Failure and error both cancel the pending pay QR request and show the same
                // reload tip.
                PayQrLoader.getInstance().cancel();
                showTipWithIcon(R.drawable.ic_qr_error, buildTipSpan("二维码加载失败\n" + "按【OK键】重新加载"));
            }

            @Override
            public void onError(int errorCode) {
                PayQrLoader.getInstance().cancel();
                showTipWithIcon(R.drawable.ic_qr_error, buildTipSpan("二维码加载失败\n" + "按【OK键】重新加载"));
            }
        }, "product", "product_pay");
    }

    public final void showTipWithIcon(int iconResId, SpannableString spannable) {
        // Posted to the main thread because the loader callbacks call this method. Any exception
        // while swapping the views is dropped.
        ThreadUtil.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // Clearing the tag here is what lets showQrCode request the same product again
                // after a failure.
                clearQrTag();
                try {
                    // Releases the slot's loading binding before the QR view is hidden.
                    QrSlotBinder.getInstance().release(qrView);
                    qrView.setVisibility(GONE);
                    tipIconView.setVisibility(VISIBLE);
                    tipTextView.setVisibility(VISIBLE);
                    ImageHelper.loadResource(tipIconView.getContext(), iconResId, tipIconView, null);
                    tipTextView.setText(spannable);
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    public final void setPriceTextAsync(String price) {
        ThreadUtil.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread so the loader callback can call it.
                priceView.setText(price);
            }
        });
    }
}
