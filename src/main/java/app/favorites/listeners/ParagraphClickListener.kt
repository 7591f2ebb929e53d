/*
 * Callback that receives the ParagraphView the user tapped.
 */
package app.favorites.listeners

import com.calvatix.cjkviewer.customviews.ParagraphView

interface ParagraphClickListener {
    fun onParagraphClick(paragraphView: ParagraphView)
}
