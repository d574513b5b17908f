/*
 * Shows the self-built channel panel: a QR code image, its text, and a button that clears the
 * current self-built channels. The constructor inflates the layout, scales it and calls initViews,
 * so the fields are bound before any other method runs. setSelfBuildVisible(true) shows the view,
 * reports it and asks DeviceHelper for QR content; the callback then fills the text and draws a
 * scaled image, and hiding cancels the request. The clear button restyles itself on focus changes,
 * sends a broadcast when clicked, and passes D-pad keys through onKey to the OverstepListener set
 * by setOverStep.
 */
package com.qy.kktv.miaokan.ui.maincontent.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qy.kktv.miaokan.ui.widget.CarveLineFrameLayout;
import com.norrovex.uicompat.scale.ScaleSizeUtil;
import com.system.miui.cool.iptv.R;

import core.live.client.main.adapter.listener.OverstepListener;
import base.app.core.device.DeviceHelper;
import base.app.core.util.QrCodeUtil;
import core.common.lib.util.ReportManager;

public class SelfBuildView extends CarveLineFrameLayout implements View.OnKeyListener{

    public TextView qrText;    //二维码内容
    public ImageView qrImage;  //二维码
    public TextView clearText; //清空按钮

    //按键监听
    public OverstepListener overStep =null;

    public SelfBuildView(@NonNull Context context) {
        this(context, null);
    }


    /**
     * 设置聚焦效果
     */
    private void setTxt(boolean focused){
        // When focused, the button gets the item background. When unfocused, the background is
        // cleared (resource 0) and the same label is underlined and colored instead.
        clearText.setBackgroundResource(focused?R.drawable.bg_item_maincontent:0);
        if(focused){
            clearText.setText("清空当前自建频道");
        }else{
            SpannableString sp = new SpannableString("清空当前自建频道");
            sp.setSpan(new UnderlineSpan(), 0, sp.length(), 0);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_txt)), 0, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            clearText.setText(sp);
        }
    }

    public boolean isClearFocused(){
        // True only when the clear button itself holds focus; focus on any other child of this
        // view returns false.
        return  clearText.hasFocus();
    }

    public void requestClearFocus(){
        if(clearText!=null){
            clearText.requestFocus();
        }
    }

    public final void initViews(){
        qrText = findViewById(R.id.selfbuild_qrtv);
        qrImage = findViewById(R.id.selfbuild_qrimg);

        clearText = findViewById(R.id.selfbuild_cleartv);
        // Focus changes drive setTxt, so the button's style always follows its focus.
        clearText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                setTxt(b);
            }
        });
        // Keys on the button go to onKey below, which does nothing unless overStep is set.
        clearText.setOnKeyListener(this);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The panel does not delete anything itself; it broadcasts the
                    // "showDelSelfBuild" action for a receiver to act on.
                    view.getContext().sendBroadcast(new Intent("showDelSelfBuild"));
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * 获取二维码
     */
    public void loadQrCode() {
        // The QR content arrives through the callback, so the text and image are filled only when
        // it fires; cancelRequest in setSelfBuildVisible(false) stops a pending request.
        DeviceHelper.getInstance(getContext()).requestQrContent(new DeviceHelper.QrContentCallback() {
            @Override
            public void onQrContent(String qrcode) {
                qrText.setText(qrcode);
                // The image side is 210 design units scaled to the screen height, matching the
                // layout scaling done in the constructor.
                int length = ScaleSizeUtil.getInstance().scaleHeight(210);
                QrCodeUtil.displayQrCode(qrImage,qrcode,length,0);
            }
        });
        // Runs right after the request is sent, not after the content arrives, and resets the
        // clear button to its unfocused look.
        setTxt(false);
    }

    /**
     * 设置是否显示
     */
    public void setSelfBuildVisible(boolean visible) {
        setVisibility(visible? View.VISIBLE: View.GONE);
        if(visible){
            // Each show reports the event and requests a fresh QR code, so showing the view twice
            // sends two requests.
            ReportManager.getInstance().onSelfBuildShown();
            loadQrCode();
        }else{
            DeviceHelper.getInstance(getContext()).cancelRequest();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean handled = false;
        // Only key-down events are considered; key-up events always return false.
        if(keyEvent.getAction()==KeyEvent.ACTION_DOWN){
            // With no listener, no key is consumed and focus moves normally in every direction.
            if(overStep!=null){
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    // Left goes to the listener, and its return value decides whether the event
                    // counts as consumed.
                    handled = overStep.onOverstep(null, null, 0);
                }else if(keyCode==KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode==KeyEvent.KEYCODE_DPAD_RIGHT ||
                        keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
                    //阻止按键事件外传
                    handled = true;
                }
            }
        }
        // Up, right and down return true, so focus cannot leave the button in those directions
        // while a listener is set.
        return handled;
    }

    /**
     * 键盘移动监听
     */
    public void setOverStep(OverstepListener overStep) {
        this.overStep = overStep;
    }

    public SelfBuildView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SelfBuildView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attach set to true makes the layout's views children of this one. Scaling
        // and initViews must come after this, because both need those children.
        LayoutInflater.from(context).inflate(R.layout.view_selfbuild,this,true);
        ScaleSizeUtil.getInstance().scaleView(this);
        initViews();
    }

}
