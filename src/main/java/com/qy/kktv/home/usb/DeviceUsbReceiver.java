package com.qy.kktv.home.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qy.kktv.R;

import unnamed.ToastUtil;

/**
 * A storage medium (USB drive) was mounted while the live screen runs: tells the viewer where.
 */
public class DeviceUsbReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            return;
        }
        Uri data = intent.getData();
        // A mount intent without a data URI or path still gets the toast, with an empty path.
        String path = data == null ? "" : data.getPath();
        ToastUtil.show(context.getString(R.string.kktv_usb_mounted, path == null ? "" : path));
    }
}
