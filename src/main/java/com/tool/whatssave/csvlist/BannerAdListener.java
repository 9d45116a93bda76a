package com.tool.whatssave.csvlist;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Ad listener whose only override is for load failures, and it does nothing.
 */
public final class BannerAdListener extends AdListener {
    BannerAdListener() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Load failures are ignored.
    }
}
