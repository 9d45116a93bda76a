package com.talrenix.contactmanager;

import android.app.Application;

import app.premium.AppConfig;

/** Starts what the app's screens rely on: its settings and theme. */
public class ContactManagerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(this);
    }
}
