// Stand-in for play-services-ads' AdListener (AdMob is not served here): only onAdFailedToLoad is
// ever called, since no ad loads here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
