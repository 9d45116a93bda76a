package com.talrenix.contactmanager;

import android.app.Application;

import com.torletor.basetools.ads.AppOpenManager;

import app.premium.AppConfig;
import app.premium.AuthHolder;

/** Starts what the app's screens rely on: settings and theme, app-open ads, and the check of a bought plan. */
public class ContactManagerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(this);
        new AppOpenManager(this);
        AuthHolder.manager.checkBillingPurchases(this);
    }
}
