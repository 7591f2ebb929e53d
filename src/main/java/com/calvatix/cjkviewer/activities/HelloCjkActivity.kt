package com.calvatix.cjkviewer.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.analytics.Analytics
import app.analytics.Constants.EventNames
import app.analytics.Constants.ParamKeys
import app.dictionary.db.DictionaryDatabases
import app.export.DialogHelper
import app.export.TranslationService
import app.favorites.listeners.LocalesMenuListener
import app.favorites.listeners.TranslateMenuListener
import app.model.Translate
import app.prefs.AppPreferences
import app.speech.VoiceRecognizer
import app.text.util.HudFactory
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.app.AppActivity
import com.calvatix.cjkviewer.activities.custom.views.IConstraintLayout
import com.calvatix.cjkviewer.activities.custom.views.RecordingButton
import com.calvatix.cjkviewer.activities.fragments.LocalesFragment
import com.calvatix.cjkviewer.activities.fragments.MenuFragment
import com.calvatix.cjkviewer.activities.fragments.TranslatingFragment
import com.calvatix.cjkviewer.application.MainApplication
import org.jetbrains.anko.doAsync
import org.json.JSONObject
import java.io.File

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

	// An OCR image comes from the camera (written to imageFile) or the gallery; OcrImageProcessor
	// reads its text in the language code it stores in ocrLanguage (chs, cht, jpn, kor, eng).
	val galleryRequestCode = 3
	val cameraRequestCode = 4
	var imageFile: File? = null
	var ocrLanguage = ""

	// The side whose OCR button was pressed: the image is read in its language ("FromOCR") and the
	// row translates from it.
	private var ocrLeft = true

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
			.replace(R.id.fragmentMenu, MenuFragment())
			.commitNow()

		// The menu button shows and hides the side menu below the header.
		val fragmentMenu = findViewById<View>(R.id.fragmentMenu)
		findViewById<View>(R.id.btnLeftMenu).setOnClickListener {
			fragmentMenu.visibility = if (fragmentMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
		}

		btnLeftLocaleMenu.setOnClickListener { openLocales(true) }
		btnRightLocaleMenu.setOnClickListener { openLocales(false) }
		rbtnLeftRecording.setOnClickListener { startRow(true) }
		rbtnRightRecording.setOnClickListener { startRow(false) }
		rbtnLeftRecording.setOnLongClickListener(RecordingLongClickListener)
		rbtnRightRecording.setOnLongClickListener(RecordingLongClickListenerAlt)
		findViewById<View>(R.id.btnFromOCR).setOnClickListener { chooseOcrSource(true) }
		findViewById<View>(R.id.btnToOCR).setOnClickListener { chooseOcrSource(false) }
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
	override fun onLocaleClick(view: View, position: Int, data: Any) {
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

	/** Adds a row with text from the side given by requestCode (an OCR one: the OCR side) and translates it. */
	fun translateText(requestCode: Int, text: String) {
		val translate = newTranslate(requestCode == leftRequestCode || (requestCode != rightRequestCode && ocrLeft))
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

	/** An OCR button: its side's language is the OCR language; the user takes a photo or picks one. */
	private fun chooseOcrSource(left: Boolean) {
		ocrLeft = left
		AppPreferences.setStringPreference("FromOCR", if (left) AppPreferences.getFromLanguage(this) else AppPreferences.getToLanguageName(this))
		DialogHelper.showChoiceDialog(this, arrayListOf("Camera", "Photo"), "OCR") { _, which -> pickImage(if (which == 0) cameraRequestCode else galleryRequestCode) }
	}

	// The camera needs CAMERA and both need storage for the image files; a missing permission is
	// asked for and a grant comes back here.
	private fun pickImage(requestCode: Int) {
		val permissions = if (requestCode == cameraRequestCode) arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE) else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
		if (permissions.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {
			return ActivityCompat.requestPermissions(this, permissions, requestCode)
		}
		if (requestCode == galleryRequestCode) {
			return startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode)
		}
		imageFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ocr.jpg")
		startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileprovider", imageFile!!)), requestCode)
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) pickImage(requestCode)
	}

	// A photo taken or picked: OcrImageProcessor reads and translates its text in the background
	// behind a HUD.
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK && (requestCode == cameraRequestCode || requestCode == galleryRequestCode)) {
			doAsync(null, OcrImageProcessor(this, requestCode, data?.data, HudFactory.create(this)))
		}
	}

	fun logOcrResult(text: String, source: String, result: String) {
		Analytics.getInstance(MainApplication.appContext).trackEvent("OCR", JSONObject().put(ParamKeys.source, source).put(ParamKeys.type, ocrLanguage).put("Result", result).put("Text", text))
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
	override fun onStartEditing(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onPhonetic(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onCopy(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onTrash(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onSpeak(view: View, position: Int, translations: ArrayList<Translate>) {}
	override fun onFavorite(view: View, position: Int, translations: ArrayList<Translate>) {}
}
