// Stand-in for Google Mobile Ads' AdListener (needs Google Play services).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
