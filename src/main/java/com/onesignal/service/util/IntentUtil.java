/*
 * Static helpers that ask the package manager which broadcast receivers match an intent and send
 * that intent to each of them. broadcastToReceivers builds on queryReceivers, which turns a null
 * answer into an empty list.
 */
package com.onesignal.service.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.onesignal.service.IntentResolveException;

import java.util.Collections;
import java.util.List;

public abstract class IntentUtil {

    /**
     * True only when at least one receiver matches; a null result from the package manager counts
     * as none.
     */
    public static boolean hasReceivers(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    public static List<ResolveInfo> queryReceivers(Context context, Intent intent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return resolveInfos == null
                ? Collections.<ResolveInfo>emptyList()
                : resolveInfos;
    }

    /**
     * Throws when nothing matches. Otherwise each receiver gets its own copy of the intent with
     * that receiver's package set, so the caller's intent is left unchanged and each send targets
     * a single package; null entries are skipped.
     */
    public static void broadcastToReceivers(Context context, Intent intent) throws IntentResolveException {
        List<ResolveInfo> resolveInfos = queryReceivers(context, intent);

        if (resolveInfos.size() == 0) {
            throw new IntentResolveException("unable to resolve intent: " + intent.toString());
        }

        for (ResolveInfo resolveInfo : resolveInfos) {
            Intent resolvedIntent = new Intent(intent);
            if (resolveInfo != null) {
                resolvedIntent.setPackage(resolveInfo.activityInfo.packageName);
                context.sendBroadcast(resolvedIntent);
            }
        }
    }
}
