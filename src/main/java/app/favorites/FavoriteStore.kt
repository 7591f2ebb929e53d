/*
 * Keeps favorite translations in memory, keyed by getAllText(), mirroring the "favorites.txt"
 * store in StorageUtils. The map is filled once when the companion's getInstance builds the single
 * instance; add and remove then change the map and the store together.
 */
package app.favorites

import android.content.Context
import app.export.StorageUtils
import app.model.Translate

class FavoriteStore private constructor(context: Context) {

    companion object : SingletonHolder<FavoriteStore, Context>(::FavoriteStore)

    private val favorites = HashMap<String, Boolean>()

    init {
        val translations = StorageUtils.loadTranslationStore("favorites.txt").favorites
        for (translation in translations) {
            favorites[translation.getAllText()] = true
        }
    }

    fun addFavorite(translate: Translate) {
        favorites[translate.getAllText()] = true
        StorageUtils.addTranslation("favorites.txt", translate)
    }

    fun isFavorite(translate: Translate): Boolean {
        // A missing key yields null, so text that was never added reads as false.
        return favorites[translate.getAllText()] == true
    }

    fun removeFavorite(translate: Translate) {
        favorites.remove(translate.getAllText())
        StorageUtils.removeTranslation("favorites.txt", translate)
    }
}
