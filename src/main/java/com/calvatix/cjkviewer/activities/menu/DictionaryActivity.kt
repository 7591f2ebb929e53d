/*
 * Shows the dictionary page around a layout-declared DictFragment that does the searching.
 * onCreate wires the fragment's keyboard listener, shows the right container while hiding the
 * header's menu button, then calls changeDictionary. changeDictionary reads the stored choice,
 * relabels the title, the right button and the fragment's description, and then empties the search
 * query. Right-button taps go to the base class first, then to the fragment.
 */
package com.calvatix.cjkviewer.activities.menu

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.SearchView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.calvatix.cantonskill.custom.theme.buttons.BaseFontButton
import com.calvatix.cantonskill.custom.theme.textviews.OgiremaTextView
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.app.AppActivity
import com.calvatix.cjkviewer.fragments.DictFragment

import app.export.AdManager
import app.export.StringUtils
import app.prefs.AppPreferences

class DictionaryActivity : AppActivity() {
    lateinit var dictionaryFragment: DictFragment
    /**
     * This is lateinit and written in onCreate, so changeDictionary cannot run before that
     * assignment.
     */
    lateinit var btnMenuRight: Button

    fun changeDictionary()
    {
        // The span covers the whole header, from 0 to its length, and its exclusive ends keep text
        // appended later from being underlined.
        val description = SpannableStringBuilder()
        description.append(StringUtils.createIndentedText("THIS IS AN OFFLINE DICTIONARY", 0, 0).let {
            it.setSpan(UnderlineSpan(), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it
        })

        // If the fragment has no view yet, these lookups are null and their updates below are
        // skipped.
        val tvDictDescription = dictionaryFragment.view?.findViewById<TextView>(R.id.tvDictDescription)
        val btnDialect = dictionaryFragment.view?.findViewById<Button>(R.id.btn_dialect)

        // The match is case-sensitive, so any stored value other than exactly "Korean" takes the
        // Chinese branch.
        if(AppPreferences.getDictionary(this).equals("Korean")) {
            btnMenuRight.text = "\ud83c\uddf0\ud83c\uddf7"
            findViewById<OgiremaTextView>(R.id.tvTitle).text = "Korean Dictionary"
            description.append(StringUtils.createIndentedText("\n Type English or Korean\n to get instant offline definitions!", 0, 0))
            tvDictDescription?.text = description
            btnDialect?.visibility = View.INVISIBLE
        }
        else {
            btnMenuRight.text = "\ud83c\udde8\ud83c\uddf3"
            findViewById<OgiremaTextView>(R.id.tvTitle).text = "Chinese Dictionary"
            description.append(StringUtils.createIndentedText("\n Type English or Chinese\n to get instant offline definitions!", 0, 0))
            tvDictDescription?.text = description
            btnDialect?.visibility = View.VISIBLE
        }

        // Unlike the safe calls above, these non-null assertions throw if the fragment or its view
        // is missing.
        val dictPage = supportFragmentManager.findFragmentById(R.id.dictFragment)!!
        val searchView: SearchView = dictPage.view!!.findViewById(R.id.searchView)
        // Empties the search field, with the submit flag set, after every dictionary change.
        searchView.setQuery("", true)

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dictionary)

        val tvTitle = findViewById<OgiremaTextView>(R.id.tvTitle)
        tvTitle.text = "Dictionary"

        // Show the banner ad
        AdManager.loadBannerAd(this, findViewById(R.id.adView))

        // Retrieve the dictionary fragment
        dictionaryFragment = supportFragmentManager.findFragmentById(R.id.dictFragment) as DictFragment
        dictionaryFragment.setupKeyboardListener(this)

        // Top menu (right container) -> config menu on dict fragment
        val btnMenu = findViewById<BaseFontButton>(R.id.btnMenu)
        val clRightContainer = findViewById<ConstraintLayout>(R.id.clRightContainer)
        val clMenuButton = findViewById<View>(R.id.clMenuButton)
        clRightContainer.visibility = View.VISIBLE
        clMenuButton.visibility = View.INVISIBLE

        // Right menu button, shows the current dictionary's flag
        btnMenuRight = btnMenu

        // Show the selected dictionary
        changeDictionary()
    }

    /**
     * The base class sees the tap first, and the fragment then gets the same view, whatever its
     * type.
     */
    override fun onRightMenuClicked(view: View) {
        super.onRightMenuClicked(view)

        // Get notify from right top icon clicked
        dictionaryFragment.onRightMenuClicked(view)
    }
}
