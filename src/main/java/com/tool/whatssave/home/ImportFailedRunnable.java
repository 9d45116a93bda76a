package com.tool.whatssave.home;

import com.torletor.basetools.util.LoadingDialog;

final class ImportFailedRunnable implements Runnable {

    final HomeActivity.ImportFailedTask task;

    @Override
    public final void run() {
        // Same steps as ImportDoneRunnable, driven by ImportFailedTask: hide the loading
        // dialog, then check notification access.
        LoadingDialog.dismiss();
        HomeActivity.runCheckNotificationAccess(this.task.activity);
    }

    ImportFailedRunnable(HomeActivity.ImportFailedTask importFailedTask) {
        this.task = importFailedTask;
    }
}
