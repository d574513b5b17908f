package com.qy.kktv.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image whose fixed size in the layout is given for a 1920-pixel-wide screen and is scaled to
 * the real screen width, as the play bill's other parts are.
 */
@SuppressLint("AppCompatCustomView")
public class ScreenImageView extends ImageView {
    private static final int DESIGN_WIDTH = 1920;

    public ScreenImageView(Context context) {
        super(context);
    }

    public ScreenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only fixed positive sizes are scaled; match_parent and wrap_content keep super's
        // measure.
        if (getLayoutParams() != null && getLayoutParams().width > 0 && getLayoutParams().height > 0) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Example on a 1280 screen: 300x200 becomes 200x133, rounded down.
            setMeasuredDimension(getLayoutParams().width * screenWidth / DESIGN_WIDTH,
                    getLayoutParams().height * screenWidth / DESIGN_WIDTH);
        }
    }
}
