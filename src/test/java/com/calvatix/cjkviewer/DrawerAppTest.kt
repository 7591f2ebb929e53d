/*
 * Drives MainActivity under Robolectric through its side drawer. Each test opens the activity with
 * start(), which records its controller so tearDown can end every screen the test opened. Pages
 * are reached with page(), which clicks a drawer row and then lets the drawer finish sliding
 * through slide(). The tests cover the first start (dictionary copy, keys, screen limits, tour),
 * moving between pages and hiding the keyboard, and romanizing typed text with PNG export and
 * photo OCR against a local OcrServer. They also cover the dictionary, idiom and history pages,
 * the settings page, and the prompt shown on Back.
 */
package com.calvatix.cjkviewer

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SearchView
import android.widget.SeekBar
import analytics.Analytics
import app.export.AppLimits
import app.export.StorageUtils
import app.main.MainFragment
import app.main.SettingsFragment
import app.model.Translate
import app.prefs.AppPreferences
import com.calvatix.cjkviewer.application.MainApplication
import com.calvatix.cjkviewer.customviews.RomanizeWordView
import com.calvatix.cjkviewer.customviews.SentenceView
import com.calvatix.cjkviewer.fragments.AboutFragment
import com.calvatix.cjkviewer.fragments.DictFragment
import com.calvatix.cjkviewer.fragments.HistoryFragment
import com.calvatix.cjkviewer.fragments.IdiomFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.shadows.ShadowToast
import standin.OcrServer
import tracking.config.TrackingConfig
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/** A text field is connected to the keyboard while the keyboard shows, as on a phone. */
@Implements(InputMethodManager::class)
class ConnectedKeyboard : ShadowInputMethodManager() {
    /**
     * Robolectric answers InputMethodManager.isAcceptingText with this. It returns the shadow's
     * own record of whether the soft keyboard is shown, so it follows the test's showSoftInput
     * calls and any hide calls made by the app.
     */
    @Implementation
    fun isAcceptingText() = isSoftInputVisible
}

