package app.favorites.listeners

import android.view.View

/**
 * onItemClick2 has a different name, so one class can implement this and ItemClickListener without
 * a clash.
 */
interface LocalesMenuListener {
    fun onItemClick2(view: View, position: Int, data: Any)
    fun onLocalesCloseClick(view: View)
}
