package com.calvatix.cjkviewer.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.analytics.Analytics
import app.analytics.Constants.EventNames
import app.analytics.Constants.ParamKeys
import app.dictionary.db.DictionaryDatabases
import app.export.TranslationService
import app.favorites.listeners.LocalesMenuListener
import app.favorites.listeners.TranslateMenuListener
import app.model.Translate
import app.prefs.AppPreferences
import app.speech.VoiceRecognizer
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.app.AppActivity
import com.calvatix.cjkviewer.activities.custom.views.IConstraintLayout
import com.calvatix.cjkviewer.activities.custom.views.RecordingButton
import com.calvatix.cjkviewer.activities.fragments.LocalesFragment
import com.calvatix.cjkviewer.activities.fragments.TranslatingFragment
import com.calvatix.cjkviewer.application.MainApplication
import org.json.JSONObject

/**
 * The main translate screen: the language header, the list of translations, the side menu and
 * the language chooser, with the recording and OCR buttons at the bottom. The left language is
 * the saved from-language, the right one the to-language; a row started on a side translates from
 * that side's language into the other's.
 */
class HelloCjkActivity : AppActivity(), TranslateMenuListener, LocalesMenuListener {

	lateinit var translatingFragment: TranslatingFragment
	private lateinit var localesFragment: LocalesFragment
	private val contentView by lazy { findViewById<IConstraintLayout>(R.id.contentView) }
	private val fragmentLocales by lazy { findViewById<View>(R.id.fragmentLocales) }
	private val btnLeftLocaleMenu by lazy { findViewById<ImageButton>(R.id.btnLeftLocaleMenu) }
	private val btnRightLocaleMenu by lazy { findViewById<ImageButton>(R.id.btnRightLocaleMenu) }
	private val rbtnLeftRecording by lazy { findViewById<RecordingButton>(R.id.rbtnLeftRecording) }
	private val rbtnRightRecording by lazy { findViewById<RecordingButton>(R.id.rbtnRightRecording) }

	// The side whose language the open chooser sets.
	private var choosingLeft = true

