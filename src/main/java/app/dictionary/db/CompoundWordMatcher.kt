package app.dictionary.db

import android.util.Log
import app.dictionary.CantoneseDatabase
import app.dictionary.DictionaryDatabase2
import app.dictionary.KoreanDatabase
import app.model.Word
import app.translate.dictionary.WordDefinitions
import com.calvatix.cjkviewer.customviews.RomanizeWordView

/**
 * Groups a clicked word view with neighbouring views whose joined text matches dictionary entries.
 */
class CompoundWordMatcher {
    companion object {

        /**
         * Joins wordText in list order with no separator.
         */
        fun concatText(compoundWords: ArrayList<RomanizeWordView>): String {
            var ret = ""
            val size = compoundWords.size
            for (i in 0 until size){
                ret += compoundWords[i].wordText
            }
            return ret
        }

        /**
         * Like concatText, but a non-empty altForm replaces wordText. This lets a chain ending in
         * "까" be looked up with "다" in its place.
         */
        fun concatAltText(compoundWords: ArrayList<RomanizeWordView>): String {
            var ret = ""
            val size = compoundWords.size
            for (i in 0 until size){
                if (compoundWords[i].altForm.isNotEmpty()){
                    ret += compoundWords[i].altForm
                } else {
                    ret += compoundWords[i].wordText
                }
            }
            return ret
        }

        /**
         * @param wordView The pivot (the word which was clicked) which we match with its prevWord and nextWord
         */
        fun findCompounds(wordView: RomanizeWordView): ArrayList<RomanizeWordView> {
            val wordText = wordView.wordText
            val wordViewSet = ArrayList<RomanizeWordView>()

            /**
             * This will find all the compound words with the given wordText
             */
            val apiWordsPrefix: ArrayList<WordDefinitions> =
                KoreanDatabase.getInstance().searchWords(wordText)

            // Find the first best chain to the right
            val bestRight = this.findBestChain(MatchDirection.Right, apiWordsPrefix, wordView)

            // Find the first best chain to the left
            val bestLeft = this.findBestChain(MatchDirection.Left, apiWordsPrefix, wordView)

            // Find the first best chain in both directions
            val bestBoth = this.findBestChain(MatchDirection.None, apiWordsPrefix, wordView)

            // Take the biggest chain
            var bestChain = bestRight
            // Only a strictly longer chain replaces the current one, so on equal length Right
            // wins, then Left, then None.
            listOf(bestLeft, bestBoth).forEach { maybe ->
                if (bestChain.size < maybe.size) bestChain = maybe
            }

            val size = bestChain.size
            if (size > 0) {
                // Sets the alternate form on the winning chain's last view even if findBestChain
                // reset it to "" during its search.
                if (bestChain.last().wordText == "까") {
                    bestChain.last().altForm = "다"
                }
                wordViewSet.addAll(bestChain)
            }

            // Every chain came back empty, so the pivot alone is returned; callers never get an
            // empty list here.
            if (wordViewSet.isEmpty()) {
                wordViewSet.add(wordView) // Add pivot word if no compound words were found in any direction
            }
            return wordViewSet
        }

        /**
         * @param wordView The pivot (the word which was clicked) which we match with its prevWord and nextWord
         */
        fun findMatches(wordView: RomanizeWordView): ArrayList<RomanizeWordView> {

            /**
             * This will find all the matching words with the given wordText
             */
            val apiWordsPrefix: ArrayList<Word> =
                CantoneseDatabase.getInstance().searchWords(wordView.wordText)

            return expandMatches(apiWordsPrefix,wordView)

        }

        /**
         * Grows the pivot through prevWord views (text appended after) and then nextWord views
         * (text prepended, view inserted at the front). For pivot "X", prev "Y" and a dictionary
         * holding only "XY", the result is [pivot, Y]. An empty apiWordsPrefix gives an empty
         * list, without the pivot.
         */
        fun expandMatches(apiWordsPrefix: List<Word>, wordView: RomanizeWordView): ArrayList<RomanizeWordView> {
            var text = wordView.wordText
            val ret = ArrayList<RomanizeWordView>()
            ret.add(wordView)

            if (apiWordsPrefix.isNotEmpty()){ // look for words which match the prevWord
                var wv = wordView.prevWord
                while (wv!=null){
                    val pre = wv.wordText
                    val sum = text + pre
                    val containing = arrayListOf<Word>()
                    for (word in apiWordsPrefix) {
                        if (word.kanji.contains(sum)) containing.add(word)
                    }
                    // A view is kept whenever at least one entry still contains the joined text,
                    // even if the walk goes on.
                    if (containing.size >= 1) {
                        ret.add(wv)
                    }
                    // Stop once a single entry equals the joined text. No containing entry also
                    // stops the walk, leaving text and ret unchanged for that view.
                    if (containing.size == 1 && containing.last().kanji == sum) {
                        text = sum
                        break
                    }
                    else if (containing.size == 0) {
                        break
                    }
                    wv = wv.prevWord
                    text = sum
                }
                wv = wordView.nextWord
                while (wv!=null){
                    val post = wv.wordText
                    val sum =  post + text
                    val containing = arrayListOf<Word>()
                    for (word in apiWordsPrefix) {
                        if (word.kanji.contains(sum)) containing.add(word)
                    }
                    if (containing.size >= 1) {
                        ret.add(0,wv)
                    }
                    if (containing.size == 1 && containing.last().kanji == sum) {
                        text = sum
                        break
                    }
                    else if (containing.size == 0) {
                        break
                    }
                    wv = wv.nextWord
                    text = sum
                }
                // The whole collected run counts only if exactly one entry equals the accumulated
                // text. Otherwise even the pivot is dropped.
                val matches = apiWordsPrefix.filter{it.kanji==text}
                if (matches.size == 1) {
                    return ret
                }
                else {
                    return ArrayList()
                }
            }
            return arrayListOf()
        }

        /**
         * Same expansion as findMatches, over DictionaryDatabase2.searchMatch results.
         */
        fun findChineseMatches(wordView: RomanizeWordView): ArrayList<RomanizeWordView> {

            /**
             * This will find all the matching words with the given wordText
             */
            val apiWordsPrefix: ArrayList<Word> =
                DictionaryDatabase2.getInstance().searchMatch(wordView.wordText)

            Log.e("matchChinese", apiWordsPrefix.size.toString())
            return expandMatches(apiWordsPrefix,wordView)

        }

        // Return exact-match dictionary words
        private fun filterExact(list: ArrayList<WordDefinitions>, text: String): ArrayList<WordDefinitions> {
            // Returns a new list of entries whose word equals text exactly.
            val filteredList = ArrayList<WordDefinitions>()
            list.filterTo(filteredList) { it.word == text }
            return filteredList
        }

        /**
         * Returns a new list of entries whose word contains text as a substring.
         */
        private fun filterContaining(list: ArrayList<WordDefinitions>, text: String): ArrayList<WordDefinitions> {
            val filteredList = ArrayList<WordDefinitions>()
            list.filterTo(filteredList) { it.word.contains(text) }
            return filteredList
        }

        private fun findBestChain(
            /**
             * Search direction
             */
            direction: MatchDirection,
            /**
             * All dictionary words which contain the wordText in them
             */
            apiWordsPrefix: ArrayList<WordDefinitions>,
            /**
             * The pivot (the word which was clicked) which we match with its prevWord and nextWord
             */
            wordView: RomanizeWordView
        ): ArrayList<RomanizeWordView> {
            val wordText = wordView.wordText
            // Holds the latest chain that matched an entry exactly, directly or through the "다"
            // alternate form. It stays empty if none did.
            val finalResult = ArrayList<RomanizeWordView>()
            var bestChain = ArrayList<RomanizeWordView>()
            bestChain.add(wordView)

            var prevWord = wordView.prevWord
            var nextWord = wordView.nextWord
            var finishedRight = false
            var finishedLeft = false

            if (direction == MatchDirection.Left) {
                finishedRight = true
            } else if (direction == MatchDirection.Right) {
                finishedLeft = true
            }
            while (!finishedRight || !finishedLeft) {
                if (!finishedRight) {

                    // With no prevWord left, nothing is added and the same chain is checked again.
                    if (prevWord != null) {
                        bestChain.add(prevWord!!)
                    }

                    // Filter all compound words to include text in combination with its preWord and nextWord
                    val concatText = concatText(bestChain)
                    val containing = filterContaining(apiWordsPrefix, concatText)
                    val exact = filterExact(containing, concatText)
                    // Check if this new chain matches compound words exactly
                    if (exact.isNotEmpty()) {
                        finalResult.clear()
                        finalResult.addAll(bestChain)
                    } else if (bestChain.last().wordText == "까") {
                        bestChain.last().altForm = "다"
                        val concatAltText = concatAltText(bestChain)
                        val exactAlt = filterExact(apiWordsPrefix, concatAltText)
                        if (exactAlt.isNotEmpty()) {
                            finalResult.clear()
                            finalResult.addAll(bestChain)
                        } else {
                            bestChain.last().altForm = ""
                        }

                    }

                    // No entry contains the joined text, so drop the view just added, if any, and
                    // close this side. In one-way mode the nextWord side is then opened.
                    if (containing.isEmpty()) { // If no compound words were found that had this word in combination with its prevWord and nextWord
                        if (prevWord != null) bestChain.removeAt(bestChain.size-1)
                        finishedRight = true
                        // A one-way search continues on the other side
                        if (direction != MatchDirection.None) {
                            finishedLeft = false
                        }
                    } else if (containing.size==1 && exact.size==1) { // If only one compound word was found that exactly matches the text being searched
                        return bestChain
                    }

                    // prevWord advances only while this side is still open. Reaching null closes
                    // it.
                    if (!finishedRight) {
                        prevWord = prevWord?.prevWord //find the next prevWord
                    }
                    if (prevWord == null) {
                        finishedRight = true
                        if (direction != MatchDirection.None) {
                            finishedLeft = false
                        }
                    }
                }
                if (!finishedLeft) {
                    if (nextWord != null) {
                        // nextWord views go to the front, so the joined text reads: nextWord side,
                        // pivot, prevWord side. last() remains the prevWord end of the chain.
                        bestChain.add(0,nextWord!!)
                    }
                    val concatText = concatText(bestChain)
                    val containing = filterContaining(apiWordsPrefix,concatText)
                    val exact = filterExact(containing,concatText)
                    if (exact.isNotEmpty()) {
                        finalResult.clear()
                        finalResult.addAll(bestChain)
                    } else if (bestChain.last().wordText == "까") {
                        bestChain.last().altForm = "다"
                        val concatAltText = concatAltText(bestChain)
                        val exactAlt = filterExact(apiWordsPrefix, concatAltText)
                        if (exactAlt.isNotEmpty()) {
                            finalResult.clear()
                            finalResult.addAll(bestChain)
                        } else {
                            bestChain.last().altForm = ""
                        }
                    }
                    // Drops the front view just inserted, if any. For Left and Right, closing this
                    // side ends the whole search.
                    if (containing.size == 0) { // If no words were found in second compound word search
                        if (nextWord != null) bestChain.removeAt(0)
                        finishedLeft = true
                        // A one-way search ends here
                        if (direction != MatchDirection.None) {
                            finishedRight = true
                        }
                    } else if (containing.size==1 && exact.size==1) {
                        return bestChain
                    }
                    if (!finishedLeft) {
                        nextWord = nextWord?.nextWord
                    }
                    if (nextWord == null) {
                        finishedLeft = true
                        if (direction != MatchDirection.None) {
                            finishedRight = true
                        }
                    }
                }
            }
            // An empty result means no extension ever matched exactly.
            if (finalResult.isNotEmpty()) {
                return finalResult
            }
            return ArrayList()
        }

    }
}
