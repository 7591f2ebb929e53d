/*
 * Receives search results on the UI thread along with the query string that produced them.
 */
package app.dictionary.db

import app.translate.dictionary.WordDefinitions

interface SearchListener {
    fun onResults(words : ArrayList<WordDefinitions>, searchString: String)
}
