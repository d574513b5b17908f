/*
 * Shows a TV personal-center panel as either a QR login code or the logged-in user's profile,
 * switching between two child layouts, qrLayout and infoLayout. setShowing(true) calls loadQrCode.
 * A logged-in user gets a user-info request whose callback posts refreshUserInfo; anyone else gets
 * startLoginFlow, which shows the QR panel and asks AdRepository for a code. The LoginCallback
 * results pass through the post... methods, so the view changes they cause run on the main thread.
 * Those results cover a loaded or failed code, expiry (which stops QrLoader and turns the tip text
 * into a reload control) and login success (which hides both panels after 500 ms and tells
 * loginListener). D-pad keys on the exit button and on the expired tip either leave the panel
 * through overStepListener or reload the code, in a direction that depends on the device style.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.qy.kktv.miaokan.ui.widget.CarveLineFrameLayout;
import com.norrovex.base.data.DataUploader;
import com.norrovex.base.user.entity.QrCodeDataEntity;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import core.live.client.main.adapter.listener.OverstepListener;
import core.tv.app.home.dialog.exit.LogoutDialog;
import shared.base.core.user.AdRepository;
import core.base.common.user.LoginListener;
import common.base.core.user.callback.LoginCallback;
import common.base.core.user.callback.QrLoader;
import core.base.common.util.AppBootstrap;
import com.norrovex.core.util.AppConfig;
import tvlive.base.core.util.AppInfo;
import app.base.core.util.DeviceType;
import app.base.core.util.FocusUtil;
import common.base.core.util.QrSlotBinder;
import base.app.core.util.QrCodeUtil;
import core.common.lib.util.ReportManager;
import core.base.common.util.StringChecks;
import d.n.a.b0.ThreadUtil;
import shared.base.core.util.ToastUtil;
import common.base.core.image.ImageHelper;

/**
 * 个人中心组件
 */
public class PersonalCenterView extends CarveLineFrameLayout implements View.OnKeyListener {

    /**
     * Context from the constructor, used for resources, image loading, the logout dialog and
     * toasts.
     */
    public Context context;

    /**
     * While null, onKey returns false for every key, so the exit button cannot hand focus out of
     * the panel.
     */
    public OverstepListener overStepListener = null;

    /**
     * Lets refreshUserInfo re-request user info once when the user data is missing; after the
     * first retry it stays false.
     */
    public boolean firstLoad = true;

    /**
     * The logout dialog is shown only when this has been set through setManager.
     */
    public FragmentManager fragmentManager;

    /*二维码界面*/
    public FrameLayout qrLayout;
    /*二维码*/
    public ImageView qrCodeImage;
    /*二维码图片 失效*/
    public ImageView qrTipImage;
    /*提示文本*/
    public TextView qrTipText;

    /**
     * Shown together with the QR code and hidden whenever the failed, expired or success tip
     * replaces it.
     */
    public ImageView qrIconImage;
    public ImageView qrIconBgImage;

    /**
     * Follows the same visibility as qrIconImage.
     */
    public TextView qrBottomTipText;

    /*信息界面*/
    public FrameLayout infoLayout;
    /*头像*/
    public ImageView infoHeadImage;
    /*头像标签*/
    public ImageView infoHeadTagImage;
    /*名称*/
    public TextView infoNameText;
    /*vip描述*/
    public TextView infoVipText;
    /*退出*/
    public TextView exitText;

    public TextView backDoorText;

    /**
     * Its background is replaced only in updateRootBackground.
     */
    public FrameLayout rootLayout;
    /*状态*/
    public int state = 0;

    /**
     * May be null; every call site checks it. It is notified on login success (after the 500 ms
     * delay), on logout confirmation and on QR reload.
     */
    public LoginListener loginListener;

    //===================================事件调用==============================================


    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public PersonalCenterView(Context context) {
        this(context, null);
    }

