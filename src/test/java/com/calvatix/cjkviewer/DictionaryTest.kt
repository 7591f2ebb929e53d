/*
 * Robolectric tests that drive the dictionary and idiom screens as a user would: typing into the
 * search view, clicking result rows, pressing the dialect, speak and menu buttons, and faking the
 * soft keyboard. Top-level helpers open a screen with dictionaries installed, wait until a
 * condition holds, and read text, rows and the romanization drawn over word views. pick chains
 * them in the order the tests need: set the query, wait for the result title, click its row, wait
 * for the romanization, then settle the looper.
 */
package com.calvatix.cjkviewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dictionary.CantoneseDatabase
import app.dictionary.DictionaryDatabase2
import app.dictionary.JyutpingDatabase2
import app.dictionary.KoreanDatabase
import app.dictionary.db.DatabaseFiles
import app.export.StorageUtils
import app.export.UsageCounter
import app.prefs.AppPreferences
import com.calvatix.cjkviewer.activities.menu.DictionaryActivity
import com.calvatix.cjkviewer.activities.menu.IdiomActivity
import com.calvatix.cjkviewer.customviews.RomanizeWordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import java.io.File
import java.time.Duration

/** Starts a menu screen the way the side menu does. */
fun <T : Activity> openScreen(type: Class<T>): T {
    val app = RuntimeEnvironment.getApplication()
    // Installed before the activity is built, because setup() runs onCreate through onResume and
    // the screen may read the dictionaries there.
    installDictionaries()
    return Robolectric.buildActivity(type, Intent(app, type)).setup().get()
}

/**
 * takeIf turns false into null, so the wait goes on until the condition is true.
 */
fun waitUntil(condition: () -> Boolean) = await { condition().takeIf { it } }

/**
 * Advances the main looper's clock by one second, running tasks posted or delayed within that
 * time.
 */
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

