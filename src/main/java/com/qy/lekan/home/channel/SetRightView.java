package com.qy.lekan.home.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.qy.kktv.home.channel.CategoryView;
import com.qy.lekan.R;
import com.qy.lekan.home.d.LoginSucEvent;
import com.qy.lekan.home.d.PaySuccessEvent;
import com.qy.lekan.home.utils.AnimationUtil;
import com.qy.lekan.home.utils.PayChecker;
import com.qy.lekan.home.utils.PayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DisFocusListener;

/**
 * The lekan menu's right-hand panel beside the category column's settings entry: the settings
 * (SetCenterView) and the members' pay list (PayListView). While its screen lives it follows
 * the login and pay events, so the pay list then shows the pay QR and the account anew.
 */
public class SetRightView extends FrameLayout {
    private final SetCenterView setCenterView;
    private final PayListView payListView;
    private CategoryView typeView;

    public SetRightView(Context context) {
        this(context, null);
    }

    public SetRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this panel; the
        // findViewById calls below rely on that.
        LayoutInflater.from(context).inflate(R.layout.set_right_view_layout, this, true);
        setCenterView = findViewById(R.id.set_center_view);
        payListView = findViewById(R.id.pay_list_view);
    }

    /** Focus leaving the panel on the left goes to this listener (the menu). */
    public void setDisFocus(DisFocusListener disFocus) {
        setCenterView.setDisFocus(disFocus);
        payListView.setDisFocus(disFocus);
    }

    /** The category column focus returns to when the panel cannot take it. */
    public void setTypeView(CategoryView typeView) {
        this.typeView = typeView;
    }

    /** Fades the panel in and loads the members' products and the account. */
    public void showDataByAnimate() {
        // Products and account are reloaded every time the panel is shown, not only the first
        // time.
        AnimationUtil.alphaIn(this);
        payListView.getProducts();
        payListView.freshUserInfoData();
    }

    /** RIGHT from the settings entry: focus into the settings. */
    public void reqMenuSet() {
        // requestFocus returns false when the settings cannot take focus; focus then goes back to
        // the category column, if one was set.
        if (!setCenterView.requestFocus() && typeView != null) {
            typeView.requestFocus(-1);
        }
    }

    /** The screen the panel lives on: login and pay events are followed until it is destroyed. */
    public void setMainActivity(FragmentActivity activity) {
        // EventBus throws when the same subscriber registers twice, so a repeated call is guarded
        // here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    EventBus.getDefault().unregister(SetRightView.this);
                    // Both pollers are stopped with the screen, so neither a login poll nor a pay
                    // poll outlives it.
                    PayChecker.getInstance().stop();
                    PayManager.getInstance().stop();
                }
            }
        });
    }

    /**
     * MAIN thread mode is used because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginSucEvent event) {
        payListView.freshUserInfoData();
        // After a login the pay QR is also rebuilt; a payment only refreshes the account.
        payListView.freshPayView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaid(PaySuccessEvent event) {
        payListView.freshUserInfoData();
    }
}