    public PersonalCenterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true puts the layout's children under this view, so
        // findViewById in bindViews can find them; scaling and binding must follow the inflate.
        LayoutInflater.from(context).inflate(R.layout.view_per_center,this, true);
        //布局适配缩放
        ScaleSizeUtil.getInstance().scaleView(this);
        //初始化视图
        bindViews();
    }

    public void setManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /*更新二维码*/
    public final void postQrCodeUpdate(final boolean imageLoad, final QrCodeDataEntity qrCodeDataEntity) {
        // The work is handed to the main thread because startLoginFlow calls this from its
        // LoginCallback, and the view changes must run there.
        ThreadUtil.getInstance().runOnMain(() -> showQrCode(imageLoad, qrCodeDataEntity));
    }

    private void showQrCode(boolean imageLoad, QrCodeDataEntity qrCodeDataEntity) {
        // imageLoad is true only when startLoginFlow has checked the entity and its URL is
        // non-empty; on the false path the entity is null and is not touched.
        if (imageLoad) {
            //让二维码失效的界面和文本消失
            qrTipImage.setVisibility(GONE);
            qrTipText.setVisibility(GONE);

            qrIconImage.setVisibility(VISIBLE);
            qrIconBgImage.setVisibility(VISIBLE);
            qrBottomTipText.setVisibility(VISIBLE);

            qrCodeImage.setVisibility(VISIBLE);
            // The QR bitmap side is the scaled form of 290 design units in height.
            Bitmap qrBitmap = QrCodeUtil.createQrCode(qrCodeDataEntity.getData().getUrl(),
                    ScaleSizeUtil.getInstance().scaleHeight(290),
                    0);
            ImageHelper.loadBitmap(context, qrBitmap, qrCodeImage);
        } else {
            qrTipImage.setVisibility(VISIBLE);
            // Releases what QrSlotBinder tied to the image (such as the loading state set in
            // startLoginFlow) before hiding it; the expired and success paths do the same.
            QrSlotBinder.getInstance().release(qrCodeImage);
            qrCodeImage.setVisibility(GONE);
            qrTipText.setText("二维码加载失败");
            qrTipText.setVisibility(VISIBLE);

            qrIconImage.setVisibility(GONE);
            qrIconBgImage.setVisibility(GONE);
            qrBottomTipText.setVisibility(GONE);
            //设置二维码失败图片
            ImageHelper.loadResource(qrTipImage, R.drawable.qr_getqrcode_failed);
        }
    }


    /*焦点到退出按钮*/
    public void focusExitButton() {
        // Acts only while the profile layout is visible; on the QR layout the call does nothing.
        if (infoLayout.getVisibility() == VISIBLE) {
            exitText.requestFocus();
            FocusUtil.scaleOnFocus(exitText, true);
            ReportManager.getInstance().onPageShow();
        }
    }

    /*设置显示*/
    public void setShowing(boolean show) {
        state = 0;
        // Visibility is set before loading, so the panel appears at once and then fills in when
        // the request completes.
        setVisibility(show ? VISIBLE : GONE);
        if (show) {
            loadQrCode();
            ReportManager.getInstance().onPageShow();
        } else {
            // Hiding stops QR polling with a reason text; showing again starts a new request
            // through loadQrCode.
            QrLoader.getInstance().stop("隐藏");
        }
    }

    /*是否可以获取焦点*/
    @Override
    public boolean hasFocusable() {
        // Reports whether the exit button currently holds focus, not whether any child could take
        // it; before bindViews has set exitText it returns false.
        return exitText != null && exitText.hasFocus();
    }

    /*获取二维码 状态*/
    public final void loadQrCode() {
        if (AdRepository.getInstance().isLoggedIn()) {
            // The callback refreshes the profile only when user info is present.
            AdRepository.getInstance().requestUserInfo(100, () -> onUserStateChanged());
        } else {
            // Records a "login_show" event before the QR flow starts.
            DataUploader.uploadUm(context, "login_show", null);
            startLoginFlow();
        }

    }

    //===================================数据事件==============================================

    /*将按钮显示到二维码界面去*/
    private void showQrPanel() {
        // Shows the QR layout and hides the profile layout.
        qrLayout.setVisibility(VISIBLE);
        infoLayout.setVisibility(GONE);
    }

    /*登录成功*/
    public final void postLoginSuccess() {
        // Moves the success display to the main thread, as the LoginCallback calls it.
        ThreadUtil.getInstance().runOnMain(() -> showLoginSuccess());
    }

    private void showLoginSuccess() {

        //二维码失效
        QrSlotBinder.getInstance().release(qrCodeImage);
        // The QR image gives way to the tip image and the "登录成功" text, and the icon and bottom tip
        // are hidden with it.
        qrCodeImage.setVisibility(GONE);
        qrTipImage.setVisibility(VISIBLE);
        qrTipText.setText("登录成功");
        qrTipText.setVisibility(VISIBLE);

        qrIconImage.setVisibility(GONE);
        qrIconBgImage.setVisibility(GONE);
        qrBottomTipText.setVisibility(GONE);
        // The success image load is queued on the main thread after the text change above.
        ThreadUtil.getInstance().runOnMain(this::showLoginSuccessImage);
        // The success tip stays on screen for 500 ms before resetToLoggedOut hides both layouts.
        ThreadUtil.getInstance().postDelayed(this::resetToLoggedOut, 500);
    }

    /**
     * Hides both layouts and restores the QR placeholder state, so the next QR display does not
     * start from the success tip, then reports the login to loginListener.
     */
    private void resetToLoggedOut() {
        infoLayout.setVisibility(GONE);
        qrLayout.setVisibility(GONE);
        showQrPlaceholder();
        if (loginListener != null) {
            loginListener.onLoginSuccess();
        }
    }

    /*还原二维码界面*/
    public final void showQrPlaceholder() {
        // Undoes the failed, expired and success tips by bringing back the QR image, icon and
        // bottom tip and clearing the tip text. The tip's expired styling is reset only by
        // reloadLoginQr.
        qrCodeImage.setVisibility(VISIBLE);
        qrTipImage.setVisibility(GONE);
        qrTipText.setText("");
        qrTipText.setVisibility(GONE);
        qrIconImage.setVisibility(VISIBLE);
        qrIconBgImage.setVisibility(VISIBLE);
        qrBottomTipText.setVisibility(VISIBLE);
    }

    /**
     * Success image for the tip; the failed image below serves both a failed load and an expired
     * code.
     */
    private void showLoginSuccessImage() {
        ImageHelper.loadResource(qrTipImage, R.drawable.qr_login_sucess);
    }

    private void showQrFailedImage() {
        ImageHelper.loadResource(qrTipImage, R.drawable.qr_getqrcode_failed);
    }

    /*二维码过期*/
    @SuppressLint("SetTextI18n")
    public final void postQrExpired() {
        // Moves the expiry display to the main thread, as the LoginCallback calls it.
        ThreadUtil.getInstance().runOnMain(() -> showQrExpired());
    }

    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void showQrExpired() {
        // The expired state shows the failed image with a reload hint in place of the QR code,
        // icon and bottom tip.
        qrTipImage.setVisibility(VISIBLE);
        qrTipText.setText("已失效,按【OK】键重新加载");
        qrTipText.setVisibility(VISIBLE);

        qrIconImage.setVisibility(GONE);
        qrIconBgImage.setVisibility(GONE);
        qrBottomTipText.setVisibility(GONE);
        //二维码失效
        QrSlotBinder.getInstance().release(qrCodeImage);
        qrCodeImage.setVisibility(GONE);
        //设置二维码失败图片
        ThreadUtil.getInstance().runOnMain(this::showQrFailedImage);
        // Polling stops here; a new QR code only starts through reloadLoginQr.
        QrLoader.getInstance().stop("二维码过期");

        // The tip takes focus and a highlighted style so OK can trigger reload. reloadLoginQr
        // later restores size 30, black text and no background.
        qrTipText.requestFocus();
        qrTipText.setBackground(context.getResources().getDrawable(R.drawable.bg_channel_num_select));
        qrTipText.setTextSize(20);
        qrTipText.setTextColor(getResources().getColor(R.color.white_100));
        // The KK live style replaces the white text color set just above.
        if (DeviceType.isKkLiveStyle()) {
            qrTipText.setTextColor(context.getResources().getColor(R.color.color_crumb));
        }
        // OK or click on the tip starts a new QR code through reloadLoginQr.
        qrTipText.setOnClickListener(this::onTipClick);
        qrTipText.setOnKeyListener((v, keyCode, event) -> handleReloadTipKey(v, keyCode, event));
    }

    private void onTipClick(View v) {
        reloadLoginQr();
    }

    /**
     * On key down, the key that would leave the panel for the current style reloads the code
     * instead: left for side-nav, down for light or down-nav, right for KK live. Up, down and
     * right are then consumed so focus stays on the tip. Example: in side-nav style, DPAD_DOWN
     * misses all three branches and is consumed at the check below, while DPAD_LEFT reloads. Other
     * keys, and key-up events, return false.
     */
    private boolean handleReloadTipKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && AppInfo.isSideNavStyle()) {
                reloadLoginQr();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (DeviceType.isLightStyle() || DeviceType.isDownNavStyle())) {
                reloadLoginQr();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && DeviceType.isKkLiveStyle()) {
                reloadLoginQr();
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                    keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                    keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
        }
        return false;
    }

    /*用户状态改变*/
    private void onUserStateChanged() {
        // Runs as the requestUserInfo callback from loadQrCode; it refreshes only when user info
        // came back.
        if (AdRepository.getInstance().getUserInfo() != null) {
            postRefreshUserInfo();
        }
    }

    /**
     * Same check as onUserStateChanged; this one is the callback for the one-time retry in
     * refreshUserInfo.
     */
    private void onUserInfoReady() {
        if (AdRepository.getInstance().getUserInfo() != null) {
            postRefreshUserInfo();
        }
    }

    /**
     * The constructor calls this after inflating; the view fields used by every other method stay
     * null until it has run.
     */
    public final void bindViews() {
        rootLayout = findViewById(R.id.personal_root);
        //绑定二维码页面的view
        qrLayout = findViewById(R.id.personal_qr_ll);
        qrCodeImage = findViewById(R.id.personal_qr_code);
        qrTipImage = findViewById(R.id.personal_qr_code_image_tip);
        qrTipText = findViewById(R.id.personal_qr_tip);
        qrIconImage = findViewById(R.id.personal_qr_code_icon);
        qrIconBgImage = findViewById(R.id.personal_qr_code_icon_bg);
        qrBottomTipText = findViewById(R.id.qr_bottom_tip);

        //绑定用户信息页面的view
        infoLayout = findViewById(R.id.personal_info_ll);
        infoHeadImage = findViewById(R.id.personal_info_head);
        infoHeadTagImage = findViewById(R.id.personal_info_head_tag);
        infoNameText = findViewById(R.id.personal_info_name);
        infoVipText = findViewById(R.id.personal_info_vip_info);
        exitText = findViewById(R.id.personal_info_exit);


        backDoorText = findViewById(R.id.back_door);

        // Light style starts the exit text in black; the focus listener below brings black back
        // when focus leaves.
        if (DeviceType.isLightStyle()) {
            exitText.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Key events on the exit button are handled by onKey.
        exitText.setOnKeyListener(this);

        exitText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused text is white, or the crumb color in KK live style; unfocused text is
                // black in light style and white otherwise.
                if (hasFocus) {
                    if (DeviceType.isKkLiveStyle()) {
                        exitText.setTextColor(context.getResources().getColor(R.color.color_crumb));
                    } else {
                        exitText.setTextColor(context.getResources().getColor(R.color.white_100));
                    }
                } else {
                    if (DeviceType.isLightStyle()) {
                        exitText.setTextColor(context.getResources().getColor(R.color.black));
                    } else {
                        exitText.setTextColor(context.getResources().getColor(R.color.white_100));
                    }
                }
            }
        });

        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing when no one is logged in, and the dialog appears only
                // when a FragmentManager was set.
                if (AdRepository.getInstance().isLoggedIn()) {
                    LogoutDialog exitDialog = new LogoutDialog(PersonalCenterView.this.context, new ExitConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // After logout both layouts are hidden, so the panel stays empty until
                            // loadQrCode runs again, for example through setShowing(true).
                            AdRepository.getInstance().logout();
                            if (loginListener != null) {
                                loginListener.onLogout();
                            }
                            ToastUtil.showToast(PersonalCenterView.this.context, "退出成功,如需登录，请重新扫码");
                            qrLayout.setVisibility(GONE);
                            infoLayout.setVisibility(GONE);
                        }
                    });
                    if (fragmentManager != null) {
                        exitDialog.showDialog(fragmentManager);
                    }
                }
            }
        });
    }


    /*启动登录流程*/
    public final void startLoginFlow() {
        // Switches to the QR layout and shows a loading state in the QR image before the code
        // request is made.
        ThreadUtil.getInstance().runOnMain(this::showQrPanel);
        QrSlotBinder.getInstance().showLoading(qrCodeImage, "member");

        AdRepository.getInstance().requestQr(new LoginCallback() {

            @Override
            public void onQrCodeLoaded(QrCodeDataEntity qrCodeDataEntity) {
                // A null entity or an empty URL is handled the same way as onFailed. A non-null
                // entity is expected to have non-null data.
                if (qrCodeDataEntity != null && !StringChecks.isEmpty(qrCodeDataEntity.getData().getUrl())) {
                    PersonalCenterView.this.postQrCodeUpdate(true, qrCodeDataEntity);
                } else {
                    PersonalCenterView.this.postQrCodeUpdate(false, null);
                }
            }

            @Override
            public void onFailed() {
                PersonalCenterView.this.postQrCodeUpdate(false, null);
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onExpired() {
                // Expiry is reported to the view, which stops polling and offers a reload.
                PersonalCenterView.this.postQrExpired();
            }

            @Override
            public void onLoginResult(boolean isUser) {//登录成功
                // The success display is posted before AdRepository is told to finish the login.
                PersonalCenterView.this.postLoginSuccess();
                AdRepository.getInstance().finishLogin();
            }
        }, "", "member", "login_login");

    }

    @SuppressLint("SetTextI18n")
    public final void postRefreshUserInfo() {
        // Moves the profile refresh to the main thread, since it is reached from request
        // callbacks.
        ThreadUtil.getInstance().runOnMain(this::refreshUserInfo);
    }

    /*刷新用户信息*/
    private void refreshUserInfo() {
        // The profile layout is shown before the data check, so with missing data it appears with
        // whatever it held before, and the one-time retry below fills it in later.
        qrLayout.setVisibility(GONE);
        infoLayout.setVisibility(VISIBLE);

        if (AdRepository.getInstance().getUserInfo() != null && AdRepository.getInstance().getUserInfo().getData() != null) {
            infoNameText.setVisibility(VISIBLE);
            infoNameText.setText(AdRepository.getInstance().getUserInfo().getData().getName());
            ImageHelper.loadUrl(context,
                    AdRepository.getInstance().getUserInfo().getData().getHeadImgUrl(),
                    R.drawable.default_head,
                    infoHeadImage
            );
            // Member state 2 shows the expiry text and VIP tag, 1 and 3 show the non-member text,
            // and any other value leaves the VIP views as they were.
            int memberType = AdRepository.getInstance().getMemberState();//获取当前登录用户，会员状态
            switch (memberType) {
                case 2://会员
                    // Equity time is in seconds and is multiplied by 1000L to get milliseconds.
                    // The long literal matters: 2,000,000 seconds times 1000 is 2,000,000,000,000,
                    // far past the int limit of 2,147,483,647.
                    String maturityTime = AppBootstrap.formatDate(AdRepository.getInstance().getUserInfo().getData().getEquityTime() * 1000L);
                    // Each style shows the expiry text, the VIP tag and the gradient; only compact
                    // style also resizes the tag to the scaled 38 by 32 and places it at the
                    // scaled top margin 471 and left margin 45.
                    if (AppConfig.getInstance().supportVip) {
                        if (AppInfo.isSideNavStyle()) {
                            infoVipText.setVisibility(VISIBLE);
                            infoVipText.setText("会员到期时间:" + maturityTime);
                            ImageHelper.loadResource(infoHeadTagImage, R.drawable.header_personal_vip);
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infoHeadTagImage.getLayoutParams();
                            infoHeadTagImage.setVisibility(VISIBLE);
                            setTextViewStyles(infoVipText);
                        } else if (DeviceType.isCompactStyle()) {
                            infoVipText.setVisibility(VISIBLE);
                            infoVipText.setText("会员到期时间:" + maturityTime);

                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infoHeadTagImage.getLayoutParams();
                            layoutParams.width = ScaleSizeUtil.getInstance().scaleWidth(38);
                            layoutParams.height = ScaleSizeUtil.getInstance().scaleHeight(32);

                            layoutParams.topMargin = ScaleSizeUtil.getInstance().scaleHeight(471);
                            layoutParams.leftMargin = ScaleSizeUtil.getInstance().scaleWidth(45);
                            infoHeadTagImage.setLayoutParams(layoutParams);
                            ImageHelper.loadResource(infoHeadTagImage, R.drawable.header_personal_vip);

                            infoHeadTagImage.setVisibility(VISIBLE);
                            setTextViewStyles(infoVipText);
                        } else if (DeviceType.isVipTagStyle()) {
                            infoVipText.setVisibility(VISIBLE);
                            infoVipText.setText("会员到期时间:" + maturityTime);
                            ImageHelper.loadResource(infoHeadTagImage, R.drawable.header_personal_vip);
                            infoHeadTagImage.setVisibility(VISIBLE);
                            setTextViewStyles(infoVipText);
                        }
                    }
                    break;
                case 3:
                case 1:
                    showNonMemberInfo();
                    break;
            }
        } else {
            // Only the first missing-data refresh triggers a new request; later ones just show the
            // profile layout.
            if (firstLoad) {
                firstLoad = false;
                AdRepository.getInstance().requestUserInfo(100, this::onUserInfoReady);
            }
        }

    }

    /**
     * Applies a vertical gradient to the text paint, running from y 0 to the text size and
     * clamped, so anything below that height keeps the end color. The shader stays on this
     * TextView's paint after the call.
     */
    public void setTextViewStyles(TextView textView) {
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, textView.getPaint().getTextSize(), Color.parseColor("#FDF2E9"),
                Color.parseColor("#F5CCA6"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(linearGradient);
        //刷新文本
        textView.invalidate();
    }

    /**
     * 非会员 重置会员描述
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    private void showNonMemberInfo() {
        // The VIP text is made visible in every case, but its wording and color change only when
        // VIP is supported and the style is side-nav, compact or VIP-tag.
        infoVipText.setVisibility(VISIBLE);
        if (AppConfig.getInstance().supportVip) {
            if (AppInfo.isSideNavStyle()) {
                infoVipText.setText("您还不是会员,开通享权益");
                infoVipText.setTextColor(context.getResources().getColor(R.color.white_70));
                infoHeadTagImage.setVisibility(GONE);
            } else if (DeviceType.isCompactStyle() || DeviceType.isVipTagStyle()) {
                infoVipText.setText("您还不是会员,开通享权益");
                infoVipText.setTextColor(context.getResources().getColor(R.color.white_70));
                infoHeadTagImage.setVisibility(GONE);
            }
        }
    }


    /*重新开始登录并还原提示文本*/
    public final void reloadLoginQr() {
        // Starts a new QR request, notifies the listener, then hides the tip and restores the size
        // 30, black text and empty background that showQrExpired replaced.
        startLoginFlow();
        if (loginListener != null) {
            loginListener.onQrReload();
        }
        qrTipText.setVisibility(GONE);
        qrTipText.setTextSize(30);
        qrTipText.setTextColor(getResources().getColor(R.color.black_100));
        qrTipText.setBackground(null);
    }


    /**
     * Updates the root background, then sets the scaled right margin of the QR layout to 70 and
     * the scaled left and right margins of the profile layout to 100.
     */
    public void applyLayoutParams() {
        updateRootBackground();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) qrLayout.getLayoutParams();
        layoutParams.rightMargin = ScaleSizeUtil.getInstance().scaleWidth(70);
        qrLayout.setLayoutParams(layoutParams);

        layoutParams = (FrameLayout.LayoutParams) infoLayout.getLayoutParams();
        layoutParams.rightMargin = ScaleSizeUtil.getInstance().scaleWidth(100);
        layoutParams.leftMargin = ScaleSizeUtil.getInstance().scaleWidth(100);
        infoLayout.setLayoutParams(layoutParams);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateRootBackground() {
        // Only the KK live style changes the root background; in other styles the inflated
        // background stays.
        if (rootLayout != null){
            if (DeviceType.isKkLiveStyle()){
                rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_maincontent_channel50kklive));
            }
        }
    }

    /**
     * Callback the logout dialog receives from the exit button; onConfirm logs out and hides both
     * layouts.
     */
    public interface ExitConfirmListener {
        void onConfirm();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled, and nothing is handled while no OverstepListener is
        // set.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        if (overStepListener == null) {
            return false;
        }
        // The style's leaving key takes the focus scale off the exit button and passes code 0
        // (left), 3 (down) or 2 (right) to the listener, whose return value becomes the result.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && AppInfo.isSideNavStyle()) {
            FocusUtil.scaleOnFocus(exitText, false);
            return overStepListener.onOverstep(null, null, 0);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && (DeviceType.isLightStyle() || DeviceType.isDownNavStyle())) {
            FocusUtil.scaleOnFocus(exitText, false);
            return overStepListener.onOverstep(null, null, 3);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && DeviceType.isKkLiveStyle()) {
            FocusUtil.scaleOnFocus(exitText, false);
            return overStepListener.onOverstep(null, null, 2);
        }

        // Up and down that did not leave the panel are consumed so focus stays on the exit button.
        // Right outside KK live style, and left outside side-nav style, return false and go on to
        // normal focus search.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return true;
        }
        return false;
    }


    /**
     * Needed before onKey can move focus out of the panel.
     */
    public void setOverStep(OverstepListener overStepListener) {
        this.overStepListener = overStepListener;
    }
}
