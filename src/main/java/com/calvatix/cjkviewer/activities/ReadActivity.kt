/*
 * Shows a translation as two stacked paragraph panels, source and destination, built from a JSON
 * intent extra. Tapping a word looks it up off the UI thread and then tints the matched words,
 * speaks them and replaces the single shared tooltip; Korean goes through showKoreanWordInfo and
 * every other language through showWordMeaning. Reading a whole panel aloud depends on
 * currentParagraphView, currentScrollView and currentWord, which the speak handlers set before
 * speech starts so the utterance listener knows which panel to highlight and scroll. Saving a
 * panel records its layout in pendingSaveLayout, so onRequestPermissionsResult can repeat the save
 * once storage access is granted.
 */
package com.calvatix.cjkviewer.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.calvatix.cjkviewer.R
import com.calvatix.cjkviewer.activities.custom.views.CircleCardView
import app.analytics.Constants
import app.analytics.Analytics
import com.calvatix.cjkviewer.application.MainApplication
import com.calvatix.cjkviewer.customviews.ParagraphView
import com.calvatix.cjkviewer.customviews.RomanizeWordView
import app.dictionary.CantoneseDatabase
import app.dictionary.DictionaryDatabase2
import app.dictionary.KoreanDatabase
import app.dictionary.db.CompoundWordMatcher
import app.dictionary.db.DictionaryDatabases
import app.favorites.listeners.ParagraphClickListener
import app.speech.TtsSpeaker
import app.text.util.HudFactory
import app.text.util.WordViewUtils
import app.popup.PopupCallback
import app.popup.PopupDismissListener
import app.popup.PopupItem
import app.model.Translate
import app.model.Word
import app.translate.dictionary.WordDefinitions
import app.prefs.AppPreferences
import app.export.DialogHelper
import app.export.DimenUtils
import app.export.StorageUtils
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.withAlpha
import org.json.JSONObject

class ReadActivity : FragmentActivity() {

    /**
     * Posts the delayed second dismissal of a replaced tooltip. Built with the no-argument
     * constructor, it uses the looper of the thread that creates the activity.
     */
    val handler = Handler()
    /**
     * The one popup on screen, whether the click tip or a definition; each new popup first
     * dismisses the one held here, then takes its place.
     */
    var tooltip: PopupItem? = null
    /**
     * Word whose top the reading scroll follows; cleared at each read-aloud start so the first
     * range callback does not scroll.
     */
    var currentWord: RomanizeWordView? = null
    /**
     * Scroll view of the panel being read aloud, set by onSrcSpeakClick or onDstSpeakClick before
     * speaking.
     */
    private var currentScrollView: ScrollView? = null
    /**
     * Panel walked by the utterance callbacks; it must be non-null before any callback arrives,
     * since they dereference it with !!.
     */
    private var currentParagraphView: ParagraphView? = null

    //저장버튼 눌렸을때 여기다 저장을 함. onRequestPermissionsResult 함수에서 다시 꺼내씀.
    private var pendingSaveLayout: LinearLayout? = null

    /**
     * Stays an empty default when the extra is missing or empty, leaving both panels unfilled.
     */
    private var translation = Translate()

