package com.talrenix.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** Whether the user has let this app's NotificationListener read notifications. */
public final class NotificationAccess {
    private NotificationAccess() {
    }

    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
