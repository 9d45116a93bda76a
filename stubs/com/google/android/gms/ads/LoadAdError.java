// Stand-in for play-services-ads' LoadAdError (AdMob is not served here): what every load here ends
// with (code 3, no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
