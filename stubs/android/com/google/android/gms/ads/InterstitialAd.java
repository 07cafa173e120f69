// Stand-in for Google Mobile Ads' InterstitialAd (not served here): the app only declares one.
package com.google.android.gms.ads;

public class InterstitialAd {
}
