package com.calvatix.cjkviewer

import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.export.StorageUtils
import app.model.result.TranslateResult
import app.prefs.AppPreferences
import app.speech.VoiceRecognizer
import com.calvatix.cjkviewer.activities.HelloCjkActivity
import com.calvatix.cjkviewer.activities.custom.views.IConstraintLayout
import com.calvatix.cjkviewer.application.MainApplication
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowTextToSpeech
import standin.TranslationServer
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TranslateScreenTest {
    private lateinit var server: HttpServer
    private val ctx: Context get() = MainApplication.appContext

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, read back from the server's address.
        server = TranslationServer.start(0)
        AppPreferences.setStringPreference("TranslationServer", "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() = server.stop(0)

    private fun start() = Robolectric.buildActivity(HelloCjkActivity::class.java, Intent(ctx, HelloCjkActivity::class.java)).setup().get()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Same as waitFor elsewhere: false becomes null so await keeps idling.
     */
    private fun until(check: () -> Boolean) = await { if (check()) true else null }
    /**
     * The view holder exists only once the list has laid out position 0; before that the !! fails.
     */
    private fun row(a: HelloCjkActivity) = a.translatingFragment.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
    /**
     * Submitting uses the done action, as the keyboard would, rather than a button.
     */
    private fun done(a: HelloCjkActivity, text: String) = row(a).findViewById<EditText>(R.id.etInput).run { setText(text); onEditorAction(EditorInfo.IME_ACTION_DONE) }

    @Test
    fun typedTextIsTranslatedIntoTheRow() {
        // In Manual mode the left recording button opens a typing row instead of listening.
        AppPreferences.setStringPreference("InputType", "Manual")
        AppPreferences.setToLanguage(ctx, "Korean")
        val a = start()
        a.findViewById<View>(R.id.rbtnLeftRecording).performClick()
        idle()
        done(a, "Hello friend")
        val content = a.findViewById<IConstraintLayout>(R.id.contentView)
        // Touch is off while the request is in flight and is restored when it ends, which is what
        // the waits below poll.
        assertFalse(content.touchEnabled)
        // A reference to the first translation is kept, so its fields can be checked after the
        // later requests.
        val t = a.translatingFragment.translates[0]
        until { content.touchEnabled }
        assertEquals("안녕하세요 친구", row(a).findViewById<TextView>(R.id.tvTranslation).text.toString())
        // The Korean result comes with a romanized reading.
        assertTrue(t.dstPhonetic.contains("nyeong"))
        // Each finished translation is also appended to translations.txt in the app data folder.
        assertTrue(File(StorageUtils.getAppDataDir(), "translations.txt").readText().contains("안녕하세요 친구"))
        AppPreferences.setToLanguage(ctx, "Mandarin") // every character the server answers has its reading
        a.translateText(a.leftRequestCode, "thank you teacher")
        until { content.touchEnabled }
        assertEquals("xiè xiè lǎo shī", a.translatingFragment.translates.last().dstPhonetic.trim())

        // Once the server is stopped the request fails; touch still comes back, and the
        // translation is left empty.
        server.stop(0) // no answer: an empty translation, no crash
        done(a, "friend")
        until { content.touchEnabled }
        assertEquals("", t.dst)
    }

    @Test
    fun spokenTextIsTranslated() {
        // Answers the speech language query with a supported list. From it the screen picks
        // "yue-Hant-HK" as the Hong Kong locale.
        ctx.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) = setResultExtras(Bundle().apply {
                putStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, arrayListOf("en-US", "yue-Hant-HK"))
            })
        }, IntentFilter(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS))
        AppPreferences.setToLanguage(ctx, "Korean")
        val a = start()
        idle()
        assertEquals("yue-Hant-HK", AppPreferences.getDeviceLocaleHk(ctx))

        a.findViewById<View>(R.id.rbtnRightRecording).performClick()
        val recognizer = shadowOf(VoiceRecognizer.getInstance(ctx).recognizer)
        // The right button listens in the right-hand language, Korean, so the intent asks for
        // "ko".
        assertEquals("ko", recognizer.lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        // A recognized phrase goes straight to translation, into the first row.
        recognizer.triggerOnResults(Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("안녕하세요 친구")) })
        until { a.translatingFragment.translates[0].dst == "hello friend" }
    }

    @Test
    fun headerButtonsChooseTheLanguages() {
        val a = start()
        val chooser = a.findViewById<View>(R.id.fragmentLocales)
        a.findViewById<View>(R.id.btnLeftLocaleMenu).performClick()
        idle()
        assertEquals(View.VISIBLE, chooser.visibility)
        assertEquals("Choose the left language", a.findViewById<TextView>(R.id.tvTitleLocales).text.toString())
        val rows = a.findViewById<RecyclerView>(R.id.rvLocales)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTitle).text == "Japanese" }.performClick()
        assertEquals("Japanese", AppPreferences.getFromLanguage(ctx))
        // The header button shows the chosen language's flag.
        assertEquals(R.drawable.japan, shadowOf(a.findViewById<android.widget.ImageButton>(R.id.btnLeftLocaleMenu).drawable).createdFromResId)
        assertEquals(View.GONE, chooser.visibility)

        a.findViewById<View>(R.id.btnRightLocaleMenu).performClick()
        assertEquals("Choose the right language", a.findViewById<TextView>(R.id.tvTitleLocales).text.toString())
        a.findViewById<View>(R.id.btnClose).performClick()
        assertEquals(View.GONE, chooser.visibility)
    }

    @Test
    fun aLocaleRowTappedBeforeTheListIsLaidOutAgainIsIgnored() {
        val a = start()
        a.findViewById<View>(R.id.btnLeftLocaleMenu).performClick()
        idle()
        a.findViewById<View>(R.id.btnRightLocaleMenu).performClick() // the rows are rebound, not yet laid out
        a.findViewById<RecyclerView>(R.id.rvLocales).getChildAt(0).performClick()
        // The stale tap is ignored, so the chooser stays open.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.fragmentLocales).visibility)
    }

    @Test
    fun aMemoryEngineAnswerIsRead() {
        // Both a main answer and a match are present; translatedText is the one used, and the
        // engine is reported as "memory".
        val r = TranslateResult("""{"responseData":{"translatedText":"hello"},"matches":[{"translation":"hi"}]}""")
        assertEquals("hello" to "memory", r.translate(ctx) to r.engineKey)
    }

    @Test
    fun rowActions() {
        AppPreferences.setToLanguage(ctx, "Korean")
        val a = start()
        a.translateText(a.leftRequestCode, "hello")
        // Waiting for the row to be shown as well means its buttons can be clicked.
        until { a.translatingFragment.translates[0].dst == "안녕하세요" && row(a).isShown }
        row(a).performClick()
        idle()
        // Idles after each tap so the dialogs and activity starts it causes are visible to the
        // checks.
        fun tap(id: Int) = row(a).findViewById<View>(id).performClick().also { idle() }

        tap(R.id.btnFavorite)
        assertTrue(row(a).findViewById<View>(R.id.btnFavorite).isSelected)
        // Favouriting writes the translation to favorites.txt.
        assertEquals("안녕하세요", StorageUtils.loadTranslationStore("favorites.txt").favorites[0].dst)

        tap(R.id.btnCopy)
        // Item 1 of the copy list puts the translated text on the clipboard.
        shadowOf(ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.lvItems)).performItemClick(1)
        assertEquals("안녕하세요", a.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        ShadowTextToSpeech.addLanguageAvailability(Locale.KOREAN)
        tap(R.id.btnSpeak)
        assertEquals("안녕하세요", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

        tap(R.id.btnPhonetic)
        // The phonetic button opens the reader screen.
        assertEquals("com.calvatix.cjkviewer.activities.ReadActivity", shadowOf(a).nextStartedActivity.component!!.className)

        // Editing the right side and submitting replaces the first translation with a new one.
        tap(R.id.btnRightEdit)
        done(a, "friend")
        until { a.translatingFragment.translates[0].dst == "친구" }

        // Deleting the only row empties the list and shows the empty text.
        tap(R.id.btnTrash)
        assertTrue(a.translatingFragment.translates.isEmpty())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
