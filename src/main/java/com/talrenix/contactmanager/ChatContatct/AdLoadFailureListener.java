/*
 * Ad listener that handles only a failed ad load, and does nothing with it beyond checking that
 * the error argument is not null.
 */
package com.talrenix.contactmanager.ChatContatct;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import kotlin.jvm.internal.Intrinsics;

public final class AdLoadFailureListener extends AdListener {

    AdLoadFailureListener() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The null check is the whole body, so a load failure is otherwise ignored and nothing is
        // retried.
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
    }
}
