// Stand-in for play-services-ads' AdListener (AdMob is not served here): only onAdFailedToLoad,
// since no ad loads here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