/**
 * NATIVE graphics mode makes Bitmap, Canvas and PNG compression really draw, which png() needs for
 * the photo check. The shadows entry puts ConnectedKeyboard behind every InputMethodManager in
 * these tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ConnectedKeyboard::class])
class DrawerAppTest {
    /**
     * Holds the controller of every activity the test started, in start order, so tearDown can
     * take each one through pause, stop and destroy.
     */
    private val started = ArrayList<ActivityController<MainActivity>>()

    /**
     * Calls installDictionaries before each test, ahead of any start().
     */
    @Before
    fun setUp() = installDictionaries()

    // The pages are app-wide single instances: a screen that ends gives them up, as on a phone.
    @After
    fun tearDown() = started.forEach { it.pause().stop().destroy() }

    /**
     * The controller is recorded before setup() moves the activity through create, start and
     * resume, so tearDown still finds it even if setup throws.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).also { started.add(it) }.setup().get()

    /** Lets the drawer slide to its end: each frame's drawing would run computeScroll. */
    private fun slide(a: MainActivity) {
        // Robolectric draws no frames, so the one computeScroll step between the two settle calls
        // is what moves the drawer to its open or closed end.
        settle(); a.drawerLayout.computeScroll(); settle()
    }

    /** Clicks the drawer row of page i (row 0 is the header). */
    private fun page(a: MainActivity, i: Int) {
        // Adapter position i + 1 skips the header, so page(a, 0) clicks adapter row 1. The row
        // must already be laid out, or the !! throws.
        a.leftDrawerList.findViewHolderForAdapterPosition(i + 1)!!.itemView.performClick()
        slide(a)
    }

    private fun dialogButton(which: Int) {
        // which is a DialogInterface.BUTTON_* constant. Idling the main looper lets the click
        // handler, and anything it posts, run before the test goes on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startInstallsANewDictionarySetsKeysAndLimitsAndOpensTheTourUntilViewed() {
        // Plants a three-byte stale database so the next check, which compares lengths, shows that
        // start() replaced it with the bundled asset.
        val db = File(MainApplication.appContext.applicationInfo.dataDir, "databases/dictionary.db").apply { writeText("old") }
        val a = start()
        assertEquals(a.assets.open("dictionary.db").use { it.readBytes().size }.toLong(), db.length())
        assertTrue(a.adView.isShown)
        assertFalse(AppPreferences.isDebugMode(a))
        assertEquals("ANALYTICS_API_KEY_1", Analytics.apiKey)
        assertTrue(TrackingConfig.enabled)
        // The first limit must equal the screen width and the third limit the screen height, both
        // in pixels.
        assertEquals(a.resources.displayMetrics.widthPixels to a.resources.displayMetrics.heightPixels, AppLimits.firstLimit to AppLimits.thirdLimit)
        // While the tour is not yet marked viewed, the first start launches TourActivity. After
        // setViewTour, a fresh start launches nothing.
        assertEquals(TourActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        AppPreferences.setViewTour(a, true)
        assertNull(shadowOf(start()).nextStartedActivity)
    }

    @Test
    fun eachRowShowsItsPageWhoseMenuButtonOpensTheDrawerAndTheKeyboardHides() {
        val a = start()
        // These are suppliers, not views, so each page's view is read only after that page has
        // been shown. The list index matches both the drawer page and the getInstance argument.
        val pages = listOf({ MainFragment.getInstance(0).view }, { DictFragment.getInstance(1).view }, { IdiomFragment.getInstance(2).view },
            { HistoryFragment.getInstance(3).view }, { SettingsFragment.getInstance(4).view }, { AboutFragment.getInstance(5).view })
        // The order returns to page 1 after page 2 and ends on page 0, so it checks that a page
        // shown a second time, and the main page, each take over their frame.
        for (i in listOf(1, 2, 1, 3, 4, 5, 0)) {
            page(a, i)
            // Page 0 lives in mainContentFrame and every other page in contentFrame. The unused
            // frame must be INVISIBLE, and the used one must hold only that page's view.
            val (shown, hidden) = if (i == 0) a.mainContentFrame to a.contentFrame else a.contentFrame to a.mainContentFrame
            assertEquals(View.INVISIBLE, hidden.visibility)
            assertEquals(listOf(pages[i]()), (0 until shown.childCount).map { shown.getChildAt(it) })
            assertFalse(a.drawerLayout.isDrawerOpen(a.leftDrawerList))
            // Each page's own btn_setting must reopen the drawer that the row click just closed.
            shown.findViewById<View>(R.id.btn_setting).performClick()
            slide(a)
            assertTrue(a.drawerLayout.isDrawerOpen(a.leftDrawerList))
        }
        val input = a.findViewById<EditText>(R.id.et_input).apply { requestFocus() }
        // Focus is set both on the view and in the shadow, so the activity reports the input as
        // its current focus when the keyboard is shown.
        shadowOf(a).setCurrentFocus(input)
        val keyboard = a.getSystemService(InputMethodManager::class.java)
        keyboard.showSoftInput(input, 0)
        page(a, 0) // the drawer closes
        // Changing page while the keyboard is up must hide it. Until then ConnectedKeyboard keeps
        // isAcceptingText true.
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        keyboard.showSoftInput(input, 0)
        // Opening the drawer from the menu button, with the keyboard up again, must hide it as
        // well.
        input.rootView.findViewById<View>(R.id.btn_setting).performClick()
        slide(a)
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
    }

    // A white PNG with the text printed large in black.
    private fun png(text: String): ByteArray {
        // 900 by 200 pixels. With a 96-pixel text size and a baseline at y 135, the line fits
        // inside the height. The default Paint colour gives the black text, and PNG keeps it
        // lossless.
        val bitmap = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE) }.drawText(text, 30f, 135f, Paint().apply { textSize = 96f })
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    @Test
    fun mainPageRomanizesTypedTextSavesItAndReadsAPhoto() {
        // Port 0 lets the system pick a free port. The preference is written before start(), so
        // the activity is created with the server address already set.
        val server = OcrServer.start(0)
        AppPreferences.setStringPreference("OcrServer", "http://127.0.0.1:${server.address.port}")
        val a = start()
        val rows = a.findViewById<LinearLayout>(R.id.ll_sentences)
        a.findViewById<EditText>(R.id.et_input).setText("你好")
        // The expected Chinese result is tone-marked pinyin with no spaces, and the Japanese one
        // is romaji.
        waitUntil { romanOf(rows) == "nǐhǎo" }
        a.findViewById<EditText>(R.id.et_input).setText("東京に行きます") // Japanese reads in romaji
        waitUntil { romanOf(rows) == "toukyouniikimasu" }

        a.findViewById<View>(R.id.btn_png).performClick()
        // Export first asks in a dialog. Confirming it requests storage permission with code 2003,
        // which the test then answers as granted.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(2003, shadowOf(a).lastRequestedPermission.requestCode)
        shadowOf(a.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.onRequestPermissionsResult(2003, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // The toast reads "Saved " followed by the file path. The prefix is stripped and the file
        // must be a non-empty .png.
        assertTrue(File(ShadowToast.getTextOfLatestToast().removePrefix("Saved ")).run { name.endsWith(".png") && length() > 0 })

        // A grant for code 2004 makes the activity start a picker for a result. The test answers
        // that intent with a content Uri whose stream, served by the registered supplier, is a PNG
        // of 好人.
        a.onRequestPermissionsResult(2004, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val photo = Uri.parse("content://media/external/images/media/1")
        shadowOf(a.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(png("好人")) }
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        // The picture's text goes through the OCR server and comes back romanized into the same
        // rows.
        waitUntil { romanOf(rows) == "hǎorén" }
        server.stop(0)
    }

    @Test
    fun dictionaryIdiomAndHistoryPagesWorkInTheFrames() {
        val a = start()
        page(a, 1)
        assertTrue(textOf(a, R.id.tvDictDescription).startsWith("THIS IS AN OFFLINE DICTIONARY"))
        // The query is set without submitting, yet the list must still come to include 你好 for the
        // English word.
        a.findViewById<SearchView>(R.id.searchView).setQuery("hello", false)
        waitUntil { "你好" in titles(a) }
        row(a, "你好").performClick()
        // Opening a row shows its romanization in ll_romanize_text_container.
        waitUntil { romanOf(a.findViewById(R.id.ll_romanize_text_container)) == "nǐhǎo" }
        page(a, 2)
        waitUntil { "马马虎虎" in titles(a) }
        // Writes one translation straight to the file, so the History page's translation list
        // holds only 谢谢.
        StorageUtils.writeTranslations("translations.txt", arrayListOf(Translate().apply { src = "谢谢"; dst = "thanks"; from = "mandarin"; to = "english" }))
        page(a, 3)
        waitUntil { titles(a) == listOf("谢谢") }
        page(a, 2); page(a, 3) // left on TRANS, History comes back with the translations
        waitUntil { titles(a) == listOf("谢谢") }
        // btn_dict switches History to dictionary entries. Only 你好 was opened from the dictionary
        // page in this test, so it is the only entry.
        a.findViewById<Button>(R.id.btn_dict).performClick()
        waitUntil { titles(a) == listOf("你好") }
    }

    @Test
    fun settingsPageSetsFontAndScriptAsksForStorageAndOpensTheTourAndAboutShowsItsText() {
        val a = start()
        val rows = a.findViewById<LinearLayout>(R.id.ll_sentences)
        // Yields the first word view of the first sentence row, or null while the rows are being
        // built or hold other view types.
        val firstWord = { (rows.getChildAt(0) as? SentenceView)?.getChildAt(0) as? RomanizeWordView }
        a.findViewById<EditText>(R.id.et_input).setText("学生")
        waitUntil { firstWord()?.wordText == "学" }
        page(a, 4)
        // Setting progress in code fires the change listener, so the label must read 50 and the
        // preview must gain four children.
        a.findViewById<SeekBar>(R.id.sb_font_size).progress = 50
        assertEquals("Font Size: 50", textOf(a, R.id.tv_font_size))
        waitUntil { a.findViewById<LinearLayout>(R.id.ll_font_preview).childCount == 4 }
        a.findViewById<View>(R.id.btn_choose_simp_or_trad).performClick()
        // Item 1 of the script dialog stores "traditional".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("traditional", AppPreferences.getChineseType(a))

        a.findViewById<View>(R.id.btn_sd_permission).performClick()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(2001, shadowOf(a).lastRequestedPermission.requestCode)
        // Denying storage permission for code 2001 must leave isAllowPermissionInSettings true.
        a.onRequestPermissionsResult(2001, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(AppPreferences.isAllowPermissionInSettings(a))
        // Drops the launches queued earlier, so the next check sees only the tour button's launch.
        shadowOf(a).clearNextStartedActivities()
        a.findViewById<View>(R.id.btn_tour).performClick()
        assertEquals(TourActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        page(a, 0) // the rows take the new size and script
        // After returning to the main page, 学 must show in its traditional form 學, with the word's
        // text size at 50.
        waitUntil { firstWord()?.run { wordText == "學" && wordForeground.textSize == 50f } == true }
        page(a, 5)
        assertTrue(textOf(a, R.id.tv_description).startsWith("HelloCJK"))
    }

    @Test
    fun backAsksBeforeExiting() {
        val a = start()
        // A single ACTION_DOWN is enough to raise the exit prompt. The negative button keeps the
        // activity open, and a second Back confirmed with the positive button finishes it.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(a.isFinishing)
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(a.isFinishing)
    }
}
