/*
 * Keeps one platform SpeechRecognizer created at construction and starts or stops recognition on
 * it for a caller-chosen locale, delivering results to the caller's RecognitionListener. A
 * SecurityException in startListening is tracked in analytics and passed to the listener as error
 * 2000001 instead of being thrown.
 */
package app.speech

import android.content.Context
import android.content.Intent
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import app.analytics.Analytics
import app.favorites.SingletonHolder
import com.calvatix.cjkviewer.application.MainApplication
import java.util.Locale

class VoiceRecognizer private constructor(val context: Context?) {
    val recognizer: SpeechRecognizer


    init {
        recognizer = SpeechRecognizer.createSpeechRecognizer(context)
    }

    fun startListening(locale: Locale, listener: RecognitionListener) {
        try {
            // Each call replaces the previous listener, so only the latest caller gets callbacks.
            recognizer.setRecognitionListener(listener)

            val recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            // locale.toString gives forms such as zh_HK, and the same value is also sent as the
            // preferred language.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale.toString())
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, locale.toString())
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context?.packageName)
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "web_search")
            // Asks for up to three candidates, with partial results delivered during speech
            // through onPartialResults.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3)
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)

            recognizer.startListening(recognizerIntent)
        } catch (e: SecurityException) {
            Analytics.getInstance(MainApplication.appContext).trackError("", "2000001",  e.localizedMessage.toString())

            listener.onError(2000001)
        }
    }

    fun stopListening() {
        recognizer.stopListening()
    }


    companion object : SingletonHolder<VoiceRecognizer, Context>(::VoiceRecognizer)
}
