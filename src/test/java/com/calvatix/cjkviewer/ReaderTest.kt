/*
 * Drives the reader screen under Robolectric. The screen is started with a Translate serialized as
 * JSON in the "translate" extra, and the tests check the two paragraphs it builds, word taps that
 * explain, light and speak a compound, reading aloud with range highlighting and scrolling, panel
 * toggling, saving a panel as PNG or PDF, and the ways of closing. The open helper installs the
 * dictionaries first, because the screen looks words up as soon as it starts. It then idles the
 * main looper through await until both paragraphs hold the expected number of word views. The last
 * tests measure FlowLayout and FlowLayoutOld directly with hand-built measure specs.
 */
package com.calvatix.cjkviewer

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import app.model.Translate
import app.prefs.AppPreferences
import app.speech.TtsSpeaker
import com.calvatix.cjkviewer.activities.ReadActivity
import com.calvatix.cjkviewer.customviews.FlowLayout
import com.calvatix.cjkviewer.customviews.FlowLayoutOld
import com.calvatix.cjkviewer.customviews.ParagraphView
import com.calvatix.cjkviewer.customviews.RomanizeWordView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    /**
     * Looked up on each use, because Robolectric gives every test a fresh application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Adapts a Boolean check to await, which stops only on a non-null value: takeIf turns false
     * into null, so the looper keeps idling until the check holds or await throws its timeout.
     */
    private fun waitFor(cond: () -> Boolean) = await { cond().takeIf { it } }

    /** Opens the reader the way the translate list does, and waits until both paragraphs are built. */
    private fun open(src: String, dst: String, type: String = "translation"): ReadActivity {
        // Besides copying the databases, this drops database singletons that an earlier test left
        // pointing at its own data folder.
        installDictionaries()
        // The source reading is always "ni3 hao3", whatever src is, and type selects the screen's
        // mode; only "translation" and "phonetic" are used here.
        val t = Translate().also { it.src = src; it.srcPhonetic = "ni3 hao3"; it.dst = dst; it.from = "mandarin"; it.to = "english"; it.type = type }
        // setup() takes the activity through create, start and resume, so the paragraphs begin
        // building before this returns.
        val a = Robolectric.buildActivity(ReadActivity::class.java, Intent(app, ReadActivity::class.java).putExtra("translate", t.toJson())).setup().get()
        // The source gets one view per character and the destination one per space-separated word,
        // so "你好" / "hello friend" waits for 2 and 2. An empty destination still splits into one
        // empty element, so it waits for one destination child.
        waitFor { a.pv(R.id.pvSrc).childCount == src.length && a.pv(R.id.pvDst).childCount == dst.split(" ").size }
        return a
    }

    private fun ReadActivity.pv(id: Int) = findViewById<ParagraphView>(id)
    /**
     * The cast fails the test if a source child is anything but a word view.
     */
    private fun ReadActivity.word(i: Int) = pv(R.id.pvSrc).getChildAt(i) as RomanizeWordView
    /**
     * Reads the highlight colour, which assumes the word's background is a plain ColorDrawable.
     */
    private fun RomanizeWordView.bg() = (background as ColorDrawable).color
    /**
     * Speech goes through whichever TextToSpeech instance was created last, so this shadow is the
     * one to read spoken text and progress listeners from.
     */
    private fun tts() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
    /**
     * Opens the source panel's share list and picks an entry. In these tests entry 0 saves a PDF
     * and entry 1 a PNG. The item view comes from the adapter, because performItemClick needs one.
     */
    private fun saveAs(a: ReadActivity, item: Int) {
        a.findViewById<View>(R.id.btnSrcShare).performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvItems)
        list.performItemClick(list.adapter.getView(item, null, list), item, item.toLong())
    }

    @Test
    fun showsBothParagraphsWithReadings() {
        val a = open("你好", "hello friend")
        // Each Chinese character becomes its own word view, in source order.
        assertEquals(listOf("你", "好"), (0..1).map { a.word(it).wordText })
        assertEquals("nǐ", a.word(0).romanForeground.text.toString())
        // Destination words keep a trailing space, even the last word.
        assertEquals("friend ", (a.pv(R.id.pvDst).getChildAt(1) as RomanizeWordView).wordText)

        // A phonetic entry shows only the source panel, so the toggle and destination share
        // controls are hidden as well.
        val phonetic = open("你好", "nǐ hǎo", "phonetic")
        assertEquals(View.GONE, phonetic.findViewById<View>(R.id.svDstContainer).visibility)
        assertEquals(View.GONE, phonetic.findViewById<View>(R.id.btnSrcToggleScreen).visibility)
        assertEquals(View.GONE, phonetic.findViewById<View>(R.id.btnDstShareCircleContainer).visibility)
    }

    @Test
    fun tapExplainsSpeaksAndHighlightsTheCompound() {
        // Without Chinese marked available, speaking shows the voice help list instead, as the
        // speech-help test below relies on.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        val a = open("我喜欢吃饭", "I like eating")
        // The first opening shows a hint tooltip and records WordClickTip, so later openings can
        // skip it.
        val tip = a.tooltip!!
        assertTrue(tip.window.isShowing && AppPreferences.getBooleanPreference("WordClickTip", false))

        // Tapping 喜 replaces the tooltip object, so the wait compares identity with the hint
        // rather than waiting for non-null.
        a.word(1).performClick()
        waitFor { a.tooltip !== tip }
        val popup = a.tooltip!!.window
        // Child 1 of the popup holds the definition of the whole compound 喜欢, not of the single
        // character tapped.
        assertEquals("to like\nto be fond of", ((popup.contentView as ViewGroup).getChildAt(1) as TextView).text.toString())
        // Words 1 and 2 (喜欢) both carry 0x7fffff00, while their neighbours 0 and 3 keep colour 0.
        assertEquals(listOf(0, 0x7fffff00, 0x7fffff00, 0), (0..3).map { a.word(it).bg() })
        // The compound is spoken, not just the tapped character.
        assertEquals("喜欢", tts().lastSpokenText)

        // Dismissing the popup also clears the compound's highlight.
        popup.contentView.performClick()
        assertFalse(popup.isShowing)
        assertEquals(0, a.word(1).bg())
    }

    @Test
    fun theFirstTipOverATranslationSitsAboveItsWord() {
        installDictionaries()
        // Translating from English into Mandarin puts the word views to explain in the destination
        // paragraph, so the first tip belongs over pvDst.
        val t = Translate().also { it.src = "hello"; it.dst = "你好"; it.from = "english"; it.to = "mandarin" }
        val a = Robolectric.buildActivity(ReadActivity::class.java, Intent(app, ReadActivity::class.java).putExtra("translate", t.toJson())).setup().get()
        val tip = await { a.tooltip }.window.contentView
        // A further idle lets the popup and paragraph lay out before positions are read.
        shadowOf(Looper.getMainLooper()).idle()
        val word = a.pv(R.id.pvDst).getChildAt(0)
        // getLocationOnScreen fills x then y, so index 1 is the vertical position of each view.
        val (tipY, wordY) = listOf(tip, word).map { IntArray(2).also(it::getLocationOnScreen)[1] }
        // The tip's bottom edge must be at or above the word's top, and the height check proves
        // the word was actually laid out.
        assertTrue(word.height > 0 && tipY + tip.height <= wordY)
    }

    @Test
    @Config(qualifiers = "w80dp-h400dp") // a narrow screen, so the paragraph runs over four lines and scrolls
    fun readsAloudHighlightingAndScrollingToTheWord() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        // Ten characters on an 80dp-wide screen make several lines, so the scroll view has room to
        // move.
        val a = open("我喜欢吃饭我喜欢吃饭", "I like eating")
        a.findViewById<View>(R.id.btnSrcSpeak).performClick()
        // Idling lets the engine receive the text before lastSpokenText is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("我喜欢吃饭我喜欢吃饭", tts().lastSpokenText)

        // Ranges are end-exclusive: 3 to 5 lights words 3 and 4 (吃饭), and words 2 and 5 stay
        // unlit.
        tts().utteranceProgressListener.onRangeStart("someID", 3, 5, 0)
        assertEquals(listOf(0, 0x7fffff00, 0x7fffff00, 0), (2..5).map { a.word(it).bg() })
        // The view scrolls to the lit word when the next range comes
        tts().utteranceProgressListener.onRangeStart("someID", 5, 6, 0)
        // The scroll is posted, so a second of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A positive top shows word 4 sits below the first line, so an offset equal to it proves
        // the view really scrolled.
        assertTrue(a.word(4).top > 0 && a.findViewById<View>(R.id.svSrc).scrollY == a.word(4).top)
    }

    @Test
    fun togglesBetweenOnePanelAndBoth() {
        val a = open("你好", "hello")
        val toggle = a.findViewById<View>(R.id.btnSrcToggleScreen)
        // One tap hides the destination panel and a second tap restores it.
        toggle.performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.svSrcContainer, R.id.svDstContainer).map { a.findViewById<View>(it).visibility })
        toggle.performClick()
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(R.id.svSrcContainer, R.id.svDstContainer).map { a.findViewById<View>(it).visibility })
    }

    @Test
    fun savesThePanelAsPngAfterAskingForStorage() {
        val a = open("你好", "hello")
        saveAs(a, 1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).lastRequestedPermission.requestedPermissions[0])

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 2003 is the request code the screen answers. The grant is delivered by hand because
        // Robolectric does not call back on its own.
        a.onRequestPermissionsResult(2003, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast reads "Saved " followed by the path, so stripping the prefix yields the file.
        val file = File(ShadowToast.getTextOfLatestToast().removePrefix("Saved "))
        assertTrue(file.parentFile == File(Environment.getExternalStorageDirectory(), "Hello CJK") && file.length() > 0)
        // The saving HUD dialog must be gone once the file is written.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun savesThePanelAsPdf() {
        // Granting up front skips the permission request, so the save runs straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        saveAs(open("你好", "hello"), 0)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        val file = File(ShadowToast.getTextOfLatestToast().removePrefix("Saved "))
        // ISO-8859-1 maps each byte to one character, so the binary image data cannot break the
        // header check.
        assertTrue(file.name.endsWith(".pdf") && file.readText(Charsets.ISO_8859_1).startsWith("%PDF"))
    }

    @Test
    fun closesOnBackgroundSourceOrBack() {
        val bg = open("你好", "hello")
        // The three readers are closed by the dim background, a tap on the source scroll view and
        // Back.
        bg.findViewById<View>(R.id.clBlackAlphaView).performClick()
        val src = open("你好", "hello")
        src.findViewById<View>(R.id.svSrc).performClick()
        val back = open("你好", "hello")
        back.onBackPressed()
        assertTrue(bg.isFinishing && src.isFinishing && back.isFinishing)
    }

    @Test
    fun anEmptyDestinationShowsOnlyTheSource() {
        // With nothing to show, the destination panel is hidden and only the source remains.
        val a = open("你好", "")
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.svSrcContainer, R.id.svDstContainer).map { a.findViewById<View>(it).visibility })
    }

    @Test
    fun aFailedSaveTakesTheHudDown() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A plain file named "Hello CJK" occupies the folder's path, so the save fails. The test
        // then expects the HUD to close with no "Saved" toast.
        File(Environment.getExternalStorageDirectory(), "Hello CJK").apply { parentFile!!.mkdirs(); writeText("not a folder") }
        val a = open("你好", "hello")
        saveAs(a, 1)
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [ShadowPdfDocument::class])
    fun aFailedPdfSaveTakesTheHudDown() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        File(Environment.getExternalStorageDirectory(), "Hello CJK").apply { parentFile!!.mkdirs(); writeText("not a folder") }
        saveAs(open("你好", "hello"), 0)
        // The test passes only if the HUD closes; a HUD left open ends in await's timeout.
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun speechHelpWithoutASettingsScreenKeepsTheAppRunning() {
        val a = open("你好", "hello")
        // A speech engine service in another package, so the help list has an engine to offer.
        val engine = ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "other.tts"; name = "Engine"; applicationInfo = ApplicationInfo() } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine)
        TtsSpeaker.getInstance(app).speak("你好", "mandarin", "Test", a) // no Chinese voice: the help list
        // With checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException. Item 2 passes only if that does not escape the click.
        shadowOf(app).checkActivities(true)
        val list = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvItems)
        list.performItemClick(list.adapter.getView(2, null, list), 2, 2L)
    }

    @Test
    fun closingTheReaderLeavesSpeechWorkingElsewhere() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)
        // The speaker is shared, so the reader on top must not shut down the engine that the
        // reader beneath started.
        open("你好", "hello") // the screen beneath, whose start brought the engine up
        open("你好", "hello").findViewById<View>(R.id.clBlackAlphaView).performClick()
        TtsSpeaker.getInstance(app).speak("谢谢", "mandarin", "Test", app)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("谢谢", tts().lastSpokenText)
    }

    private fun spec(px: Int, mode: Int = View.MeasureSpec.EXACTLY) = View.MeasureSpec.makeMeasureSpec(px, mode)
    /**
     * Adds one plain child per given width, each 50 px tall, then measures with the two specs.
     */
    private fun <T : ViewGroup> T.measured(width: Int, height: Int, vararg children: Int) = apply {
        children.forEach { addView(View(app), ViewGroup.LayoutParams(it, 50)) }
        measure(width, height)
    }

    @Test
    fun wordsFitUpToTheRightPadding() {
        // Left padding 20 out of 220 leaves 200, and the two 100 px children fill it exactly, so
        // they stay on one 50 px line.
        val flow = FlowLayout(app, null).apply { setPadding(20, 0, 0, 0) }.measured(spec(220), spec(0, View.MeasureSpec.UNSPECIFIED), 100, 100)
        assertEquals(50, flow.measuredHeight) // one line
    }

    @Test
    fun aLastWordOnANewLineCountsInTheWidth() {
        // 100 + 150 exceeds the 200 limit, so the 150 px child wraps onto a second line. That line
        // is the widest, so the measured width is 150.
        val flow = FlowLayout(app, null).measured(spec(200, View.MeasureSpec.AT_MOST), spec(0, View.MeasureSpec.UNSPECIFIED), 100, 150)
        assertEquals(150, flow.measuredWidth)
    }

    @Test
    fun theOldFlowLayoutTakesTheExactSizeItIsGiven() {
        // Padding and a 100 px child do not alter the size: exact specs of 300 by 200 are kept as
        // given.
        val flow = FlowLayoutOld(app).apply { setPadding(10, 10, 10, 10) }.measured(spec(300), spec(200), 100)
        assertEquals(300 to 200, flow.measuredWidth to flow.measuredHeight)
    }
}
