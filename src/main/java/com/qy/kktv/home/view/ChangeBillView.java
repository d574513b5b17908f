/*
 * Channel info card that shows a channel's name, its number and the title of the program now
 * airing. Every constructor goes to the three-argument one, which inflates layout_play_bill and
 * keeps references to its views; showInfo then fills them in. If inflation fails, the views stay
 * null and the card never changes.
 */
package com.qy.kktv.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kukan.advertsdk.R;
import com.qy.kktv.FdActivity;
import com.qy.lekan.home.d.YhContent;
import com.qy.kktv.home.AppConfig;
import com.qy.kktv.home.utils.LogUtil;

public class ChangeBillView extends FrameLayout {

    private TextView nameView;
    private TextView numberView;
    private ScreenImageView logoView;
    private TextView programView;

    public ChangeBillView(Context context) {
        this(context, null, 0);
    }

    private void executeAnimation(View view) {
        // 定义动画资源文件
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_360);
        // 设置Animation的Interpolator
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }

    public void showInfo(String channelName, String channelNum, boolean isVip, String purchasePicUrl, String rePurchasePicUrl, YhContent[] yhContentList) {
        AppConfig.getInstance().getInt("KEY_USER");
        // nameView is null only when the constructor's try block failed before reaching it.
        if (nameView == null) {
            return;
        }
        // An empty name or number leaves the previously shown text in place.
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(channelNum)) {
            return;
        }
        nameView.setText(channelName);
        numberView.setText(channelNum);

        // A number such as 1001 (four characters) is squeezed to 0.8 horizontal scale to fit;
        // shorter numbers are reset to normal width.
        if (numberView.getText().toString().length() > 3) {
            numberView.setTextScaleX(0.8f);
        } else {
            numberView.setTextScaleX(1f);
        }
        // The logo is hidden on every call that gets this far.
        logoView.setVisibility(View.GONE);

        nameView.setTextColor(getResources().getColor(R.color.public_color_f1));
        numberView.setTextColor(getResources().getColor(R.color.public_color_f1));

        // Only the first entry's title is shown; a null or empty array shows the fixed text
        // 正在播出:精彩节目.
        if (yhContentList != null && yhContentList.length >= 1) {
            YhContent yhContent = yhContentList[0];
            programView.setText("正在播出:" + yhContent.getTitle());
        }else {
            programView.setText("正在播出:精彩节目");
        }
    }

    public ChangeBillView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeBillView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        try {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_play_bill, this);
            // The cast throws if the context is not a FdActivity. The catch below then
            // leaves the views null, and showInfo returns early because of that.
            FdActivity mainActivity = ((FdActivity) context);
            nameView = view.findViewById(R.id.channel_name_tv);
            numberView = view.findViewById(R.id.tv_number);
            logoView = view.findViewById(R.id.image);
            programView = view.findViewById(R.id.playing_program);

            numberView.getPaint().setAntiAlias(true);

        } catch (Exception e) {
            LogUtil.v("fail bill xml:" + Log.getStackTraceString(e));
        }
    }
}
