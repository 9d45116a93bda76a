package com.tool.whatssave.home;

final class HomeRefreshRunnable implements Runnable {

    final HomeActivity.HomeLoadCallback callback;

    @Override
    public final void run() {
        // Runs in order: check contacts permission, show the home tab, set up tabs, then show the
        // dialer button (0 is View.VISIBLE).
        HomeActivity.runCheckContactsPermission(this.callback.activity);
        this.callback.activity.showHomeTab();
        HomeActivity.setupTabs(this.callback.activity);
        this.callback.activity.getDialerBtn().setVisibility(0);
    }

    HomeRefreshRunnable(HomeActivity.HomeLoadCallback loadCallback) {
        this.callback = loadCallback;
    }
}
