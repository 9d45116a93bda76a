// Stand-in for play-services-ads' LoadAdError (AdMob is not served here): what every load here ends
// with (no fill); the app reads nothing from it.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
