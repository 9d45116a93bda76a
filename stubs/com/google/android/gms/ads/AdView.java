// Stand-in for play-services-ads' AdView banner (AdMob is not served here): an empty FrameLayout,
// inflated from the layouts. No ad is served and the app sets no AdListener on it, so loadAd has
// nobody to tell and the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
