package com.torletor.basetools.ui.activity;

import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.util.LoadingDialog;

/** Runs on the UI thread when the referral link could not be shortened: closes the loading dialog and tells the user. */
final class ReferralFailureRunnable implements Runnable {
    private final ReferralActivity activity;

    ReferralFailureRunnable(ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LoadingDialog.dismiss();
        ToastUtils.showToast(this.activity, "Could not create your referral link, please try again");
    }
}
