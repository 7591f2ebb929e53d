/*
 * Sends app analytics to both Mixpanel and Amplitude from one shared instance, and keeps per-event
 * usage counters in app preferences between reports. The init block sets up both clients once, and
 * each tracking method then sends the same event, error or property to both of them. Counters grow
 * through incrementCount and are pushed as user-property increments by flushCount or
 * flushAllCounters, which then reset them to zero.
 */
package app.analytics

import android.content.Context
import app.analytics.Constants.EventNames
import app.analytics.Constants.ParamKeys
import app.prefs.AppPreferences
import app.favorites.SingletonHolder
import com.calvatix.cjkviewer.application.MainApplication
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Identify
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

class Analytics private constructor(context: Context) {

    companion object : SingletonHolder<Analytics, Context>(::Analytics)

    init {
        /**
         * Creates the Mixpanel instance with the same token that mixpanel() uses later, so every
         * later call gets this configured client.
         */
        MixpanelAPI.getInstance(MainApplication.appContext, Constants.MixpanelApiKey);
        Amplitude.getInstance().initialize(MainApplication.appContext, Constants.amplitudeApiKey)
    }

    fun trackEvent(event: String, properties: JSONObject) {
        mixpanel().track(event, properties)
        amplitude().logEvent(event, properties)
    }

    fun amplitude(): AmplitudeClient {
        return Amplitude.getInstance()
    }

    fun mixpanel(): MixpanelAPI {
        // Called on every tracking call rather than cached; it relies on getInstance handing back
        // the client for this token.
        return MixpanelAPI.getInstance(MainApplication.appContext, Constants.MixpanelApiKey);
    }

    // Reports the stored count for the type, then resets it
    fun flushCount(type: String) {
        // Example: a stored count of 3 adds 3.0 to the Mixpanel people property and to the
        // Amplitude user property, then stores 0.
        val count = getCount(type)
        // A zero count sends nothing, so repeated flushes with no new activity make no network
        // calls.
        if (count > 0) {
            mixpanel().people.increment(type, count.toDouble())
            val identify = Identify()
            identify.add(type, count.toDouble())
            amplitude().identify(identify)

            // The reset comes only after both services were given the count, so the value is still
            // stored while they are being called.
            setCount(type, 0)
        }
    }

    fun incrementCount(type: String) {
        setCount(type, getCount(type) + 1)

        // Example: type "SpeakCount" also bumps "AnalyticSpeakCount"; flushAllCounters never
        // flushes these prefixed keys, so they are not reset there.
        val allType = "Analytic" + type
        // running total kept under the "Analytic" prefix
        setCount(allType, getCount(allType) + 1)
    }

    fun startTimedEvent(event: String) {
        // Mixpanel starts a timer that is attached when an event of the same name is tracked
        // later, while Amplitude logs the event right away.
        mixpanel().timeEvent(event)
        amplitude().logEvent(event)
    }

    fun trackError(provider: String, code: String, message: String) {
        val properties = JSONObject()
        // An empty provider leaves that key out of the properties, while code and message are
        // always sent, even when empty.
        if (provider.length > 0)
            properties.put(ParamKeys.provider, provider)
        properties.put(ParamKeys.code, code)
        properties.put(ParamKeys.message, message)
        mixpanel().track(EventNames.error, properties)
        amplitude().logEvent(EventNames.error, properties)
    }

    fun flush() {
        // Forces queued events out on both services instead of waiting for their own batching.
        mixpanel().flush()
        amplitude().uploadEvents()
    }

    fun flushAllCounters() {
        flushCount(EventNames.speakCount)
        flushCount(EventNames.speakEnglishCount)
        flushCount(EventNames.speakCantoneseCount)
        flushCount(EventNames.speakMandarinCount)
        flushCount(EventNames.speakJapaneseCount)
        flushCount(EventNames.speakKoreanCount)

        flushCount(EventNames.wordClickCount)
        flushCount(EventNames.wordClickEnglishCount)
        flushCount(EventNames.wordClickCantoneseCount)
        flushCount(EventNames.wordClickMandarinCount)
        flushCount(EventNames.wordClickJapaneseCount)
        flushCount(EventNames.wordClickKoreanCount)

        flushCount(EventNames.translateCount)
        flushCount(EventNames.translateEnglishCount)
        flushCount(EventNames.translateCantoneseCount)
        flushCount(EventNames.translateMandarinCount)
        flushCount(EventNames.translateJapaneseCount)
        flushCount(EventNames.translateKoreanCount)

        flushCount(EventNames.ocrCount)
        flushCount(EventNames.ocrEnglishCount)
        flushCount(EventNames.ocrChineseTraditionalCount)
        flushCount(EventNames.ocrChineseSimplifiedCount)
        flushCount(EventNames.ocrJapaneseCount)
        flushCount(EventNames.ocrKoreanCount)

        // The organic and inorganic app-open counters are flushed like the event counters.
        flushCount(ParamKeys.OrganicCounts.appOpenOrganicCount)
        flushCount(ParamKeys.OrganicCounts.appOpenInOrganicCount)
    }

    fun setUserProperties(properties: JSONObject) {
        mixpanel().people.set(properties)
        amplitude().setUserProperties(properties)
    }

    fun getCount(type: String): Int {
        // A key that was never stored reads as 0, so a first increment stores 1.
        return AppPreferences.getIntPreference(type, 0)
    }

    fun setCount(type: String, count: Int) {
        AppPreferences.setIntPreference(type, count)
    }

}
