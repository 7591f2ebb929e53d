/*
 * Shows the favorites page: a layout-declared FavoriteFragment fills it, and the header's right
 * button becomes an EDIT toggle. Each tap flips the button's selected state, colors it red when
 * selected and black otherwise, and passes the new state to the fragment's setExpanded.
 */
package com.calvatix.cjkviewer.activities.menu

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout

import com.calvatix.cantonskill.custom.theme.buttons.BaseFontButton
import com.calvatix.cantonskill.custom.theme.textviews.OgiremaTextView
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.app.AppActivity
import com.calvatix.cjkviewer.fragments.FavoriteFragment

import app.export.AdManager

class FavoriteActivity : AppActivity() {
    /**
     * Assigned in onCreate; the cast throws if R.id.favoriteFragment is missing or is not a
     * FavoriteFragment.
     */
    lateinit var favoriteFragment: FavoriteFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_favorite)

        val tvTitle = findViewById<OgiremaTextView>(R.id.tvTitle)
        tvTitle.text = "Favorite"

        favoriteFragment = supportFragmentManager.findFragmentById(R.id.favoriteFragment) as FavoriteFragment

        // Top menu (right container)
        val clRightContainer = findViewById<ConstraintLayout>(R.id.clRightContainer)
        clRightContainer.visibility = View.VISIBLE

        val btnMenuRight = findViewById<BaseFontButton>(R.id.btnMenu)
        btnMenuRight.visibility = View.VISIBLE
        btnMenuRight.text = "EDIT"

        val clMenuButton = findViewById<View>(R.id.clMenuButton)
        clMenuButton.visibility = View.INVISIBLE

        // Show the banner ad
        AdManager.loadBannerAd(this, findViewById(R.id.adView))
    }

    override fun onRightMenuClicked(view: View) {
        // Non-Button views are ignored, and the base handler is not called. From unselected, one
        // tap gives red and setExpanded(true); a second tap gives black and false.
        if(view is Button) {
            view.isSelected = !view.isSelected

            // If true then set to RED
            if(view.isSelected) view.setTextColor(Color.RED)
            else view.setTextColor(Color.BLACK)

            // Pass the new state to the fragment
            favoriteFragment.setExpanded(view.isSelected)
        }
    }
}
