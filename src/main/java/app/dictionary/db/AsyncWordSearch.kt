package app.dictionary.db

import app.dictionary.KoreanDatabase
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AsyncWordSearch {
    companion object {

        /**
         * Searches the word list for the word matching query.
         * Publishes all words that are results of the search.
         */

        fun searchAsync(query: String, listener: SearchListener) {

            // The lookup runs off the main thread, and the listener is called back on the UI
            // thread.
            doAsync {
                val word = KoreanDatabase.getInstance().lookupWord(query)
                uiThread {
                    // The single lookup result is wrapped in a one-element list to fit onResults;
                    // no result gives an empty list.
                    listener.onResults(if (word != null) arrayListOf(word) else arrayListOf(), query)

                }

            }


        }



        /**
         * Searches the word list for prefix matches
         */
        fun  searchPrefixAsync(query: String, listener: SearchListener) {
            doAsync {
                val words = KoreanDatabase.getInstance().searchWords(query, 0)
                uiThread {
                    // The query is passed back so the listener can tell which request these
                    // results answer.
                    listener.onResults(words,query)
                }
            }



        }
    }
}
