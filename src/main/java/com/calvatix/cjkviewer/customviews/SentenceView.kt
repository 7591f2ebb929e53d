package com.calvatix.cjkviewer.customviews

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.calvatix.cjkviewer.R

/**
 * One line of words, each with its reading above it, built the way ParagraphView builds its words.
 */
class SentenceView(context: Context) : ParagraphView(context, null) {

    /**
     * Adds a word with its reading at textSize (sp); the reading is 35% of that size, as in
     * ParagraphView.
     */
    fun addWord(word: String, reading: String, textSize: Int, showReading: Boolean): RomanizeWordView {
        return createWordViewWithFlag(textSize.toFloat(), textSize * 0.35f,
            ContextCompat.getColor(context, R.color.appBlackColor), word, reading,
            R.color.appTransparentColor, showReading)
    }

    fun setSentence(word: String, reading: String, textSize: Int, showReading: Boolean) {
        addWord(word, reading, textSize, showReading)
    }

    /**
     * Lays the parent out again whenever this line changes size, so the lines below it move.
     */
    fun setLayoutChangeListener() {
        addOnLayoutChangeListener { _: View, l, t, r, b, oldL, oldT, oldR, oldB ->
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                (parent as? View)?.requestLayout()
            }
        }
    }
}
