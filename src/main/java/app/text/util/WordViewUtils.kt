/*
 * Helpers for highlighting RomanizeWordView selections and for hiding the soft keyboard.
 * tintWordViews first clears the whole linked chain around the first view to transparent, then
 * colours only the views in the list.
 */
package app.text.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.application.MainApplication
import com.calvatix.cjkviewer.customviews.RomanizeWordView

class WordViewUtils {
    companion object {
        fun tintWordViews(wordViews: ArrayList<RomanizeWordView>, tintColor: Int) {
            // first() throws on an empty list, so callers must pass at least one view. The
            // clearing has to run before the tint, or the list's own views would be reset.
            tintLinkedWordViews(wordViews.first(), ContextCompat.getColor(MainApplication.appContext, R.color.appTransparentColor))
            tintEachWordView(wordViews, tintColor)
        }

        fun tintEachWordView(wordViews: ArrayList<RomanizeWordView>, tintColor: Int) {
            for (i in 0..(wordViews.size-1)) {
                val view = wordViews[i]
                view.setBackgroundColor(tintColor)
            }
        }

        fun tintLinkedWordViews(wordView: RomanizeWordView, tintColor: Int) {
            // Walks prevWord links back to the start of the chain, then nextWord links forward
            // from the same view, so the whole chain is covered; the starting view is painted
            // twice.
            var iter: RomanizeWordView? = wordView

            iter = wordView
            while(iter != null) {
                iter.setBackgroundColor(tintColor)
                iter = iter.prevWord
            }

            iter = wordView
            while(iter != null) {
                iter.setBackgroundColor(tintColor)
                iter = iter.nextWord
            }
        }

        fun hideKeyboard(context: Context?, view: View?) {
            // context must be non-null, because a null result fails the cast to the non-nullable
            // InputMethodManager.
            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if(imm.isAcceptingText()) { // only when the input method is accepting text
                imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
            }
        }

    }
}
