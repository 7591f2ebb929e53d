package app.export

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Loads the banner of a screen that has one.
 */
object AdManager {
    fun loadBannerAd(activity: Activity, adView: AdView?) {
        adView?.loadAd(AdRequest.Builder().build())
    }
}