fun textOf(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

/** The romanization shown over the words under [v]. */
fun romanOf(v: View): String = when (v) {
    is RomanizeWordView -> v.romanForeground.text.toString()
    is ViewGroup -> (0 until v.childCount).joinToString("") { romanOf(v.getChildAt(it)) }
    else -> ""
}

/** The rows the screen's list shows. */
fun rows(screen: Activity): List<View> =
    screen.findViewById<RecyclerView>(R.id.recycler_view).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

fun titles(screen: Activity) = rows(screen).map { it.findViewById<TextView>(R.id.tv_title).text.toString() }

/**
 * first throws if no row has the title, so callers wait for the title to appear in titles before
 * calling it.
 */
fun row(screen: Activity, title: String) = rows(screen).first { it.findViewById<TextView>(R.id.tv_title).text.toString() == title }

@RunWith(RobolectricTestRunner::class)
class DictionaryTest {

    /** Types a query and clicks the result titled [word]. */
    private fun pick(screen: Activity, query: String, word: String) {
        // Passing false sets the text without submitting it, which drives search as you type.
        screen.findViewById<SearchView>(R.id.searchView).setQuery(query, false)
        waitUntil { word in titles(screen) }
        row(screen, word).performClick()
        // pick returns only after the word views carry romanization and the looper has settled, so
        // the detail pane can be read right away.
        waitUntil { romanOf(screen.findViewById(R.id.ll_romanize_text_container)).isNotEmpty() }
        settle()
    }

    @Test
    fun searchAsYouTypeAndEmptyQueryShowsTheTip() {
        val dict = openScreen(DictionaryActivity::class.java)
        assertEquals(View.VISIBLE, dict.findViewById<View>(R.id.tip_layout).visibility)
        dict.findViewById<SearchView>(R.id.searchView).setQuery("hello", false)
        assertEquals(View.VISIBLE, dict.findViewById<View>(R.id.show_tip_search_dictionary).visibility) // fading out
        waitUntil { titles(dict).isNotEmpty() }
        settle()
        // An English query finds the Chinese word by its meaning, and 你好 is the first row.
        assertEquals("你好", titles(dict)[0])
        assertEquals(View.GONE, dict.findViewById<View>(R.id.tip_layout).visibility)

        dict.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        assertEquals(View.VISIBLE, dict.findViewById<View>(R.id.tip_layout).visibility)
        // The pane is INVISIBLE rather than GONE, so the empty detail pane keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, dict.findViewById<View>(R.id.ll_sub_container).visibility)
    }

    @Test
    fun pickingAResultShowsItAndKeepsItInHistory() {
        val dict = openScreen(DictionaryActivity::class.java)
        pick(dict, "hello", "你好")
        // romanOf joins the word views' readings with no separator, so nǐ hǎo reads back as nǐhǎo.
        assertEquals("nǐhǎo", romanOf(dict.findViewById(R.id.ll_romanize_text_container)))
        assertTrue(textOf(dict, R.id.tv_definition).contains("pinyin: nǐ hǎo"))
        assertEquals(View.VISIBLE, dict.findViewById<View>(R.id.ll_sub_container).visibility)
        assertEquals(0.4f, (dict.findViewById<View>(R.id.recycler_view).layoutParams as LinearLayout.LayoutParams).weight)
        // The picked word is written to the history file and is read back as its entry 0.
        assertEquals("你好", StorageUtils.readDictHistory("dict_history.txt")[0].reading)
    }

    @Test
    fun twoStarSeparatedTagsCountAsSeveralOnEveryCall() {
        val word = app.model.Word().apply { tags = "nei5*hou2" }
        // Calling twice checks that the check does not change the tags it inspects.
        assertEquals(listOf(true, true), listOf(word.hasMultipleTags(), word.hasMultipleTags()))
    }

    @Test
    fun dialectToggleRedrawsTheRomanization() {
        val dict = openScreen(DictionaryActivity::class.java)
        pick(dict, "hello", "你好")
        dict.findViewById<Button>(R.id.btn_dialect).performClick()
        // After the toggle, the same word reads in Jyutping as nei5hou2, again with no separator.
        waitUntil { romanOf(dict.findViewById(R.id.ll_romanize_text_container)) == "nei5hou2" }
        assertEquals("粤", textOf(dict, R.id.btn_dialect))
        assertEquals("cantonese", AppPreferences.getDictDialect(dict))
    }

    @Test
    fun koreanHeadwordIsSpokenInKorean() {
        // The dictionary choice is saved before the screen opens, so the screen starts on the
        // Korean dictionary.
        AppPreferences.setDictionary(RuntimeEnvironment.getApplication(), "Korean")
        val dict = openScreen(DictionaryActivity::class.java)
        pick(dict, "안녕", "안녕")
        dict.findViewById<Button>(R.id.btn_speak).performClick()
        // idle runs the tasks posted by the click, after which the button reads STOP.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("STOP", textOf(dict, R.id.btn_speak))
        assertTrue(UsageCounter.getSpeakKoreanCount(dict) > 0)
    }

    @Test
    fun choosingTheKoreanDictionary() {
        val dict = openScreen(DictionaryActivity::class.java)
        dict.findViewById<Button>(R.id.btnMenu).performClick()
        // Position 1 is the second entry in the dialog's list, which switches the screen to the
        // Korean dictionary.
        ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvItems).performItemClick(null, 1, 1)
        assertEquals("Korean Dictionary", textOf(dict, R.id.tvTitle))
        assertEquals("\ud83c\uddf0\ud83c\uddf7", textOf(dict, R.id.btnMenu))
        assertTrue(textOf(dict, R.id.tvDictDescription).contains("Korean"))
        pick(dict, "안녕", "안녕")
        assertTrue(textOf(dict, R.id.tv_definition).contains("romaja: annyeong"))
    }

    /** Opens or closes the soft keyboard: the window's visible frame shrinks by half while it is open. */
    private fun keyboard(screen: Activity, open: Boolean) {
        val root = screen.findViewById<View>(android.R.id.content)
        // Halves the display height while the keyboard is open: a root view 1920 pixels tall gives
        // 960. The global layout dispatch then lets the screen's layout listeners see the change.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.rootView.height / (if (open) 2 else 1))
        root.viewTreeObserver.dispatchOnGlobalLayout()
    }

    @Test
    fun idiomsLoadAndAPickedIdiomShows() {
        val idiom = openScreen(IdiomActivity::class.java)
        waitUntil { titles(idiom).isNotEmpty() }
        // Once rows are shown, the progress bar is hidden as INVISIBLE.
        assertEquals(View.INVISIBLE, idiom.findViewById<View>(R.id.pb_cjk_progress).visibility)
        keyboard(idiom, true)
        // The query is cleared with the keyboard faked open, before pick types into it.
        idiom.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        pick(idiom, "snake", "画蛇添足")
        keyboard(idiom, false)
        settle()
        assertEquals(View.VISIBLE, idiom.findViewById<View>(R.id.ll_sub_container).visibility)
        assertTrue(textOf(idiom, R.id.tv_definition).contains("jyutping: waak6 se4 tim1 zuk1"))
        assertEquals("画蛇添足", StorageUtils.readDictHistory("dict_history.txt")[0].reading)
    }

    @Test
    fun theSameIdiomPickedAfterAnEditShowsAgain() {
        val idiom = openScreen(IdiomActivity::class.java)
        pick(idiom, "snake", "画蛇添足")
        pick(idiom, "画蛇添足", "画蛇添足") // the edit cleared the pane; pick waits for the word
        assertTrue(textOf(idiom, R.id.tv_definition).contains("pinyin"))
    }

    @Test
    fun stopStopsAnIdiomsSpeech() {
        val idiom = openScreen(IdiomActivity::class.java)
        pick(idiom, "snake", "画蛇添足")
        val speak = idiom.findViewById<Button>(R.id.btn_speak)
        speak.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("STOP", speak.text.toString())
        speak.performClick()
        // One second of looper time lets the stop take effect before the label is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("SPEAK", speak.text.toString())
    }
}
