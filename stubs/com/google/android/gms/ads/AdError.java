// Stand-in for play-services-ads' AdError (AdMob is not served here): the type of a failed ad; the
// app only receives it and reads nothing from it.
package com.google.android.gms.ads;

public class AdError {
}
