package com.tool.whatssave.home;

import com.torletor.basetools.util.LoadingDialog;

final class DeferredRefreshRunnable implements Runnable {

    final HomeActivity.HomeReloadTask task;

    @Override
    public final void run() {
        // The loading dialog is hidden before the notification-access check runs.
        LoadingDialog.dismiss();
        HomeActivity.runCheckNotificationAccess(this.task.activity);
    }

    DeferredRefreshRunnable(HomeActivity.HomeReloadTask homeReloadTask) {
        this.task = homeReloadTask;
    }
}
