package com.torletor.basetools.ui.activity;

import android.net.Uri;

import com.talrenix.contactmanager.contacts.ToastUtils;
import com.torletor.basetools.util.LoadingDialog;

/** Runs on the UI thread once the referral link is shortened: closes the loading dialog and shares the link. */
final class ShortLinkSuccessRunnable implements Runnable {
    private final ReferralActivity activity;
    private final Uri shortLink;

    ShortLinkSuccessRunnable(ReferralActivity activity, Uri shortLink) {
        this.activity = activity;
        this.shortLink = shortLink;
    }

    @Override
    public final void run() {
        LoadingDialog.dismiss();
        ToastUtils.shareText(this.activity, "Join me and save contacts in one tap: " + this.shortLink);
    }
}
