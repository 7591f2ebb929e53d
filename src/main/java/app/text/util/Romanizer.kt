/*
 * Converts CJK text to a romanized form, with the language chosen by name. Cantonese and Mandarin
 * go character by character: a Han character is looked up in the dictionary and replaced by its
 * reading, while any other character, or a Han character with no entry, passes through unchanged.
 * Japanese and Korean are handed whole to their own converters.
 */
package app.text.util

import app.dictionary.DictionaryDatabase2
import app.dictionary.JyutpingDatabase2
import app.dictionary.KanaUtils
import app.dictionary.HangulRomanizer
import app.export.LanguageUtils

class Romanizer {
    companion object {
        fun romanizeCantonese(text: String): String {
            var romanizedWords = ArrayList<String>()
            for (chWord in text.toCharArray()) {
                val word = chWord.toString()
                if (LanguageUtils.containsHan(word)) {
                    val wordDict = DictionaryDatabase2.getInstance().lookupWord(word)
                    // A missing entry keeps the character itself, so each input character gives
                    // one token here. The tokens are joined by single spaces at the end.
                    val romanizedWord = wordDict?.lastTag ?: word
                    romanizedWords.add(romanizedWord)
                    if (wordDict != null && wordDict.hasMultipleTags() && "".isNotEmpty()) {
                        // check if the jyutping entry can replace the last romanized entries
                        val jyutRomanized = "" + word
                        val romanizedWordDict = JyutpingDatabase2.getInstance().lookupWord(jyutRomanized)
                        val tags = romanizedWordDict?.tags
                        if (tags != null && jyutRomanized == romanizedWordDict?.kanji) {
                            // only accept word which exactly matches the dictionary entry
                            val newTags = tags.split(" ")
                            if (romanizedWords.size > 1 && newTags.size == 2) {
                                // if tag is first word, dont combine
                                romanizedWords.removeAt(romanizedWords.size - 1)
                                romanizedWords.removeAt(romanizedWords.size - 1)
                                romanizedWords.addAll(newTags)
                            }
                        }
                    }
                } else {
                    romanizedWords.add(word)
                }
            }
            return romanizedWords.joinToString(" ")
        }

        fun romanizeJapanese(text: String): String {
            return KanaUtils.toRomaji(text)
        }

        fun romanizeKorean(text: String): String {
            return HangulRomanizer.romanize(text)
        }

        fun romanizeMandarin(text: String): String {
            var romanizedWords = ""
            for (chWord in text.toCharArray()) {
                val word = chWord.toString()
                if (LanguageUtils.containsHan(word)) {
                    val wordDict = DictionaryDatabase2.getInstance().lookupWord(word)
                    // A null entry and an empty pinyin both fall back to the original character.
                    if (wordDict?.pinyin?.isEmpty() ?: true) {
                        romanizedWords += word + " "
                    } else {
                        // The !! cannot fail here, because a null entry already took the branch
                        // above.
                        romanizedWords += wordDict!!.pinyin + " "
                    }
                } else {
                    romanizedWords += word + " "
                }
            }
            // Each token, including the last, is followed by one space, so "ab" gives "a b " with
            // a trailing space, unlike the joined Cantonese output.
            return romanizedWords
        }

        fun romanize(text: String, type: String): String {
            // Type names are matched exactly and case-sensitively; any other value, such as
            // "Mandarin", gives an empty string.
            return if (type == "cantonese") romanizeCantonese(text)
                    else if (type == "mandarin") romanizeMandarin(text)
                    else if (type == "japanese") romanizeJapanese(text)
                    else if (type == "korean") romanizeKorean(text)
                    else ""
        }
    }
}
