package com.calvatix.cjkviewer.activities

import app.resource.ViewIds
import app.export.StorageUtils
import app.export.TranslationService
import app.model.Translate
import app.model.result.FanyiResult
import app.text.util.Romanizer

import com.calvatix.cjkviewer.activities.custom.views.IConstraintLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

// Handles a translation result in the background, then refreshes the translation list on the UI thread
class TranslationCallback(
    private val activity: HelloCjkActivity,
    private val translate: Translate
) : TranslationService.ResultCallback {
    
    /**
     * Error and result are checked separately: tracking needs both to signal success, but a
     * non-null result's text is used even alongside an error.
     */
    override fun onResult(result: FanyiResult?, error: Error?) {
        activity.doAsync {
            if (error == null && result != null) {
                activity.trackTranslateEvent(translate, result.api)
            }
            
            // Update translate object with result or empty text
            if (result != null) {
                translate.dst = result.translatedText
            } else {
                // A null result leaves an empty translation instead of any previous text.
                translate.dst = ""
            }
            translate.isLoaded = false
            
            // Romanization follows the dst update so the target phonetic matches the new text.
            translate.srcPhonetic = Romanizer.romanize(translate.src, translate.from)
            translate.dstPhonetic = Romanizer.romanize(translate.dst, translate.to)
            
            // Update translating fragment
            activity.translatingFragment.replaceTranslate(translate, activity.translatingFragment.translates.indexOf(translate))
            
            // The history file is rewritten from a copy of the full list after every result.
            StorageUtils.writeTranslations("translations.txt", ArrayList(activity.translatingFragment.translates))
            
            // Update UI on main thread
            uiThread {
                activity.translatingFragment.translatingAdapter.notifyDataSetChanged()
                
                // Touch on the content view is re-enabled only after the list has been refreshed.
                activity.findViewById<IConstraintLayout>(ViewIds.contentView).touchEnabled = true
                
                // Posting defers the scroll to the translated row to a later pass of the main loop
                // instead of running it during the adapter update; a row removed by then is not
                // scrolled to.
                activity.translatingFragment.recyclerView.postDelayed({
                    val position = activity.translatingFragment.translates.indexOf(translate)
                    if (position >= 0) activity.translatingFragment.recyclerView.smoothScrollToPosition(position)
                }, 0)
                Unit
            }
            Unit
        }
    }
}
