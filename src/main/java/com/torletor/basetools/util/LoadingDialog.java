/*
 * The current ProgressDialog is kept in a static field. show dismisses the previous dialog before
 * making a new one, and dismiss always clears the field, so the next show starts fresh.
 */
package com.torletor.basetools.util;

import android.app.Activity;
import android.app.ProgressDialog;

/** The one loading dialog the app shows at a time, with a message. */
public final class LoadingDialog {
    private static ProgressDialog dialog;

    private LoadingDialog() {
    }

    public static void show(Activity activity) {
        show(activity, "Loading...Please wait");
    }

    public static void show(Activity activity, String message) {
        dismiss();
        // A finishing activity cannot host a new window; returning here leaves the field null.
        if (activity.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Back and outside taps cannot close it; only dismiss() can.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
