/*
 * Wraps one platform TextToSpeech engine behind a singleton; speak and speakWithId both pass
 * through to speakWithRate. speakWithRate maps a language name to a Locale and logs analytics. It
 * then either speaks, or, if the locale is unavailable, shows a dialog offering to install an
 * engine, install voice data or open TTS settings. The engine is created in init and rebuilt by
 * reinitialize, which runs when that dialog is dismissed; onInit then attaches a logging utterance
 * listener on the UI thread. A speak call made while audio is playing stops it instead of
 * speaking, so the same call acts as a toggle.
 */
package app.speech

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.Log
import android.widget.AdapterView
import app.analytics.Analytics
import app.analytics.Constants
import app.export.DialogHelper
import app.export.LanguageUtils
import app.export.UsageCounter
import app.favorites.SingletonHolder
import com.calvatix.cjkviewer.application.MainApplication
import org.json.JSONException
import org.json.JSONObject
import org.jetbrains.anko.runOnUiThread
import java.util.Locale

/**
 * The constructor is private, so instances come through the companion, which hands ::TtsSpeaker to
 * SingletonHolder. The class is its own OnInitListener, so every engine it creates reports to
 * onInit.
 */
class TtsSpeaker private constructor(val context: Context?) : TextToSpeech.OnInitListener {


    /**
     * Reassigned by reinitialize after the old engine is shut down; every method reads this field
     * at call time, so they all act on the current engine.
     */
    private var tts: TextToSpeech


    companion object : SingletonHolder<TtsSpeaker, Context>(::TtsSpeaker)

    init {

        /**
         * Engine setup is asynchronous, so calls such as setLanguage or speak made before onInit
         * reports SUCCESS may not take effect.
         */
        tts = TextToSpeech(context, this)

    }


    private fun openMarketListing(context: Context?) {
        // Tries the store app's market scheme first; if no activity handles it, the catch opens
        // the web listing for the same package instead.
        val uri = Uri.parse("market://details?id=" + "com.google.android.tts")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        try {
            context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context?.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.tts")))
        }

    }

    /**
     * An IllegalArgumentException from stop is reported to analytics under code 2200001 and not
     * rethrown, so speakWithRate and reinitialize carry on after it.
     */
    fun stopSpeaking() {
        try {
            tts.stop()
        } catch (e: IllegalArgumentException) {
            //swallow exception here
            Analytics.getInstance(MainApplication.appContext).trackError("", "2200001", "TTS.Stop.IllegalArgumentException: ${e.localizedMessage}")
        }

    }

    fun isSpeaking(): Boolean {
        return tts.isSpeaking
    }


    override fun onInit(status: Int) {

        Log.e("SpeechUtteranceListener", "sucess: ${status}")
        // On failure or without a context, no listener is attached and utterance progress goes
        // unlogged; runOnUiThread posts the call to the main thread.
        if (status == TextToSpeech.SUCCESS && context != null) {
                context.runOnUiThread {
                    tts.setOnUtteranceProgressListener(SpeechUtteranceListener())
                }
        }

    }

