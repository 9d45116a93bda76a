/*
 * Runs once an import finishes: it closes the shared loading dialog, then passes the task's
 * activity to the home activity's notification-access check.
 */
package com.tool.whatssave.home;

import com.torletor.basetools.util.LoadingDialog;

final class ImportDoneRunnable implements Runnable {

    final HomeActivity.ImportDoneTask task;

    @Override
    public final void run() {
        LoadingDialog.dismiss();
        HomeActivity.runCheckNotificationAccess(this.task.activity);
    }

    ImportDoneRunnable(HomeActivity.ImportDoneTask importDoneTask) {
        this.task = importDoneTask;
    }
}