	// translateText translates from the right language for rightRequestCode, else from the left.
	val leftRequestCode = 1
	val rightRequestCode = 2

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_hello_cjk)
		DictionaryDatabases.getInstance(applicationContext)

		translatingFragment = TranslatingFragment()
		translatingFragment.actionListener = this
		localesFragment = LocalesFragment()
		localesFragment.setListener(this)
		supportFragmentManager.beginTransaction()
			.replace(R.id.translatingFragment, translatingFragment)
			.replace(R.id.fragmentLocales, localesFragment)
			.commitNow()

		btnLeftLocaleMenu.setOnClickListener { openLocales(true) }
		btnRightLocaleMenu.setOnClickListener { openLocales(false) }
		rbtnLeftRecording.setOnClickListener { startRow(true) }
		rbtnRightRecording.setOnClickListener { startRow(false) }
		rbtnLeftRecording.setOnLongClickListener(RecordingLongClickListener)
		rbtnRightRecording.setOnLongClickListener(RecordingLongClickListenerAlt)
		showLanguages()

		// The recognizer answers with its supported languages; LanguageDetailsChecker keeps the
		// Cantonese one.
		sendOrderedBroadcast(Intent(RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS), null,
			LanguageDetailsChecker(), null, Activity.RESULT_OK, null, null)
	}

	private fun showLanguages() {
		btnLeftLocaleMenu.setImageDrawable(AppPreferences.getFlagDrawable(AppPreferences.getFromLanguage(this)))
		btnRightLocaleMenu.setImageDrawable(AppPreferences.getFlagDrawable(AppPreferences.getToLanguageName(this)))
		rbtnLeftRecording.setDrawable(AppPreferences.getFlagDrawable(AppPreferences.getFromLanguage(this))!!)
		rbtnRightRecording.setDrawable(AppPreferences.getFlagDrawable(AppPreferences.getToLanguageName(this))!!)
	}

	private fun openLocales(left: Boolean) {
		choosingLeft = left
		val from = AppPreferences.getFromLanguage(this)
		val to = AppPreferences.getToLanguageName(this)
		localesFragment.setChooserTitle(if (left) from else to, if (left) to else from, left)
		fragmentLocales.visibility = View.VISIBLE
	}

	// A chooser row: the language of the side it was opened for.
	override fun onItemClick2(view: View, position: Int, data: Any) {
		if (choosingLeft) AppPreferences.setFromLanguage(this, data as String) else AppPreferences.setToLanguage(this, data as String)
		showLanguages()
		fragmentLocales.visibility = View.GONE
	}

	override fun onLocalesCloseClick(view: View) {
		fragmentLocales.visibility = View.GONE
	}

	private fun newTranslate(left: Boolean): Translate {
		val leftLanguage = AppPreferences.getFromLanguage(this).lowercase()
		val rightLanguage = AppPreferences.getToLanguageName(this).lowercase()
		val translate = Translate()
		translate.position = if (left) "left" else "right"
		translate.from = if (left) leftLanguage else rightLanguage
		translate.to = if (left) rightLanguage else leftLanguage
		return translate
	}

	private fun addRow(translate: Translate) {
		translatingFragment.translates.add(translate)
		translatingFragment.translatingAdapter.notifyItemInserted(translatingFragment.translates.size - 1)
		translatingFragment.getEmptyView().visibility = View.GONE
		translatingFragment.recyclerView.scrollToPosition(translatingFragment.translates.size - 1)
	}

	/**
	 * A recording button: with recording blocked (typed input) an empty row that opens for typing;
	 * else a listening row that the recognizer fills in that side's language.
	 */
	private fun startRow(left: Boolean) {
		val translate = newTranslate(left)
		if (AppPreferences.isRecordingBlocked()) {
			translate.isFavorite = true
			addRow(translate)
			return
		}
		val button = if (left) rbtnLeftRecording else rbtnRightRecording
		translate.isPlaying = true
		addRow(translate)
		button.isSelected = true
		VoiceRecognizer.getInstance(applicationContext).startListening(AppPreferences.toLocale(translate.from), object : RecognitionListener {
			override fun onReadyForSpeech(params: Bundle?) {}
			override fun onBeginningOfSpeech() {}
			override fun onRmsChanged(rmsdB: Float) {
				button.animateScale(1f + rmsdB.coerceIn(0f, 10f) / 10f)
			}
			override fun onBufferReceived(buffer: ByteArray?) {}
			override fun onEndOfSpeech() {
				button.post(ResetRecordingButtonRunnable(button))
			}
			override fun onError(error: Int) {
				button.isSelected = false
				button.post(ResetRecordingButtonRunnable(button))
				translate.isPlaying = false
				translatingFragment.translatingAdapter.notifyDataSetChanged()
			}
			override fun onResults(results: Bundle?) {
				val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
				if (text == null) return onError(SpeechRecognizer.ERROR_NO_MATCH)
				button.isSelected = false
				translate.isPlaying = false
				translate.src = text
				translate(translate)
			}
			override fun onPartialResults(partialResults: Bundle?) {}
			override fun onEvent(eventType: Int, params: Bundle?) {}
		})
	}

	/** Adds a row with text from the side given by requestCode and translates it. */
	fun translateText(requestCode: Int, text: String) {
		val translate = newTranslate(requestCode != rightRequestCode)
		translate.src = text
		addRow(translate)
		translate(translate)
	}

	// Sends the row's text to the translation server; touch stays blocked until TranslationCallback
	// has put the answer in.
	private fun translate(translate: Translate) {
		translate.dst = ""
		translate.srcPhonetic = ""
		translate.dstPhonetic = ""
		translate.isLoaded = true
		translatingFragment.translatingAdapter.notifyDataSetChanged()
		contentView.touchEnabled = false
		TranslationService.translate(translate.src, translate.from, translate.to, TranslationCallback(this, translate))
	}

	fun trackTranslateEvent(translate: Translate, api: String?) {
		val analytics = Analytics.getInstance(MainApplication.appContext)
		analytics.incrementCount(EventNames.translateCount)
		analytics.incrementCount("Translate${translate.from.replaceFirstChar { it.uppercase() }}Count")
		analytics.trackEvent("Translate", JSONObject().put(ParamKeys.provider, AppPreferences.getTranslatorName(api)).put(ParamKeys.type, translate.type))
	}

	// IME Done on a row's input: translate its text again.
	override fun onEdit(view: View, position: Int, translations: ArrayList<Translate>) {
		val translate = translations.getOrNull(position) ?: return
		translate.src = (view as TextView).text.toString()
		translate(translate)
	}

	// The fragment and the adapter do the other row actions themselves.
	override fun onTranslate(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onSpeak(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onCopy(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onShare(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onFavorite(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onDelete(view: View, position: Int, translations: ArrayList<Translate>) {}
}
