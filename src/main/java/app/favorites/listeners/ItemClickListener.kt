/*
 * Callback for a tapped list row, given its view, adapter position and row data.
 */
package app.favorites.listeners

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View, position: Int, data: Any)
}
