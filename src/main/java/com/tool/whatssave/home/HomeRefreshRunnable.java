package com.tool.whatssave.home;

import android.view.View;

final class HomeRefreshRunnable implements Runnable {

    final HomeActivity.HomeLoadCallback callback;

    @Override
    public final void run() {
        // Runs in order: check contacts permission, show the home tab, set up tabs, then show the
        // dialer button.
        HomeActivity.runCheckContactsPermission(this.callback.activity);
        this.callback.activity.showHomeTab();
        HomeActivity.setupTabs(this.callback.activity);
        this.callback.activity.getDialerBtn().setVisibility(View.VISIBLE);
    }

    HomeRefreshRunnable(HomeActivity.HomeLoadCallback loadCallback) {
        this.callback = loadCallback;
    }
}
