package app.text.util

import app.export.StorageUtils
import app.model.WordData
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Keeps nothing between calls; each loadFavorites call starts a fresh background read.
 */
class FavoritesLoader {
    companion object {
        // loads the favorites in the background and hands them to the listener on the main thread
        fun loadFavorites(onScanHistoryListener: StorageUtils.ScanListener) {
            doAsync {
                // An empty store gives an empty word list.
                val rootFavorites = StorageUtils.loadTranslationStore("favorites.txt").favorites

                uiThread {
                    val wordData = WordData()
                    wordData.words = rootFavorites
                    onScanHistoryListener.onHistoryScanned(wordData)
                }
            }
        }
    }
}
