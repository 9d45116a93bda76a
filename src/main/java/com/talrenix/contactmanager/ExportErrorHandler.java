/*
 * Serves as the RxJava error callback for an export. On any error it closes the shared loading
 * dialog, then shows the error's message as a toast on the activity passed in at construction.
 */
package com.talrenix.contactmanager;

import android.app.Activity;

import com.torletor.basetools.util.LoadingDialog;
import com.talrenix.contactmanager.contacts.ToastUtils;

import io.reactivex.functions.Consumer;

final class ExportErrorHandler implements Consumer<Throwable> {
    final Activity activity;

    ExportErrorHandler(Activity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final void accept(Throwable throwable) {
        LoadingDialog.dismiss();
        ToastUtils.showToast(this.activity, throwable.getMessage());
    }
}
