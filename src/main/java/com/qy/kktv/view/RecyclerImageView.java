/*
 * An ImageView whose onDraw catches any exception from the normal drawing and logs a debug message
 * instead. This keeps a failure, such as drawing a recycled bitmap, from propagating out of the
 * draw pass.
 */
package com.qy.kktv.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qy.kktv.home.utils.LogUtil;

@SuppressLint("AppCompatCustomView")
public class RecyclerImageView extends ImageView {

    public RecyclerImageView(Context context) {
        super(context, null);
    }

    public RecyclerImageView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }catch(Exception ex){
            LogUtil.d("catch exception", "MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
