/*
 * Reads the speech recognizer's supported languages from a broadcast's result extras and saves the
 * first Hong Kong Cantonese tag as the device locale preference. A tag qualifies if it is exactly
 * "zh-HK", or if its lowercase form contains both "hk" and "yue". If no tag qualifies, nothing is
 * saved.
 */
package com.calvatix.cjkviewer.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import android.util.Log

import app.prefs.AppPreferences as Preferences

import com.calvatix.cjkviewer.application.MainApplication

import java.util.Locale

/**
 * Looks for a Hong Kong Cantonese language among the speech recognizer's supported languages
 */
class LanguageDetailsChecker : BroadcastReceiver() {
    var supportedLanguages: List<String>? = null
    
    @SuppressLint("DefaultLocale")
    override fun onReceive(context: Context, intent: Intent) {
        // With true, an empty Bundle is created when none was set, so the !! below cannot fail.
        val extras = getResultExtras(true)
        
        if (extras!!.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)) {
            extras.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE)
        }
        
        if (extras.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)) {
            supportedLanguages = extras.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES)
        }
        
        Log.e("LanguageDetail", "Result: ${supportedLanguages?.size}")
        
        // The return leaves onReceive itself, so only the first match is saved; e.g. ["en-US",
        // "yue-Hant-HK"] saves "yue-Hant-HK".
        supportedLanguages?.forEach { language ->
            when {
                language == "zh-HK" -> {
                    Preferences.setDeviceLocaleHk(
                        MainApplication.appContext,
                        language
                    )
                    return
                }
                language.lowercase(Locale.getDefault()).contains("hk") && language.lowercase(Locale.getDefault()).contains("yue") -> {
                    Preferences.setDeviceLocaleHk(
                        MainApplication.appContext,
                        language
                    )
                    return
                }
            }
        }
    }
}
