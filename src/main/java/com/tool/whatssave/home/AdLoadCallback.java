/*
 * An ad listener whose load-failure callback does nothing, so a failed ad load is silently
 * ignored.
 */
package com.tool.whatssave.home;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class AdLoadCallback extends AdListener {
    AdLoadCallback() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
