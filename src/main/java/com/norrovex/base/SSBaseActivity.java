package com.norrovex.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.norrovex.uicompat.scale.ScaleSizeUtil;

/**
 * Base of the app's screens: shows the screen's layout, drawn in design pixels and scaled to this
 * screen, then lets the screen find its views.
 */
public abstract class SSBaseActivity extends FragmentActivity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which scales the first child of the content
        // view.
        setContentView(getLayoutId());
        initViews();
    }

    /** Scales the layout just shown; screens find their views after calling this. */
    public void initViews() {
        View content = findViewById(android.R.id.content);
        // With no content child, nothing is scaled.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            ScaleSizeUtil.getInstance().scaleView(((ViewGroup) content).getChildAt(0));
        }
    }
}