    // Returns true when the storage permission is missing and a dialog asking for it was shown
    fun requestStoragePermission(requestCode: Int): Boolean {
        // Request code 2002 picks the PDF message, and any other code (saveAs passes 2003) picks
        // the PNG one. Returning true makes the caller abandon this save; the grant result later
        // re-runs it under the same code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            val message = if (requestCode == 2002) {
                DialogHelper.pdfStorageMessage
            } else {
                DialogHelper.pngStorageMessage
            }
            // The system permission prompt is raised only from the button the dialog reports as
            // BUTTON_NEGATIVE; the other button closes the dialog without requesting anything.
            DialogHelper.showTwoButtonDialog(this, message, "Ok", "Don't Allow", DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    ActivityCompat.requestPermissions(this@ReadActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
                }
            })
            return true
        }
        return false
    }

    override fun finish() {
        super.finish()
        // Speech is stopped whenever the screen finishes and the engine gets back its own
        // listener; the engine is app-wide, so it stays up. The stay animation keeps the screen
        // from sliding out.
        TtsSpeaker.getInstance(this).stopSpeaking()
        TtsSpeaker.getInstance(this).setUtteranceListener(TtsSpeaker.SpeechUtteranceListener())
        // Called after finish so the stay animation replaces the default exit transition.
        overridePendingTransition(R.anim.stay, R.anim.stay)
    }

    /**
     * Tapping the dimmed backdrop closes the screen through finish, which also stops any speech.
     */
    fun onBlackAlphaViewClick(view: View) {
        finish()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Back closes the screen with the same stay animation that finish uses.
        overridePendingTransition(R.anim.stay, R.anim.stay)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_read)

        // Counts every opening of this screen under one analytics key.
        Analytics.getInstance(MainApplication.appContext).incrementCount("ReadPage")

        val clBlackAlphaView = findViewById<ConstraintLayout>(R.id.clBlackAlphaView)

        val pvSrc = findViewById<ParagraphView>(R.id.pvSrc)
        val pvDst = findViewById<ParagraphView>(R.id.pvDst)

        // The extra is a JSON string; when it is null or empty, no text, listeners or panel choice
        // is applied.
        val translateJson = intent.getStringExtra("translate")

        translateJson?.let {
            if (translateJson.isNotEmpty()) {
                translation = Translate.parse(translateJson)
                // Both callbacks are registered before addRomanizedText so they are in place while
                // text is added; each may show the one-time click tip on its own panel.
                pvSrc.setOnFinishAddingRomanizeTextListener(object : ParagraphClickListener {
                    override fun onParagraphClick(paragraphView: ParagraphView) {
                        showClickTipTooltip(pvSrc, translation.from, Gravity.BOTTOM)
                    }
                })

                pvDst.setOnFinishAddingRomanizeTextListener(object : ParagraphClickListener {
                    override fun onParagraphClick(paragraphView: ParagraphView) {
                        showClickTipTooltip(pvDst, translation.to, Gravity.TOP)
                    }
                })

                // Both panels use half-alpha text colours: 0.5f * 255 = 127.5, truncated to 127.
                pvSrc.addRomanizedText(translation.from, translation.src, ContextCompat.getColor(MainApplication.appContext, R.color.appBlackColor).withAlpha((0.5f * 255).toInt()))
                pvDst.addRomanizedText(translation.to, translation.dst, ContextCompat.getColor(MainApplication.appContext, R.color.appWhiteColor).withAlpha((0.5f * 255).toInt()))
                // Taps on words in either panel go to onWordClicked, which works out the panel and
                // language again from the view.
                pvSrc.setOnWordClickListener(View.OnClickListener { view -> onWordClicked(view) })
                pvDst.setOnWordClickListener(View.OnClickListener { view -> onWordClicked(view) })

                // With one side empty only the other panel is shown; e.g. src "" gives
                // showPanel(false). If both are empty the src check wins and the destination panel
                // is shown.
                if (translation.src.isEmpty()) {
                    showPanel(false)
                } else if (translation.dst.isEmpty()) {
                    showPanel(true)
                }
                // A phonetic translation always shows the source panel alone and hides the toggle
                // and share controls, overriding the choice above.
                if (translation.type == "phonetic") {
                    showPanel(true)
                    findViewById<ImageButton>(R.id.btnSrcToggleScreen).visibility = View.GONE
                    findViewById<CircleCardView>(R.id.btnDstShareCircleContainer).visibility = View.GONE
                }
            }
        }

        val svSrc = findViewById<ScrollView>(R.id.svSrc)
        // A tap on the source scroll view itself, outside any word, closes the screen.
        svSrc.setOnClickListener(View.OnClickListener { finish() })

        // Installs the highlighting listener at once; the speak handlers install it again because
        // word taps clear it.
        registerSpeechListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The speaker is only fetched here; speech is stopped in finish, not here.
        TtsSpeaker.getInstance(this)
    }

    // The position argument is not used; the tooltip side follows the paragraph it belongs to
    fun showClickTipTooltip(paragraphView: ParagraphView, language: String, position: Int) {
        // Reports the language with its first letter title-cased by the default locale, e.g.
        // "mandarin" becomes "Mandarin".
        val properties = JSONObject()
        properties.put("Type", language.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() })
        properties.put("Source", "ReadPage")
        Analytics.getInstance(MainApplication.appContext).trackEvent("WordClicked", properties)

        // The tip appears at most once per install: only while the stored flag is false, only for
        // the three Chinese language values, and only when the panel has children to anchor to.
        val wordClickTip = AppPreferences.getBooleanPreference("WordClickTip", false)
        val needShowTip = !wordClickTip && (language == "chinese" || language == "mandarin" || language == "cantonese") && paragraphView.childCount > 0
        if (needShowTip) {
            // The tip is anchored to the panel's first word view.
            val view = paragraphView.getChildAt(0)
            var pos = Gravity.TOP

            var textColor = Color.WHITE
            var opaqueBorderColor = ContextCompat.getColor(this, R.color.appBlackColor)
            var borderColor = opaqueBorderColor.withAlpha((0.75f * 255).toInt())
            // In the source panel the tip sits below the word, with gray text and a white border;
            // elsewhere it sits above, with white text and a black border. Both borders use alpha
            // 0.75f * 255 = 191.
            if (paragraphView == findViewById<ParagraphView>(R.id.pvSrc)) {
                pos = Gravity.BOTTOM
                textColor = Color.GRAY
                opaqueBorderColor = ContextCompat.getColor(this, R.color.appWhiteColor)
                borderColor = opaqueBorderColor.withAlpha((0.75f * 255).toInt())
            }

            // The flag is stored before the popup is built, so later callbacks never show the tip
            // again, even if showing this one fails.
            AppPreferences.setBooleanPreference("WordClickTip", true)

            val builder = PopupItem.Builder(view)
            builder.setFont(ResourcesCompat.getFont(MainApplication.appContext, R.font.app_regular_font))
            builder.setWidth(DimenUtils.dpToPx(200f).toInt())
            builder.setText("Click the Chinese characters to learn the meaning")
            builder.setTextColor(textColor)
            builder.setBackgroundColor(Color.BLACK)
            builder.setBorderColor(borderColor)
            builder.setPosition(pos)
            builder.setPadding(4)
            builder.setMargin(DimenUtils.dpToPx(8f).toInt())
            builder.setRadius(DimenUtils.dpToPx(5f))
            builder.setShadow(true)
            // Tapping the tip closes it; its dismiss listener does nothing, because the tip tints
            // no words.
            builder.setDismissCallback(PopupCallback { it.dismiss() })
            builder.setDismissListener(object : PopupDismissListener {
                override fun onDismiss() {

                }
            })
            tooltip = builder.show()
        }
    }

    /**
     * True gives yellow at alpha 127, used on the source panel; false gives black at alpha 38
     * (0.15f * 255 = 38.25). The same colours drive both tap highlights and read-aloud highlights.
     */
    fun getHighlightColor(isChinese: Boolean): Int {
        // 폰트 컬러의 알파 값을 적용한 색상 코드
        return if (isChinese) {
            Color.YELLOW.withAlpha((0.5f * 255).toInt())
        } else {
            Color.BLACK.withAlpha((0.15f * 255).toInt())
        }
    }

    private fun onWordClicked(view: View) {
        // Word views sit three levels below their scroll view. The ancestor at that depth picks
        // the source language; any other position falls back to the destination language.
        var lang = translation.to
        if (view.parent.parent.parent == findViewById<ScrollView>(R.id.svSrc))
            lang = translation.from

        val analytics = Analytics.getInstance(MainApplication.appContext)
        // Each tap is counted once in total and once per language. Any value not listed, such as
        // "chinese", is counted as English.
        analytics.incrementCount(Constants.EventNames.wordClickCount)
        when (lang) {
            "cantonese" -> analytics.incrementCount(Constants.EventNames.wordClickCantoneseCount)
            "korean" -> analytics.incrementCount(Constants.EventNames.wordClickKoreanCount)
            "mandarin" -> analytics.incrementCount(Constants.EventNames.wordClickMandarinCount)
            "japanese" -> analytics.incrementCount(Constants.EventNames.wordClickJapaneseCount)
            else -> analytics.incrementCount(Constants.EventNames.wordClickEnglishCount)
        }

        // Korean uses the Korean dictionary and question-ending handling; every other language,
        // English included, goes to the Chinese/Cantonese lookup.
        if (lang == "korean") {
            showKoreanWordInfo(view)
        } else {
            showWordMeaning(view)
        }
    }

    fun showWordMeaning(clickedView: View) {

        // Called only for its effect; the returned instance is discarded.
        DictionaryDatabases.getInstance(MainApplication.appContext)

        // Taps on anything but a word view are ignored.
        if (clickedView !is RomanizeWordView) return

        // Matching and dictionary lookups run on a background thread; view and popup work happens
        // only inside uiThread.
        doAsync {
            var selectedWords = CompoundWordMatcher.findMatches(clickedView)
            // Fall back to the following words when no longer compound was found before the clicked word
            if (selectedWords.size <= 1) {
                // Replaces the first result only when the Chinese match is strictly longer. For
                // example, 1 word against 3 takes the 3, while 1 against 1 keeps the original.
                val tempNextWords = CompoundWordMatcher.findChineseMatches(clickedView)
                if (tempNextWords.size > selectedWords.size) {
                    selectedWords = tempNextWords
                }
            }

            // An empty match falls back to the clicked word alone, so concatText and
            // selectedWords.last() always have at least one element.
            if (selectedWords.size == 0)
                selectedWords.add(clickedView)

            val lookupWord = CompoundWordMatcher.concatText(selectedWords)

            // Lookups stop at the first non-null result: Cantonese dictionary, then an exact
            // match, then lookupWord with 100, then the first searchMatch hit. If all four miss,
            // nothing is shown.
            var wordTranslated: Word? = CantoneseDatabase.getInstance().lookupWord(lookupWord)

            if (wordTranslated == null) {
                wordTranslated = DictionaryDatabase2.getInstance().lookupExact(lookupWord)
                if (wordTranslated == null) {
                    wordTranslated = DictionaryDatabase2.getInstance().lookupWord(lookupWord, 100)
                    if (wordTranslated == null)
                        wordTranslated = DictionaryDatabase2.getInstance().searchMatch(lookupWord).firstOrNull()
                }
            }

            //선택된 단어의 의미가 없으면 메뉴를 표시하지 않는다.
            wordTranslated?.let { word ->
                if (word.definitionBody.isNotEmpty()) {
                    // Only a word with a non-empty definition reaches this block, so a miss leaves
                    // the current tooltip and highlights untouched.
                    uiThread {
                        var bgHighlightColor = getHighlightColor(false)
                        var borderColor = ContextCompat.getColor(this@ReadActivity, R.color.appBlackColor).withAlpha((0.75f * 255).toInt())

                        var textColor = Color.WHITE
                        var gravity = Gravity.TOP
                        // Clears the paragraph listener so that pronouncing the tapped word does
                        // not run the read-aloud highlighting; the speak handlers register it
                        // again.
                        TtsSpeaker.getInstance(this@ReadActivity).setUtteranceListener(null)
                        // Word views are direct children of their ParagraphView. A source word
                        // gets gray text, a white border, a yellow highlight, a popup below, and
                        // speech in the source language; any other word keeps the defaults and is
                        // spoken in the destination language.
                        if (clickedView.parent == findViewById<ParagraphView>(R.id.pvSrc)) {
                            //글씨는 회색, 배경은 흰색
                            textColor = Color.GRAY
                            borderColor = ContextCompat.getColor(this@ReadActivity, R.color.appWhiteColor).withAlpha((0.75f * 255).toInt())

                            bgHighlightColor = getHighlightColor(true)

                            gravity = Gravity.BOTTOM


                            TtsSpeaker.getInstance(this@ReadActivity).speak(word.kanji, translation.from, "ReadPage", this@ReadActivity)
                        } else {
                            TtsSpeaker.getInstance(this@ReadActivity).speak(word.kanji, translation.to, "ReadPage", this@ReadActivity)
                        }

                        // Captured in a local so the delayed block acts on the old popup, even
                        // after tooltip is reassigned below.
                        val popupItem = tooltip
                        // The old popup's own listener runs on this first dismiss and clears its
                        // words' tint.
                        popupItem?.dismiss()
                        // Half a second later the old popup is dismissed again under an empty
                        // listener, so a second callback cannot clear the tint just applied to the
                        // new words.
                        handler.postDelayed({
                            popupItem?.setDismissListener(PopupDismissListener { })
                            popupItem?.dismiss()
                        }, 500L)

                        // The tint stays until this popup's dismiss listener resets the linked
                        // words from the last selected one to transparent.
                        WordViewUtils.tintWordViews(selectedWords, bgHighlightColor)

                        val builder = PopupItem.Builder(clickedView)
                        builder.setFont(ResourcesCompat.getFont(MainApplication.appContext, R.font.app_regular_font))
                        builder.setWidth(DimenUtils.dpToPx(200f).toInt())
                        builder.setText(word.definitionBody)
                        builder.setTextColor(textColor)
                        builder.setBackgroundColor(Color.BLACK)
                        builder.setBorderColor(borderColor)
                        builder.setPosition(gravity)
                        builder.setPadding(4)
                        builder.setMargin(DimenUtils.dpToPx(8f).toInt())
                        builder.setRadius(DimenUtils.dpToPx(5f))
                        builder.setShadow(true)
                        builder.setDismissCallback(PopupCallback { it.dismiss() })

                        builder.setDismissListener(object : PopupDismissListener {
                            override fun onDismiss() {
                                WordViewUtils.tintLinkedWordViews(selectedWords.last(), ContextCompat.getColor(MainApplication.appContext, R.color.appTransparentColor))
                            }
                        })
                        // Stored so that the next tap, or a delayed dismissal, can find and close
                        // this popup.
                        tooltip = builder.show()
                    }
                }
            }
        }
    }

    fun showKoreanWordInfo(clickedView: View) {

        // Called only for its effect; the returned instance is discarded.
        DictionaryDatabases.getInstance(MainApplication.appContext)

        if (clickedView !is RomanizeWordView) return

        doAsync {
            // Unlike showWordMeaning there is no fallback here, so compoundWords may be empty.
            val compoundWords = CompoundWordMatcher.findCompounds(clickedView)
            var lookupWord = CompoundWordMatcher.concatText(compoundWords)
            var isQuestion = false
            var questionEnding = ""
            // A question ending is looked up without it and explained in the tooltip
            if (compoundWords.isNotEmpty()) {
                // The question path needs the last compound word to carry a non-empty altForm and
                // the joined text to end with the question ending. When both hold, the lookup uses
                // the alternate text of the words.
                val altForm = compoundWords[compoundWords.count() - 1].altForm
                if (altForm.length > 0 && lookupWord.endsWith("\uae4c")) {
                    lookupWord = CompoundWordMatcher.concatAltText(compoundWords)
                    isQuestion = true
                    questionEnding = "\uae4c"
                }
            }

            // When the compound lookup misses, the clicked word's own text is tried alone.
            var wordTranslated: WordDefinitions? = KoreanDatabase.getInstance().lookupWord(lookupWord)
            if (wordTranslated == null) {
                wordTranslated = KoreanDatabase.getInstance().lookupWord(clickedView.wordText)
            }

            val definitions = wordTranslated
            // Nothing is shown unless there is at least one definition.
            if (definitions != null && !definitions.definitions.isEmpty()) {
                uiThread {
                    var bgHighlightColor = getHighlightColor(false)
                    var borderColor = ContextCompat.getColor(this@ReadActivity, R.color.appBlackColor).withAlpha((0.75f * 255).toInt())

                    TtsSpeaker.getInstance(this@ReadActivity).setUtteranceListener(null)
                    // Definitions are joined and lower-cased with the default locale. A question
                    // result then reads "question form (<ending>?) of <lookup word>", followed by
                    // a newline and the definitions.
                    var meaning = definitions.joinDefinitions().lowercase(Locale.getDefault())
                    var speakText = definitions.word
                    if (isQuestion) {
                        meaning = "question form ($questionEnding?) of $lookupWord\n$meaning"
                        // The question form is spoken as written, with its ending, rather than as
                        // the alternate text used for lookup.
                        speakText = CompoundWordMatcher.concatText(compoundWords)
                    }

                    var textColor = Color.WHITE
                    var gravity = Gravity.TOP
                    // Same rule as in showWordMeaning: source-panel words get gray text, a white
                    // border, a yellow highlight and a popup below; other words keep the defaults.
                    if (clickedView.parent == findViewById<ParagraphView>(R.id.pvSrc)) {
                        //글씨는 회색, 배경은 흰색
                        textColor = Color.GRAY
                        borderColor = ContextCompat.getColor(this@ReadActivity, R.color.appWhiteColor).withAlpha((0.75f * 255).toInt())

                        bgHighlightColor = getHighlightColor(true)

                        gravity = Gravity.BOTTOM


                        TtsSpeaker.getInstance(this@ReadActivity).speak(speakText, translation.from, "ReadPage", this@ReadActivity)
                    } else {
                        TtsSpeaker.getInstance(this@ReadActivity).speak(speakText, translation.to, "ReadPage", this@ReadActivity)
                    }

                    // The old popup is dismissed now and again after 500 ms under an empty
                    // listener, as in showWordMeaning, so its reset cannot undo the new tint.
                    val popupItem = tooltip
                    popupItem?.dismiss()
                    handler.postDelayed({
                        popupItem?.setDismissListener(PopupDismissListener { })
                        popupItem?.dismiss()
                    }, 500L)

                    // Tints the words the lookup was built from; the dismiss listener below clears
                    // them from the last one.
                    WordViewUtils.tintWordViews(compoundWords, bgHighlightColor)

                    val builder = PopupItem.Builder(clickedView)
                    builder.setFont(ResourcesCompat.getFont(MainApplication.appContext, R.font.app_regular_font))
                    builder.setWidth(DimenUtils.dpToPx(200f).toInt())
                    builder.setText(meaning)
                    builder.setTextColor(textColor)
                    builder.setBackgroundColor(Color.BLACK)
                    builder.setBorderColor(borderColor)
                    builder.setPosition(gravity)
                    builder.setPadding(4)
                    builder.setMargin(DimenUtils.dpToPx(8f).toInt())
                    builder.setRadius(DimenUtils.dpToPx(5f))
                    builder.setShadow(true)
                    builder.setDismissCallback(PopupCallback { it.dismiss() })

                    builder.setDismissListener(object : PopupDismissListener {
                        override fun onDismiss() {
                            WordViewUtils.tintLinkedWordViews(compoundWords.last(), ContextCompat.getColor(MainApplication.appContext, R.color.appTransparentColor))
                        }
                    })
                    // Kept as the shared tooltip, so the next tap or a delayed dismissal can close
                    // it.
                    tooltip = builder.show()
                }
            }
        }
    }

    fun registerSpeechListener() {
        // Replaces any listener on the speaker; word taps set it to null, and finish installs the
        // speaker's default one.
        TtsSpeaker.getInstance(this).setUtteranceListener(object : UtteranceProgressListener() {
            override fun onBeginSynthesis(utteranceId: String?, sampleRateInHz: Int, audioFormat: Int, channelCount: Int) {
                super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount)
                Log.e("SpeechUtteranceListener", "1utterance onBeginSynthesis: $utteranceId")
            }

            override fun onError(utteranceId: String?) {
                Log.e("SpeechUtteranceListener", "1utterance onError: $utteranceId")
            }

            override fun onError(utteranceId: String?, errorCode: Int) {
                super.onError(utteranceId, errorCode)
                Log.d("SpeechUtteranceListener", "1utterance onError: $utteranceId")
            }

            // When reading ends, every word reached through the prevWord chain is reset to
            // transparent.
            override fun onDone(utteranceId: String) {
                Log.e("SpeechUtteranceListener", "1utterance onDone: $utteranceId")

                // currentParagraphView must be set before any utterance finishes; the speak
                // handlers set it before calling speak. Words form a chain through prevWord from the
                // first child, and the whole chain is reset to transparent.
                val paragraphView = currentParagraphView!!
                // An empty panel has nothing to reset.
                if (paragraphView.childCount == 0)
                    return

                // If the first child is not a word view, nothing is reset.
                val begin = paragraphView.getChildAt(0) as? RomanizeWordView ?: return

                var wordView: RomanizeWordView? = begin

                while (wordView != null) {
                    val bgColor = ContextCompat.getColor(this@ReadActivity, R.color.appTransparentColor)
                    wordView.setBackgroundsColor(bgColor)

                    wordView = wordView.prevWord
                }
            }

            override fun onStop(utteranceId: String?, interrupted: Boolean) {
                super.onStop(utteranceId, interrupted)
                Log.e("SpeechUtteranceListener", "1utterance onStop: $utteranceId")
            }

            override fun onStart(utteranceId: String) {
                Log.e("SpeechUtteranceListener", "1utterance onStart: $utteranceId")
            }


            // For each spoken range, every word whose romanIndex is in [start, end) is highlighted
            // and all others are cleared. For example, start 3 and end 5 highlight indices 3 and 4
            // but not 5.
            override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
                super.onRangeStart(utteranceId, start, end, frame)

                val paragraphView = currentParagraphView!!
                if (paragraphView.childCount == 0)
                    return

                // Scrolls to the word highlighted during the previous range, so the view trails
                // the voice by one range; it skips the scroll when already there.
                if (currentWord != null) {
                    Log.e("SpeechUtteranceListeneX", "${currentWord!!.top} 1utterance onRangeStart: $utteranceId start:$start end:$end")
                    if (currentScrollView!!.scrollY != currentWord!!.top)
                        currentScrollView!!.smoothScrollTo(0, currentWord!!.top)
                }

                // Source-panel reading gets the yellow highlight; destination reading gets the
                // faint black one.
                val isChinese = currentParagraphView == findViewById<ParagraphView>(R.id.pvSrc)
                val bgHighlightColor = getHighlightColor(isChinese)

                val begin = paragraphView.getChildAt(0) as? RomanizeWordView ?: return

                // Reset to the first word, so when no word falls in the range, the next callback
                // scrolls back to the top word.
                currentWord = begin

                var wordView: RomanizeWordView? = begin

                while (wordView != null) {
                    if (wordView.romanIndex >= start && wordView.romanIndex < end) {
                        // Each background is assumed to be a ColorDrawable. It is rewritten only
                        // when its colour differs, which avoids redundant updates on every range.
                        if ((wordView.background as ColorDrawable).color != bgHighlightColor)
                            wordView.setBackgroundsColor(bgHighlightColor)
                        currentWord = wordView
                    } else {
                        val bgColor = ContextCompat.getColor(this@ReadActivity, R.color.appTransparentColor)
                        if ((wordView.background as ColorDrawable).color != bgColor)
                            wordView.setBackgroundsColor(bgColor)
                    }

                    // The walk starts at the first child and follows prevWord until null.
                    wordView = wordView.prevWord
                }
            }
        })
    }

    fun onSrcShareClick(view: View) {
        val listShare = arrayListOf("PDF", "PNG", "Cancel")
        // Choosing "Cancel" reaches saveAs as an unknown type, which only clears
        // pendingSaveLayout.
        DialogHelper.showListDialogAndDismiss(this, listShare, "", "Save as", null, AdapterView.OnItemClickListener { _, _, position, _ ->
            val selectedItem = listShare[position]
            // No list item contains three spaces, so splitting on them yields the item text
            // unchanged.
            val selType = selectedItem.split("   ").firstOrNull() ?: ""
            saveAs(selType, findViewById<LinearLayout>(R.id.llSrc))
        })
    }

    fun onSrcToggleScreenClick(view: View) {
        // Selected shows only the source panel; deselecting restores the split view.
        view.isSelected = !view.isSelected
        if (view.isSelected) {
            showPanel(true)
        } else {
            resetSplitLayout()
        }
    }

    fun onSrcSpeakClick(view: View) {
        // Registered again because a word tap may have cleared the listener. The panel fields are
        // set before speak so the callbacks find them non-null.
        registerSpeechListener()
        currentWord = null
        currentScrollView = findViewById(R.id.svSrc)
        currentParagraphView = findViewById(R.id.pvSrc)
        // Reads the whole source text in the source language; highlighting follows through the
        // listener above.
        TtsSpeaker.getInstance(this).speak(translation.src, translation.from, "ReadPage", this)
    }

    fun onDstShareClick(view: View) {
        val listShare = arrayListOf("PDF", "PNG", "Cancel")
        DialogHelper.showListDialogAndDismiss(this, listShare, "", "Save as", null, AdapterView.OnItemClickListener { _, _, position, _ ->
            val selectedItem = listShare[position]
            // Same split as the source share; "Cancel" again just clears the pending layout.
            val selType = selectedItem.split("   ").firstOrNull() ?: ""
            saveAs(selType, findViewById<LinearLayout>(R.id.llDst))
        })
    }

    fun onDstToggleScreenClick(view: View) {
        // Selected shows only the destination panel; deselecting restores the split view.
        view.isSelected = !view.isSelected
        if (view.isSelected) {
            showPanel(false)
        } else {
            resetSplitLayout()
        }
    }

    // Shows only one panel: the source panel when true, otherwise the destination panel
    fun showPanel(showSource: Boolean) {
        if (!showSource) {
            // A vertical bias of 0.5 centres the remaining scroll view. The params are assigned
            // back so the change takes effect.
            findViewById<ConstraintLayout>(R.id.svSrcContainer).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.svDstContainer).visibility = View.VISIBLE

            (findViewById<ScrollView>(R.id.svDst).layoutParams as ConstraintLayout.LayoutParams).apply {
                verticalBias = 0.5f
                findViewById<ScrollView>(R.id.svDst).layoutParams = this
            }
        } else {
            findViewById<ConstraintLayout>(R.id.svDstContainer).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.svSrcContainer).visibility = View.VISIBLE

            (findViewById<ScrollView>(R.id.svSrc).layoutParams as ConstraintLayout.LayoutParams).apply {
                verticalBias = 0.5f
                findViewById<ScrollView>(R.id.svSrc).layoutParams = this
            }
        }
    }

    fun resetSplitLayout() {
        // Restores both containers with equal weight 1, so each takes half the height.
        findViewById<ConstraintLayout>(R.id.svSrcContainer).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.svDstContainer).visibility = View.VISIBLE

        (findViewById<ConstraintLayout>(R.id.svSrcContainer).layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            findViewById<ConstraintLayout>(R.id.svSrcContainer).layoutParams = this
        }

        (findViewById<ScrollView>(R.id.svDst).layoutParams as ConstraintLayout.LayoutParams).apply {
            // The destination text sits at the top of its half (bias 0) and the source text at the
            // bottom of its half (bias 1), so both texts meet at the middle divide.
            verticalBias = 0f
            findViewById<ScrollView>(R.id.svDst).layoutParams = this
        }

        (findViewById<ConstraintLayout>(R.id.svDstContainer).layoutParams as LinearLayout.LayoutParams).apply {
            weight = 1f
            findViewById<ConstraintLayout>(R.id.svDstContainer).layoutParams = this
        }

        (findViewById<ScrollView>(R.id.svSrc).layoutParams as ConstraintLayout.LayoutParams).apply {
            verticalBias = 1f
            findViewById<ScrollView>(R.id.svSrc).layoutParams = this
        }
    }

    /**
     * Mirrors onSrcSpeakClick for the destination panel: it re-registers the listener, points the
     * fields at the destination views, and reads in the destination language.
     */
    fun onDstSpeakClick(view: View) {
        registerSpeechListener()
        currentWord = null
        currentScrollView = findViewById(R.id.svDst)
        currentParagraphView = findViewById(R.id.pvDst)
        TtsSpeaker.getInstance(this).speak(translation.dst, translation.to, "ReadPage", this)
    }

    fun showStoragePermissionSettings() {
        // The rationale check returns false both before the first request and after a permanent
        // denial.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The settings dialog appears only once the flag is already stored. The flag is set
            // after the first call, so a first denial only arms it, and later denials offer the
            // settings screen.
            if (AppPreferences.isAllowPermissionInSettings(application))
                DialogHelper.showTwoButtonDialog(this, "Please enable external storage permissions in HelloCJK app settings", null, "OK", DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package URI opens this app's own details page in system settings.
                    val uri = Uri.fromParts("package", packageName, null)
                    intent.data = uri
                    startActivity(intent)
                })
            AppPreferences.setAllowPermissionInSettings(application, true)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 2001: storage, 2002: save as PDF, 2003: save as PNG
        when (requestCode) {
            2001 -> {
                //지금 발생한 이벤트의 결과가 사용자가 승인했는지 아닌지 체크
                if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED))
                    showStoragePermissionSettings()
            }
            2002 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // Re-runs the save for the layout stored before the prompt; the permission
                    // check inside now passes, so the save proceeds.
                    pendingSaveLayout?.let {
                        saveAs("PDF", it)
                    }
                else
                    showStoragePermissionSettings()
            }
            2003 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // Same as the PDF case, but saves the stored layout as PNG.
                    pendingSaveLayout?.let {
                        saveAs("PNG", it)
                    }
                else
                    showStoragePermissionSettings()
            }

        }
    }

    fun saveAs(type: String, view: LinearLayout) {
        // Types are matched case-insensitively, so "PDF" and "pdf" take the same path.
        if (type.lowercase() == "pdf") {
            // Stored before the permission check so that a grant can repeat this exact save.
            pendingSaveLayout = view
            if (requestStoragePermission(2002))
                return

            // Create a new HUD instance with a spinner.
            val hud = HudFactory.create(this@ReadActivity)
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            // Not cancellable; it is only dismissed in onSaved.
            hud.setCancellable(false)
            // Set our own label on it.
            hud.setLabel("Saving $type...")
            StorageUtils.savePdfAsync(this, view, object : StorageUtils.SaveListener {
                override fun onStart() {

                }

                // Dismisses the HUD before the null check, so a failed save still clears it.
                override fun onSaved(file: File?) {
                    hud.dismiss()
                    // A failed save passes null
                    if (file == null) return
                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Registers the new file with its MIME type so it becomes visible to other
                        // apps.
                        MediaScannerConnection.scanFile(this@ReadActivity, arrayOf(file.path), arrayOf("application/pdf"), null)
                    } else {
                        @Suppress("DEPRECATION")
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.absolutePath)))
                    }
                    // Shows the saved file's absolute path for a long duration.
                    Toast.makeText(this@ReadActivity, "Saved " + file.absolutePath, Toast.LENGTH_LONG).show()
                }
            })
        } else if (type.lowercase() == "png") {
            pendingSaveLayout = view
            if (requestStoragePermission(2003))
                return

            // Create a new HUD instance with a spinner.
            val hud = HudFactory.create(this@ReadActivity)
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            hud.setCancellable(false)
            // Set our own label on it.
            hud.setLabel("Saving $type...")
            StorageUtils.savePngAsync(this, view, object : StorageUtils.SaveListener {
                override fun onStart() {

                }

                override fun onSaved(file: File?) {
                    hud.dismiss()
                    // A failed save passes null
                    if (file == null) return
                    // Tell the media scanner about the new file so that it is
                    // immediately available to the user.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        MediaScannerConnection.scanFile(this@ReadActivity, arrayOf(file.path), arrayOf("image/png"), null)
                    } else {
                        @Suppress("DEPRECATION")
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.absolutePath)))
                    }
                    Toast.makeText(this@ReadActivity, "Saved " + file.absolutePath, Toast.LENGTH_LONG).show()
                }
            })
        } else {
            // Any other type, such as "Cancel", clears the stored layout, so a later grant result
            // saves nothing.
            pendingSaveLayout = null
        }
    }


}
