package app.favorites.listeners

import android.view.View

/**
 * onLocaleClick is not named onItemClick, so one class can implement this and ItemClickListener
 * without a clash.
 */
interface LocalesMenuListener {
    fun onLocaleClick(view: View, position: Int, data: Any)
    fun onLocalesCloseClick(view: View)
}
