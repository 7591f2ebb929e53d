/*
 * Robolectric checks of the dictionary and language services, run against the dictionaries that
 * installDictionaries puts in place before each test. They cover romanization in four languages,
 * simplified and traditional conversion, tone marks, Chinese, Cantonese and Korean lookups, and
 * compound matching over word views. Asynchronous searches store their result in a local var, and
 * await waits for it.
 */
package app.dictionary

import app.dictionary.db.AsyncWordSearch
import app.dictionary.db.CompoundWordMatcher
import app.dictionary.db.SearchListener
import app.model.Word
import app.text.util.Romanizer
import app.translate.dictionary.WordDefinitions
import com.calvatix.cjkviewer.application.MainApplication
import com.calvatix.cjkviewer.await
import com.calvatix.cjkviewer.customviews.SentenceView
import com.calvatix.cjkviewer.installDictionaries
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageServicesTest {

    @Before
    fun setUp() = installDictionaries()

    @Test
    fun romanizesEachLanguage() {
        // The Mandarin result ends with a space and the Cantonese one does not, so each expected
        // string keeps its own form.
        assertEquals("nǐ hǎo ", Romanizer.romanize("你好", "mandarin"))
        assertEquals("nei5 hou2", Romanizer.romanize("你好", "cantonese"))
        assertEquals("arigatou", Romanizer.romanize("ありがとう", "japanese"))
        assertEquals("an nyeong", Romanizer.romanize("안녕", "korean"))
    }

    @Test
    fun convertsScriptAndTones() {
        await { ChineseConverter.forwardMap }
        assertEquals("學生說粵語", ChineseConverter.mapText("学生说粤语"))
        assertEquals("学生说粤语", ChineseConverter.reverseMapText("學生說粵語"))
        // Tone digits become marks on the syllable's vowel: ni3 gives nǐ and hao3 gives hǎo.
        assertEquals("nǐ hǎo", ChineseConverter.convertToneNumbers("ni3 hao3"))
        // a last syllable without a tone digit is kept
        assertEquals("nǐ hao", ChineseConverter.convertToneNumbers("ni3 hao"))
    }

    @Test
    fun looksUpChineseWords() {
        val dictionary = DictionaryDatabase2.getInstance()
        // Exact lookup returns the definition string with its slash delimiters as stored.
        assertEquals("/hello/hi/", dictionary.lookupExact("你好").definition)
        assertEquals("nǐ hǎo", dictionary.lookupWord("你好").pinyin)
        // A prefix search on one character should include the longer word that starts with it.
        assertTrue(dictionary.searchPrefix("中").any { it.kanji == "中国" })
        assertTrue(dictionary.searchMatch("学生").any { it.kanji == "学生" })
        var idioms: ArrayList<Word>? = null
        dictionary.searchMeaningAsync("idiom") { idioms = it }
        assertTrue(await { idioms }.any { it.kanji == "画蛇添足" })
        var found: ArrayList<Word>? = null
        dictionary.searchIdiomAsync("画蛇") { found = it }
        assertEquals("画蛇添足", await { found }.first().kanji)
        // lastTag holds the reading with a tone digit on each syllable.
        assertEquals("do1 ze6", CantoneseDatabase.getInstance().lookupWord("多謝")?.lastTag)
        assertEquals("nei5 hou2", JyutpingDatabase2.getInstance().lookupWord("你好").tags)
        var singles: HashMap<String, Word>? = null
        // The single-character map is keyed by character, and each Word in it carries a toned
        // reading.
        DictionaryDatabase2.loadLikeWordMapAsync(MainApplication.appContext) { singles = it }
        assertEquals("ni3", await { singles }["你"]!!.pronunciation)
    }

    @Test
    fun findsIdiomsByMeaning() {
        var found: ArrayList<Word>? = null
        DictionaryDatabase2.getInstance().searchIdiomAsync("snake") { found = it }
        assertTrue(await { found }.any { it.kanji == "画蛇添足" })
    }

    @Test
    fun aLoneKoreanWordWithNoEntryIsItsOwnCompound() {
        val view = SentenceView(MainApplication.appContext).addWord("없는말", "", 18, true)
        // With no dictionary entry, the view is not joined to its neighbours, so the compound list
        // holds only that view.
        assertEquals(listOf(view), CompoundWordMatcher.findCompounds(view))
    }

    @Test
    fun findsTheCompoundAroundATappedWord() {
        val sentence = SentenceView(MainApplication.appContext)
        val views = "我是学生".map { sentence.addWord(it.toString(), "", 18, true) }
        var compound: Word? = null
        // views[2] is 学; the lookup finds 学生, which starts there and spans views 2 and 3.
        DictionaryDatabase2.getInstance().compoundLookupAsync(views[2]) { compound = it }
        assertEquals("学生", await { compound }.kanji)
        // Starting from views[3], which is 生, the match still returns both views of 学生, so it
        // reaches back to earlier views as well as forward.
        assertEquals(listOf("学", "生"), CompoundWordMatcher.findChineseMatches(views[3]).map { it.wordText })
    }

    @Test
    fun looksUpKoreanWords() {
        val korean = KoreanDatabase.getInstance()
        assertTrue(korean.lookupWord("사랑").joinDefinitions().contains("love"))
        assertEquals("사랑", korean.searchWords("사랑", 0).first().word)
        var results: ArrayList<WordDefinitions>? = null
        AsyncWordSearch.searchAsync("없는말", object : SearchListener {
            override fun onResults(words: ArrayList<WordDefinitions>, searchString: String) { results = words }
        })
        // A search with no match still calls onResults, with an empty list, so the wait ends.
        assertTrue(await { results }.isEmpty())
    }

    @Test
    fun leavesTheCodePointAfterTheHangulSyllablesAlone() {
        assertEquals("\uD7A4", HangulRomanizer.romanize("\uD7A4"))
    }
}
