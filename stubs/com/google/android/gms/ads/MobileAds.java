// Stand-in for Google Mobile Ads (AdMob), which needs Google Play services: initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
