package com.calvatix.cjkviewer.activities.menu

import android.os.Bundle

import com.calvatix.cantonskill.custom.theme.textviews.OgiremaTextView
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.app.AppActivity
import com.calvatix.cjkviewer.fragments.IdiomFragment

import app.export.AdManager

class IdiomActivity : AppActivity() {
    /**
     * Sets the header title, registers the idiom page's keyboard observer and loads the banner
     * into R.id.adView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_idiom)

        val tvTitle = findViewById<OgiremaTextView>(R.id.tvTitle)
        tvTitle.text = "Idiom"
        (fragmentManager.findFragmentById(R.id.idiomFragment) as IdiomFragment).observeKeyboard(this)

        // Show the banner ad
        AdManager.loadBannerAd(this, findViewById(R.id.adView))
    }
}
