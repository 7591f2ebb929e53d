/*
 * Shows the about screen by inflating its layout, setting the shared header title to "About" and
 * loading a banner ad into the adView slot, with no state of its own.
 */
package com.calvatix.cjkviewer.activities.menu

import android.os.Bundle

import com.calvatix.cantonskill.custom.theme.textviews.OgiremaTextView
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.app.AppActivity
import app.export.AdManager

class AboutActivity : AppActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        val tvTitle = findViewById<OgiremaTextView>(R.id.tvTitle)
        tvTitle.text = "About"

        // Show the banner ad
        AdManager.loadBannerAd(this, findViewById(R.id.adView))


    }
}