    private fun openTtsSettings(context: Context?) {
        val intent = Intent()
        intent.action = "com.android.settings.TTS_SETTINGS"
        // NEW_TASK is needed because the context may not be an Activity; if no activity resolves
        // the action, the exception is dropped and nothing opens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context?.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
        }
    }

    private fun openInstallData(context: Context?){
        try {
            val installIntent =  Intent().apply{
                // ACTION_INSTALL_TTS_DATA asks the default engine to install its voice data; a
                // missing handler is ignored.
                action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context?.startActivity(installIntent)

        } catch (anfe: ActivityNotFoundException) {
        }
    }

    fun speak(text: String, language: String, source: String, context: Context?) {
        // Uses a fixed utterance id, so progress callbacks cannot tell these calls apart.
        speakWithId(text, language, source, context, "someID")
    }

    fun speakWithId(text: String, language: String, source: String, context: Context?, id: String?) {
        // The default rate of 0.85 is slightly slower than the normal rate of 1.0.
        speakWithRate(text, language, source, 0.85f, context, id)
    }


    fun speakWithRate(text: String, language: String, source: String, rate: Float, context: Context?, id: String?) {

        // Swaps one character for another before both speaking and word counting; text without it
        // passes through unchanged.
        val spokenText = text.replace("\u63ff", "\u64b3")
        // A call made while speaking only stops playback and returns without speaking the new
        // text, so a second tap stops the first.
        if (isSpeaking()) {
            stopSpeaking()
        } else {
            // Rate and pitch are set on the engine and persist into later utterances on it.
            tts.setSpeechRate(rate)
            tts.setPitch(0.95f)
            val map = HashMap<String, String>()

            // A null id becomes the string "null" through the template.
            val utid = "${id}"
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utid)

            var engine = ""
            // A null or empty package leaves engine blank, so the contains checks below treat it
            // as not the Google engine.
            val enginePackage = tts.getDefaultEngine()
            if (enginePackage != null && enginePackage.isNotEmpty()) {
                engine = enginePackage
            }

            // Example: "cantonese" with default engine com.google.android.tts gives
            // Locale("yue","HK"), and zh-HK on other engines. Any name not listed, including
            // misspellings, falls back to English.
            val locale = if (language == "mandarin") {
                Locale.CHINESE
            } else if (language == "cantonese") {
                if (engine.contains("com.google.android.tts")) {
                    Locale("yue", "HK")
                } else {
                    Locale("zh", "HK")
                }
            } else if (language == "japanese") {
                Locale.JAPANESE
            } else if (language == "korean") {
                Locale.KOREAN
            } else {
                Locale.ENGLISH
            }
            tts.setLanguage(locale)
            // Analytics are logged whether or not the language turns out to be available.
            logSpeakEvent(spokenText, language, source)

            // isLanguageAvailable returns negative codes for missing data or an unsupported
            // language, and zero or more for the available levels.
            val isNotAvailable = tts.isLanguageAvailable(locale) < 0
            if (isNotAvailable) {
                // The dialog needs a live Activity. With a non-Activity context, a finishing
                // activity, no installed engines, or the Google engine already default, nothing is
                // shown and nothing is spoken.
                if (context is Activity && !context.isFinishing() && tts.getEngines().size > 0) {

                    // Check if Google TTS is the default engine
                    if (!engine.contains("com.google.android.tts")) {

                        // Get device name
                        val device = if (Build.MODEL != null && Build.MODEL.isNotEmpty()) {
                            // Use Build.MODEL if possible
                            Build.MODEL
                        } else {
                            // Otherwise just use "device"
                            "device"
                        }

                        // Example: "japanese" becomes "JAPANESE" in the message and in the second
                        // item.
                        val lang = language.uppercase()

                        val msg = "This ${device} is using a Text to speech engine that don't support ${lang}. " +
                                "Hello CJK works well with the Google TTS engine. " +
                                "Please install the latest Google TTS engine via Google Play along with the Google TTS ${language} voice data. " +
                                "Then set Google TTS as the default TTS engine (Settings -> Language & Input -> Text-to-speech options -> Select Google-Text-to-Speech)."

                        val items = arrayListOf(
                                "1) Install Google TTS Engine",
                                "2) Install ${lang} voice",
                                "3) Select Google TTS Engine")


                        // Dismissing the dialog rebuilds the engine, so a newly installed engine
                        // or voice, or a changed default, is used on the next speak.
                        DialogHelper.showListDialogAndDismiss(context, items, "", msg, DialogInterface.OnDismissListener {
                            reinitialize()
                        }, AdapterView.OnItemClickListener { parent, view, position, id ->
                            when(position){
                                // Position 0 opens the store, 1 the voice-data installer, and any
                                // other position the TTS settings.
                                0 -> openMarketListing(context)
                                1 -> openInstallData(context)
                                else -> {
                                    openTtsSettings(context)
                                }
                            }
                        })
                    }
                }

            } else {
                // QUEUE_FLUSH drops anything still queued, and utid is passed so progress
                // callbacks receive it.
                tts.speak(spokenText, TextToSpeech.QUEUE_FLUSH, null, utid)
                Log.e("speech",isSpeaking().toString())
            }
            // Reads the context given at construction, not the parameter, and only logs the
            // music-stream volume; the volume is null when that context is null.
            val myAudioManager = (this.context?.getSystemService(Context.AUDIO_SERVICE)) as AudioManager?
            val volume = myAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC)
            Log.e("speech", "VOLUME: $volume")

            if (volume != null && volume == 0) {
                Log.e("speech", "Music is muted (getStreamVolume)")
            } else {
                Log.e("speech", "Music is speaking (getStreamVolume)")
            }
        }
    }

    /**
     * After shutdown the engine is unusable until reinitialize replaces it; an
     * IllegalArgumentException is reported under code 2200000.
     */
    fun shutdownEngine() {
        try {
            tts.shutdown()
        } catch (e: IllegalArgumentException) {
            Analytics.getInstance(MainApplication.appContext).trackError("", "2200000", "TTS.Shutdown.IllegalArgumentException: ${e.localizedMessage}")

            //swallow exception
        }
    }



    /**
     * Sends a SpeakClicked event with Source, the capitalised language as Type, and a word count,
     * where the english flag selects the counting mode. It then increments the total counter and
     * one per-language counter, counting unknown languages as English to match the locale
     * fallback. A JSONException skips the event and the counters alike.
     */
    private fun logSpeakEvent(text: String, language: String, source: String) {
        val json: JSONObject
        try {
            json = JSONObject()
            json.put("Source", source)

            json.put("Type", language.capitalize())
            json.put("Count", LanguageUtils.countWords(text, language.equals("english")))
            Analytics.getInstance(MainApplication.appContext).trackEvent("SpeakClicked", json)

            Analytics.getInstance(MainApplication.appContext)
                    .incrementCount(Constants.EventNames.speakCount)

            if (language == "mandarin") {
                Analytics.getInstance(MainApplication.appContext)
                        .incrementCount(Constants.EventNames.speakMandarinCount)
            } else if (language == "cantonese") {
                Analytics.getInstance(MainApplication.appContext)
                        .incrementCount(Constants.EventNames.speakCantoneseCount)
            } else if (language == "japanese") {
                Analytics.getInstance(MainApplication.appContext)
                        .incrementCount(Constants.EventNames.speakJapaneseCount)
            } else if (language == "korean") {
                Analytics.getInstance(MainApplication.appContext)
                        .incrementCount(Constants.EventNames.speakKoreanCount)
            } else {
                Analytics.getInstance(MainApplication.appContext)
                        .incrementCount(Constants.EventNames.speakEnglishCount)
            }
        } catch (e: JSONException) {
        }

    }

    /**
     * Logs the progress events of an utterance.
     */
    open class SpeechUtteranceListener : UtteranceProgressListener() {
        override fun onAudioAvailable(utteranceId: String?, audio: ByteArray?) {
            super.onAudioAvailable(utteranceId, audio)

            Log.e("SpeechUtteranceListener", "utterance onAudioAvailable: " + utteranceId);
        }

        override fun onBeginSynthesis(utteranceId: String?, sampleRateInHz: Int, audioFormat: Int, channelCount: Int) {
            super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount)
            Log.e("SpeechUtteranceListener", "utterance onBeginSynthesis: " + utteranceId);

        }

        override fun onDone(utteranceId: String) {
            Log.e("SpeechUtteranceListener", "utterance onDone: " + utteranceId);


        }

        /**
         * Both onError overloads log error 4004 to UsageCounter; only the errorCode variant
         * includes the code.
         */
        override fun onError(utteranceId: String?) {
            UsageCounter.getInstance().logError("4004", "SpeechNotSpeaking", null, null )
            Log.e("SpeechUtteranceListener", "utterance onError: " + utteranceId);

        }

        override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
            super.onRangeStart(utteranceId, start, end, frame)
            Log.e("SpeechUtteranceListener", "utterance onRangeStart: " + utteranceId +" start:" +start + " end:" + end)


        }

        override fun onStart(utteranceId: String) {
            Log.e("SpeechUtteranceListener", "utterance onStart: " + utteranceId);
        }

        override fun onStop(utteranceId: String?, interrupted: Boolean) {
            super.onStop(utteranceId, interrupted)
            Log.e("SpeechUtteranceListener", "utterance onStop: " + utteranceId);

        }

        override fun onError(utteranceId: String?, errorCode: Int) {
            super.onError(utteranceId, errorCode)
            UsageCounter.getInstance().logError("4004", "SpeechNotSpeaking", null, "errorCode: $errorCode" )
            Log.e("SpeechUtteranceListener", "utterance onError: " + utteranceId + " ---"  + errorCode)
        }
    }

    /**
     * Replaces the listener installed by onInit, and null removes it. This affects only the
     * current engine; after reinitialize, onInit installs the logging listener again.
     */
    fun setUtteranceListener(listener: UtteranceProgressListener?) {
        tts.setOnUtteranceProgressListener(listener)

    }

    /**
     * Stops and shuts down the current engine before creating a new one on the constructor's
     * context, so onInit fires again for it.
     */
    fun reinitialize(){
        Log.e("speech","reiniting")
        stopSpeaking()
        shutdownEngine()

        tts = TextToSpeech(context, this)
    }

}
