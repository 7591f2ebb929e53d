// Stand-in for Google Mobile Ads' AdRequest (needs Google Play services): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
