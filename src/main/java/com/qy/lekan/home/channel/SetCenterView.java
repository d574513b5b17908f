/*
 * Settings panel with an auto-boot pair, a fast-module pair and two groups of other options; the
 * chosen entry in each group is marked by a leading icon. Construction inflates the layout, routes
 * every option's clicks to this class's onClick, and gives each option the same focus-scale
 * listener. It then marks the current choices, reading the two saved flags from AppConfig. A click
 * moves the icon within its group, and only the auto-boot and fast-module groups write the choice
 * back to AppConfig.
 */
package com.qy.lekan.home.channel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qy.lekan.R;
import com.qy.kktv.home.AppConfig;

import unnamed.DisFocusListener;

public class SetCenterView extends FrameLayout implements View.OnClickListener {

    private Context context;

    private View rootView;
    TextView autoBootOnText;
    TextView autoBootOffText;
    TextView optionOneText;
    TextView optionTwoText;
    TextView optionThreeText;

    TextView fastModuleOnText;
    TextView secondOptionOneText;
    TextView secondOptionTwoText;
    TextView fastModuleOffText;

    private DisFocusListener focusCallback;

    /**
     * Shared by all nine options: a focused option grows to 1.12 times its size and returns to 1.0
     * when focus leaves.
     */
    private View.OnFocusChangeListener focusScaleListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            v.setScaleY(hasFocus ? 1.12f : 1.0f);
            v.setScaleX(hasFocus ? 1.12f : 1.0f);
        }
    };

    /**
     * Removes all compound drawables, which clears the marker; the padding set by addIcons stays.
     */
    private void addIcNull(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so the 25x25 bounds must be set or the
     * icon draws with no size. It adds 14 px between icon and text and a 25 px left inset.
     */
    private void addIcons(TextView textView) {
        Drawable drawable = getContext().getResources().getDrawable(R.mipmap.icon_tip);
        drawable.setBounds(0, 0, 25, 25);
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(14);
        textView.setPadding(25, 0, 0, 0);
    }

    public SetCenterView(Context context) {
        this(context, null);
    }

    public SetCenterView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    /**
     * initView runs before init, so the views and listeners exist before anything in init could
     * use them.
     */
    public SetCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        init();
    }

    public void init() {

    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.homepage_set_center_view_layout, this, false);
        addView(rootView);
        autoBootOnText = rootView.findViewById(R.id.auto_boot_continue);
        autoBootOffText = rootView.findViewById(R.id.auto_boot_off);

        optionOneText = rootView.findViewById(R.id.option_1);
        optionTwoText = rootView.findViewById(R.id.option_2);
        optionThreeText = rootView.findViewById(R.id.option_3);

        fastModuleOnText = rootView.findViewById(R.id.fast_open_mode_continue);
        fastModuleOffText = rootView.findViewById(R.id.fast_open_mode_off);
        secondOptionOneText = rootView.findViewById(R.id.second_option_1);
        secondOptionTwoText = rootView.findViewById(R.id.second_option_2);

        autoBootOnText.setOnClickListener(this);
        autoBootOffText.setOnClickListener(this);
        optionOneText.setOnClickListener(this);
        optionTwoText.setOnClickListener(this);
        optionThreeText.setOnClickListener(this);
        secondOptionOneText.setOnClickListener(this);
        fastModuleOnText.setOnClickListener(this);
        fastModuleOffText.setOnClickListener(this);
        secondOptionTwoText.setOnClickListener(this);

        autoBootOnText.setOnFocusChangeListener(focusScaleListener);
        autoBootOffText.setOnFocusChangeListener(focusScaleListener);
        optionOneText.setOnFocusChangeListener(focusScaleListener);
        optionTwoText.setOnFocusChangeListener(focusScaleListener);
        optionThreeText.setOnFocusChangeListener(focusScaleListener);

        secondOptionOneText.setOnFocusChangeListener(focusScaleListener);
        fastModuleOnText.setOnFocusChangeListener(focusScaleListener);
        fastModuleOffText.setOnFocusChangeListener(focusScaleListener);
        secondOptionTwoText.setOnFocusChangeListener(focusScaleListener);

        setSelectView();

    }

    /**
     * Both saved flags default to true, so with nothing stored the auto-boot-on and fast-module-on
     * entries get the icon. The first entry of each of the other two groups is always marked,
     * because those choices are not read from storage.
     */
    private void setSelectView() {
        addIcons(AppConfig.getInstance().getBoolean("kk_auto_boot", true) ? autoBootOnText : autoBootOffText);
        addIcons(optionOneText);
        addIcons(AppConfig.getInstance().getBoolean("KEY_FAST_MODULE", true) ? fastModuleOnText : fastModuleOffText);
        addIcons(secondOptionOneText);
    }

    public void request() {

    }

    /**
     * Notifies the registered listener, if one is set, that focus should leave this panel.
     */
    public void disFocus() {
        if (focusCallback != null) {
            focusCallback.onDisFocus();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case marks the clicked option and clears its siblings. Switching on R.id values
        // needs them to be compile-time constants, as they are in an application module.
        switch (view.getId()) {
            case R.id.auto_boot_continue:
                addIcons(autoBootOnText);
                addIcNull(autoBootOffText);
                AppConfig.getInstance().setAutoBoot(true);
                break;
            case R.id.auto_boot_off:
                addIcons(autoBootOffText);
                addIcNull(autoBootOnText);
                AppConfig.getInstance().setAutoBoot(false);
                break;
            // The option groups only change icons and save nothing, so setSelectView marks their
            // first entries again on the next construction.
            case R.id.option_1:
                addIcons(optionOneText);
                addIcNull(optionThreeText);
                addIcNull(optionTwoText);
                break;
            case R.id.option_2:
                addIcons(optionTwoText);
                addIcNull(optionThreeText);
                addIcNull(optionOneText);
                break;
            case R.id.option_3:
                addIcons(optionThreeText);
                addIcNull(optionTwoText);
                addIcNull(optionOneText);
                break;
            case R.id.fast_open_mode_continue:
                addIcons(fastModuleOnText);
                addIcNull(fastModuleOffText);
                // This key is the one setSelectView reads, so the choice is shown again the next
                // time the view is built.
                AppConfig.getInstance().putBoolean("KEY_FAST_MODULE", true);
                break;
            case R.id.fast_open_mode_off:
                addIcons(fastModuleOffText);
                addIcNull(fastModuleOnText);
                AppConfig.getInstance().putBoolean("KEY_FAST_MODULE", false);
                break;
            case R.id.second_option_1:
                addIcons(secondOptionOneText);
                addIcNull(secondOptionTwoText);
                break;
            case R.id.second_option_2:
                addIcons(secondOptionTwoText);
                addIcNull(secondOptionOneText);
                break;
            default:
         break;

        }
    }

    public void setDisFocus(DisFocusListener disFocus) {
        this.focusCallback = disFocus;
    }


}
