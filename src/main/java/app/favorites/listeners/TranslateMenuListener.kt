/*
 * Callbacks for each action in a translation's menu; every one receives the tapped view, the
 * position of the translation and the whole list it belongs to, so a handler can index the list
 * with the position.
 */
package app.favorites.listeners

import android.view.View
import app.model.Translate

interface TranslateMenuListener {
    fun onStartEditing(view: View, position: Int, translations: ArrayList<Translate>)
    fun onPhonetic(view: View, position: Int, translations: ArrayList<Translate>)
    fun onCopy(view: View, position: Int, translations: ArrayList<Translate>)
    fun onTrash(view: View, position: Int, translations: ArrayList<Translate>)
    fun onSpeak(view: View, position: Int, translations: ArrayList<Translate>)
    fun onFavorite(view: View, position: Int, translations: ArrayList<Translate>)
    fun onEdit(view: View, position: Int, translations: ArrayList<Translate>)
}
