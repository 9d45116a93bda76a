package com.torletor.basetools.ads;

import androidx.lifecycle.f_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.m;
import androidx.lifecycle.s;

/**
 * Forwards ON_START lifecycle events to the AppOpenManager.
 */
public class AppOpenManager_LifecycleAdapter implements f_2 {
    final AppOpenManager target;

    AppOpenManager_LifecycleAdapter(AppOpenManager target) {
        this.target = target;
    }

    /**
     * Only ON_START is forwarded, and the onAny pass is ignored. With a logger present, onStart
     * runs only if logger.a("onStart", 1) returns true.
     */
    @Override
    public void a(m owner, h_2.a event, boolean onAny, s logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == h_2.a.ON_START) {
            if (!hasLogger || logger.a("onStart", 1)) {
                target.onStart();
            }
            return;
        }
    }
}
