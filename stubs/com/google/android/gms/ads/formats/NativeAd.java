// Stand-in for play-services-ads 19.x formats.NativeAd (AdMob is not served here): holds the Image
// type that UnifiedNativeAd.getIcon returns.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
