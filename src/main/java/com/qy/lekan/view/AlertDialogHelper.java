/*
 * Builds and shows a title, message and OK alert over an activity, returning the dialog.
 */
package com.qy.lekan.view;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A plain alert (title, message, OK) over the screen.
 */
public class AlertDialogHelper {

    public static AlertDialog showAlert(Activity activity, String title, String message) {
        // A null or finishing activity shows nothing and returns null, so callers must check the
        // result.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
        return dialog;
    }
}
