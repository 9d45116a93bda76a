package com.tool.whatssave.home;

import com.torletor.basetools.util.LoadingDialog;

final class DeferredRefreshAltRunnable implements Runnable {

    final HomeActivity.HomeReloadTaskAlt task;

    @Override
    public final void run() {
        // Same steps as DeferredRefreshRunnable, driven by HomeReloadTaskAlt: hide the loading
        // dialog, then check notification access.
        LoadingDialog.dismiss();
        HomeActivity.runCheckNotificationAccess(this.task.activity);
    }

    DeferredRefreshAltRunnable(HomeActivity.HomeReloadTaskAlt homeReloadTaskAlt) {
        this.task = homeReloadTaskAlt;
    }
}
