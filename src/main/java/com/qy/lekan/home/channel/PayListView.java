/*
 * Shows a product list in a leanback VerticalGridView, plus a QR code for paying for the focused
 * product, or a login QR code when no user is logged in. getProducts fetches the list on a worker
 * thread and posts it to the main thread. There, loadData builds the adapter, wires the focus,
 * overstep and key listeners, and loads the code for the current row. When a selected row gains
 * focus, the title is refreshed. Then either getLoginCode or getPayCodeView runs, and its response
 * becomes a QR bitmap on qrImage. Network work runs on new threads, and every view update is
 * posted through mainHandler.
 */
package com.qy.lekan.home.channel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qy.lekan.LiveMainActivity;
import com.qy.lekan.R;
import com.qy.lekan.home.d.DimissTime;
import com.qy.lekan.home.d.PayBean;
import com.qy.lekan.home.d.PayCodeModel;
import com.qy.lekan.home.d.PyUiModel;
import com.qy.lekan.home.d.UserManager;
import com.qy.lekan.home.d.WeixinModel;
import com.github.kevinsawicki.http.HttpRequest;
import com.qy.lekan.home.utils.PayManager;
import com.qy.lekan.home.utils.WeixinLoginHelper;
import base.app.core.util.QrCodeUtil;
import com.qy.lekan.home.utils.PayChecker;
import com.qy.kktv.home.fuabc.UserHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ToastUtil;
import core.live.client.main.adapter.listener.ItemFocusedListener;
import core.live.client.main.adapter.listener.OverstepListener;
import unnamed.ApiClient;
import unnamed.DisFocusListener;
import unnamed.UiConfigManager;
import unnamed.PayAdapter;

public class PayListView extends FrameLayout {

    private VerticalGridView gridView;
    private Context context;
    /**
     * Bound to the main looper so worker threads can post results here, because views may only be
     * touched on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private View contentView;
    private DimissTime dimissTime;
    private PayAdapter adapter;

    private DisFocusListener focusCallback;
    private TextView userInfoText;
    private TextView payTitleText;
    private PayChecker payChecker = PayChecker.getInstance();
    private ImageView qrImage;
    private Button leftButton;
    private Button rightButton;
    private PayManager payManager = PayManager.getInstance();
    /**
     * Written on the getLoginCode worker thread and read inside the runnable it posts, so a later
     * response replaces an earlier one.
     */
    private WeixinModel weixinModel;

    private void disFocus() {
        if (focusCallback != null) {
            focusCallback.onDisFocus();
        }
    }

