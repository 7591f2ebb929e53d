/*
 * Checks the history and favourites screens against files written through StorageUtils and
 * FavoriteStore. history() writes three dictionary lines and one translation, then opens
 * HistoryActivity. Its lists fill in after it opens, so checks go through waitUntil on titles().
 * The tests cover switching tabs, a line whose last field is empty surviving a later append, rows
 * opening the reader or the word view, favourites opening the reader, and removal in edit mode
 * rewriting translations.txt.
 */
package com.calvatix.cjkviewer

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import app.export.StorageUtils
import app.favorites.FavoriteStore
import app.model.Translate
import com.calvatix.cjkviewer.activities.menu.FavoriteActivity
import com.calvatix.cjkviewer.activities.menu.HistoryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.util.concurrent.PausedExecutorService
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    /**
     * One record used both as translation history and as a favourite, so assertOpensReader can
     * expect the dst "thanks" on either screen.
     */
    private val thanks = Translate().apply { src = "谢谢"; dst = "thanks"; from = "mandarin"; to = "english" }

    /** Writes what the dictionary and translate jobs write, then opens History. */
    private fun history(): HistoryActivity {
        StorageUtils.appendHistory("dict_history.txt", "Korean", "안녕", "English", "hi. bye", "dict")
        StorageUtils.appendHistory("dict_history.txt", "Mandarin", "你好", "English", "hello. hi", "dict")
        StorageUtils.appendHistory("dict_history.txt", "Mandarin", "中国", "English", "China", "") // a short line
        StorageUtils.writeTranslations("translations.txt", arrayListOf(thanks))
        return openScreen(HistoryActivity::class.java)
    }

    private fun assertOpensReader(screen: Activity) {
        val read = shadowOf(screen).nextStartedActivity
        // The reader gets the record as the string extra "translate", which Translate.parse turns
        // back into a Translate.
        assertEquals("com.calvatix.cjkviewer.activities.ReadActivity", read.component!!.className)
        assertEquals("thanks", Translate.parse(read.getStringExtra("translate")!!).dst)
    }

    @Test
    fun bothListsLoadAndTheTabsSwitch() {
        val h = history()
        waitUntil { titles(h) == listOf("谢谢") }
        h.findViewById<Button>(R.id.btn_dict).performClick()
        // The dictionary list runs newest first: 中国 was appended last, so it comes first and 안녕
        // comes last.
        waitUntil { titles(h) == listOf("中国", "你好", "안녕") }
        h.findViewById<Button>(R.id.btn_trans).performClick()
        waitUntil { titles(h) == listOf("谢谢") }
    }

    @Test
    fun aLineWithAnEmptyLastFieldIsKeptByTheNextAppend() {
        StorageUtils.appendHistory("dict_history.txt", "Mandarin", "中国", "English", "China", "")
        StorageUtils.appendHistory("dict_history.txt", "Mandarin", "你好", "English", "hello", "dict")
        // The second append must not run into the line whose last field is empty. Both readings
        // come back, newest first.
        assertEquals(listOf("你好", "中国"), StorageUtils.readDictHistory("dict_history.txt").map { it.reading })
    }

    @Test
    fun rowsOpenTheReaderOrShowTheWord() {
        val h = history()
        // The test carries on only if pressing speak with no row open throws nothing.
        h.findViewById<Button>(R.id.btn_def_speak).performClick() // before any row is opened
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { titles(h) == listOf("谢谢") }
        row(h, "谢谢").performClick()
        assertOpensReader(h)

        h.findViewById<Button>(R.id.btn_dict).performClick()
        waitUntil { "你好" in titles(h) }
        row(h, "你好").performClick()
        waitUntil { romanOf(h.findViewById(R.id.ll_romanize_text_container)) == "nǐhǎo" }
        // A Mandarin entry shows its pinyin in the definition and makes btn_dialect visible.
        assertTrue(textOf(h, R.id.tv_definition).contains("pinyin: nǐ hǎo"))
        assertEquals(View.VISIBLE, h.findViewById<View>(R.id.btn_dialect).visibility)
        row(h, "안녕").performClick()
        // A Korean entry shows its romaja in the definition instead.
        waitUntil { textOf(h, R.id.tv_definition).contains("romaja: annyeong") }
    }

    @Test
    fun favouritesLoadAndOpenTheReader() {
        // Stored before the screen opens, so its first load already includes the favourite.
        FavoriteStore.getInstance(RuntimeEnvironment.getApplication()).addFavorite(thanks)
        val f = openScreen(FavoriteActivity::class.java)
        f.findViewById<Button>(R.id.btn_def_speak).performClick() // before any row is opened
        waitUntil { titles(f) == listOf("谢谢") }
        row(f, "谢谢").performClick()
        assertOpensReader(f)
    }

    @Test
    fun editShowsRemoveButtonsAndRemovingRewritesTheFile() {
        val scan = PausedExecutorService()
        // The paused executor holds AsyncTask work, so the first edit click lands while the list
        // is still empty. runAll then lets the load finish.
        ShadowPausedAsyncTask.overrideExecutor(scan)
        val h = history()
        val edit = h.findViewById<Button>(R.id.btnMenu)
        edit.performClick() // before the list has loaded
        scan.runAll()
        waitUntil { titles(h) == listOf("谢谢") }
        edit.performClick()
        // In edit mode the button text turns red and each row's btn_remove becomes visible.
        assertEquals(Color.RED, edit.currentTextColor)
        waitUntil { row(h, "谢谢").findViewById<View>(R.id.btn_remove).visibility == View.VISIBLE }
        row(h, "谢谢").findViewById<Button>(R.id.btn_remove).performClick()
        // Removing the only translation leaves the file with an empty translation list.
        assertTrue(StorageUtils.readTranslations("translations.txt").translations.isEmpty())
    }
}
