/*
 * Wraps one Toast that uses the kk_custom_toast layout and sits near the bottom centre, and shows
 * a given message for the long or short duration. The constructor builds the toast once. Each show
 * call reuses it, setting the duration and text before showing it.
 */
package com.qy.kktv.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.R;

public class  CustomToast {
    View toastView;
    private TextView messageView;
    Toast toast;

    public CustomToast(Context context) {
        init(context);
    }

    public void init(Context context){
        try{
            toast = new Toast(context);
            toastView = LayoutInflater.from(context).inflate(com.qy.kktv.R.layout.kk_custom_toast, null);
            messageView = toastView.findViewById(R.id.text);
            toast.setView(toastView);
            // An x offset of zero keeps the toast horizontally centred, and the y offset lifts it
            // 70 pixels above the bottom edge.
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 70);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setLongToast(String message){
        try {
            toast.setDuration(Toast.LENGTH_LONG);
            messageView.setText(message);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setShortToast(String message){
        try {
            toast.setDuration(Toast.LENGTH_SHORT);
            messageView.setText(message);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