    /**
     * Requests a login code on a new thread and parses it into WeixinModel. On the main thread it
     * draws the URL as a QR code and hands the ticket to payChecker. Any exception ends the thread
     * with no UI change, so the previous QR image stays.
     */
    private void getLoginCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = WeixinLoginHelper.getInstance().getRequestLoginCode(getContext());
                    Gson gson = new Gson();
                    weixinModel = gson.fromJson(data, WeixinModel.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (weixinModel != null && !TextUtils.isEmpty(weixinModel.getUrl())) {
                                // The QR bitmap is sized from the image's layout width, so the
                                // image needs an explicit width in the layout.
                                int QR_WIDTH = qrImage.getLayoutParams().width;
                                Bitmap bitmap = QrCodeUtil.createQrCode(weixinModel.getUrl(), QR_WIDTH, 0);
                                if (bitmap != null) {
                                    qrImage.setImageBitmap(bitmap);
                                    qrImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // Stopping first means payChecker only follows the ticket
                                    // behind the QR code now on screen.
                                    payChecker.stop();
                                    payChecker.beginChecker(weixinModel.getTicket());
                                }
                            }
                        }
                    });
                } catch (Exception e) {

                }


            }

        }).start();
    }

    private void initView() {
        // Inflated with attachToRoot false and then added with addView, so contentView is the
        // inflated root rather than this FrameLayout.
        contentView = LayoutInflater.from(context).inflate(R.layout.pay_list_view_layout, this, false);
        addView(contentView);
        gridView = contentView.findViewById(R.id.grid_view);

        leftButton = contentView.findViewById(R.id.login_weixin_btn);
        rightButton = contentView.findViewById(R.id.get_recharge_order_list);
        qrImage = contentView.findViewById(R.id.qr_code_im);
        userInfoText = contentView.findViewById(R.id.user_info_text);
        payTitleText = contentView.findViewById(R.id.pay_title_text);
        View backgroundView = contentView.findViewById(R.id.content_bg);
        gridView.setVerticalMargin(4);
        // The menu background is applied only when a UI config can be read; otherwise the layout's
        // own background stays.
        PyUiModel model = UiConfigManager.getInstance().readUIConfig(getContext());
        if (model != null) {
            UiConfigManager.getInstance().loadBgViewCache(backgroundView, model.getBgRightMenuImg());
        }
    }

    /**
     * Builds a new adapter on each call, so listeners from an earlier call belong to the discarded
     * adapter. Must run on the main thread, which getProducts ensures by posting.
     */
    private void loadData(List<PayBean> data) {
        readUserInfo();
        adapter = new PayAdapter(getContext(), false);
        adapter.setData(data);
        gridView.setAdapter(adapter);
        gridView.setVisibility(View.VISIBLE);
        adapter.setOnItemViewFocusedListener(new ItemFocusedListener() {
            @Override
            public void onItemFocused(View view, Presenter.ViewHolder viewHolder, Object item, final int position, final boolean hasFocus) {
                // The row is coloured as selected only when it is the grid's selected position,
                // and the focus flag is passed along separately.
                adapter.updateColor(viewHolder, position == gridView.getSelectedPosition(), hasFocus);
                if (getDimissTime() != null) {
                    getDimissTime().hideTime();
                }
                // Acts only when the selected row gains focus, so losing focus or passing over
                // other rows sends no request.
                if (hasFocus && position == gridView.getSelectedPosition()) {
                    freshShowMoneyUi(position);
                    // When no user is logged in, the login code replaces the pay code and the
                    // PayBean check below is skipped.
                    if (!UserHelper.getInstance().isLogin()) {
                        getLoginCode();
                        return;
                    }
                    if (adapter.getItem(position) instanceof PayBean) {
                        loadPayInfo(position);
                    }
                }
            }
        });

        adapter.setOverstepListener(new OverstepListener() {
            @Override
            public boolean onOverstep(View view, Presenter.ViewHolder viewHolder, int dir) {
                // Only codes 0 and 3 have an effect: 0 hands focus out through disFocus, and 3
                // moves it to leftButton. Returning false leaves the event unconsumed.
                if (dir == 2) {
                    // direction 2 is left unhandled
                } else if (dir == 0) {
                    disFocus();
                } else if (dir == 3) {
                    leftButton.requestFocus();
                }
                return false;
            }
        });

        leftButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // D-pad up on either button puts focus back on the grid through request().
                // Returning false lets the key continue to other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        request();
                    }
                }
                return false;
            }
        });

        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getContext() instanceof LiveMainActivity) {

                }
            }
        });

        rightButton.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        request();
                    }
                }
                return false;
            }
        });

        // getSelectedPosition gives -1 when nothing is selected, as with a new adapter. -1 becomes
        // 0, so the first product's code is loaded.
        int position = gridView.getSelectedPosition();
        position = position >= 0 ? position : 0;
        loadPayInfo(position);
    }


    /**
     * Casts the item at position to PayBean before checking login, so a bad position or a
     * non-PayBean item throws. That exception lands in the catch and nothing is requested.
     */
    private void loadPayInfo(int position) {
        try {
            PayBean payBean = (PayBean) adapter.getItem(position);
            //未登陆时加载登录二维码.
            if (!UserHelper.getInstance().isLogin()) {
                getLoginCode();
                return;
            }
            getPayCodeView(payBean.getProductId());

        } catch (Exception e) {

        }
    }


    /**
     * A null model leaves the current QR code in place. Otherwise the trade number goes to
     * payManager before the pay URL is drawn as a QR code at the image's layout width.
     */
    private void loadPayView(PayCodeModel payBean) {
        if (payBean != null) {
            int QR_WIDTH = qrImage.getLayoutParams().width;
            payManager.checkPay(payBean.getOut_trade_no());
            Bitmap bitmap = QrCodeUtil.createQrCode(payBean.getCode_url(), QR_WIDTH, 0);
            if (bitmap != null) {
                qrImage.setImageBitmap(bitmap);
                qrImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }

    public DimissTime getDimissTime() {
        return dimissTime;
    }

    public void setDimissTime(DimissTime dimissTime) {
        this.dimissTime = dimissTime;
    }

    /**
     * Always reloads the first product's code, not the grid's current selection.
     */
    public void freshPayView() {
        loadPayInfo(0);
    }

    /**
     * Needs the adapter that loadData creates, so it only works after getProducts has delivered a
     * list.
     */
    public void freshShowMoneyUi(int position) {
        PayBean bean = ((PayBean) adapter.getItem(position));
        showCodeInfo(bean);
    }

    /**
     * Sends a GET to buyVip with the user id, the product id and from=menu, and takes the "data"
     * object as a PayCodeModel. A missing "data" key or a network failure is caught in the worker
     * thread, so loadPayView is never called.
     */
    public void getPayCodeView(final String productId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest httphelper = HttpRequest.get(ApiClient.getDomain() + "/user/v2/buyVip?userId="
                            + UserHelper.getInstance().getUserId() + "&productId=" + productId + "&from=menu");
                    String data = httphelper.body();
                    JSONObject object = new JSONObject(data);
                    JSONObject dataObject = object.getJSONObject("data");
                    String payData = dataObject.toString();
                    Gson gson = new Gson();
                    final PayCodeModel payCodeModel = gson.fromJson(payData, PayCodeModel.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadPayView(payCodeModel);
                        }
                    });
                } catch (Throwable e) {

                }
            }
        }).start();
    }


    /**
     * Fetches the product list and parses the "data" array into PayBeans. On the main thread, a
     * non-empty list fills the grid and sets the title from the first product, while an empty or
     * null list shows a toast. Parse or network failures are caught with no toast.
     */
    public void getProducts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest httphelper = HttpRequest.get(ApiClient.getDomain() + "/user/v2/product/list");
                    String data = httphelper.body();
                    JSONObject object = new JSONObject(data);
                    JSONArray jsonArray = object.getJSONArray("data");
                    String jsonData = jsonArray.toString();
                    // The anonymous TypeToken subclass keeps the ArrayList<PayBean> element type,
                    // which erasure would otherwise lose, so Gson builds PayBean objects.
                    Type listType = new TypeToken<ArrayList<PayBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    final List<PayBean> payBeans = gson.fromJson(jsonData, listType);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (payBeans != null && !payBeans.isEmpty()) {
                                loadData(payBeans);
                                showCodeInfo(payBeans.get(0));
                            } else {
                                ToastUtil.show("\u670d\u52a1\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                            }
                        }
                    });
                } catch (Throwable e) {

                }
            }
        }).start();
    }

    /**
     * Registers the callback before calling getUserInfo, so the user text is redrawn through
     * readUserInfo once the data arrives.
     */
    public void freshUserInfoData() {
        UserManager.getInstance().setCallBack(new UserManager.CallBack() {
            @Override
            public void callData() {
                readUserInfo();
            }
        });
        UserManager.getInstance().getUserInfo();
    }

    /**
     * Three outcomes: a logged-in VIP sees the expiry date after the first prefix, any other
     * logged-in user sees the user name after the second prefix, and with no login the text is
     * cleared.
     */
    public void readUserInfo() {
        UserHelper loginManager = UserHelper.getInstance();
        if (loginManager.isLogin()) {
            if (loginManager.getUserInfo() != null && loginManager.getUserInfo().getUserVip()) {
                userInfoText.setText("\u514d\u5e7f\u544a\u6743\u76ca\u6709\u6548\u671f\u81f3:" + loginManager.getUserInfo().getExpireDate());
            } else {
                userInfoText.setText("\u5f53\u524d\u7528\u6237:" + loginManager.getUserInfo().getUserName());
            }

        } else {
            userInfoText.setText("");
        }
    }

    /**
     * The product name is wrapped in a font tag and rendered with Html.fromHtml, so it shows in
     * that colour. A null bean leaves the title unchanged.
     */
    private void showCodeInfo(PayBean payBean) {
        if (payBean != null) {
            String titleString = "\u5fae\u4fe1\u626b\u7801\u652f\u4ed8<font color='#FC3B12'>" + payBean.getProductName() + "</font>";
            payTitleText.setText(Html.fromHtml(titleString));
        }
    }

    /**
     * Restores focus to the grid. A position of -1 (no selection) becomes row 0, and otherwise the
     * current row is selected again before focus is requested.
     */
    public void request() {
        int position = gridView.getSelectedPosition();
        if (position == -1) {
            gridView.setSelectedPosition(0);
            gridView.requestFocus();
        } else {
            gridView.setSelectedPosition(position);
            gridView.requestFocus();
        }
    }


    public PayListView(Context context) {
        this(context, null);
    }

    public PayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs in the constructor, so every view field is set before any public method can be
     * called.
     */
    public PayListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The listener is called when the grid reports an overstep with direction 0.
     */
    public void setDisFocus(DisFocusListener disFocus) {
        this.focusCallback = disFocus;
    }


}
