/*
 * Contract for binding a service by component name and flags, where a failed binding is reported
 * as IntentResolveException, and for listing service names.
 */
package com.onesignal.service;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ServiceHelper {
    void bindService(Context context, ComponentName componentName, int flags) throws IntentResolveException;

    List<String> getServiceNames();
}
