package com.tool.whatssave.csvlist;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Native ad listener whose only override is for load failures, and it does nothing.
 */
public final class NativeAdFailureListener extends AdListener {
    NativeAdFailureListener() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Load failures are ignored.
    }
}
