/*
 * Holds the service tokens and the string keys used by Analytics, for event names, counter
 * preference keys and event property keys. The strings are sent to the services as they are and
 * are also used as preference keys.
 */
package app.analytics

object Constants {
    /**
     * Analytics passes this to MixpanelAPI.getInstance both in its init block and in each
     * mixpanel() call.
     */
    val MixpanelApiKey = "YOUR_MIXPANEL_TOKEN"
    val amplitudeApiKey = "YOUR_AMPLITUDE_API_KEY"

    /**
     * Apart from being sent as names, these strings are the preference keys for the counters in
     * Analytics, so renaming one leaves its stored count under the old key.
     */
    object EventNames {
        val appInstall = "AppInstall"
        val appOpen = "AppOpen"

        val appInstallType = "AppInstallType"

        val error = "Error"

        /**
         * flushAllCounters lists each of these counts by hand, so a name added here is only
         * reported if it is added there too.
         */
        val speakCount = "SpeakCount"
        val speakMandarinCount = "SpeakMandarinCount"
        val speakCantoneseCount = "SpeakCantoneseCount"
        val speakJapaneseCount = "SpeakJapaneseCount"
        val speakKoreanCount = "SpeakKoreanCount"
        val speakEnglishCount = "SpeakEnglishCount"

        val wordClickCount = "WordClickCount"
        val wordClickMandarinCount = "WordClickMandarinCount"
        val wordClickCantoneseCount = "WordClickCantoneseCount"
        val wordClickJapaneseCount = "WordClickJapaneseCount"
        val wordClickKoreanCount = "WordClickKoreanCount"
        val wordClickEnglishCount = "WordClickEnglishCount"

        val translateCount = "TranslateCount"
        val translateMandarinCount = "TranslateMandarinCount"
        val translateCantoneseCount = "TranslateCantoneseCount"
        val translateJapaneseCount = "TranslateJapaneseCount"
        val translateKoreanCount = "TranslateKoreanCount"
        val translateEnglishCount = "TranslateEnglishCount"

        val ocrCount = "OCRCount"
        val ocrChineseTraditionalCount = "OCRChineseTraditionalCount"
        val ocrChineseSimplifiedCount = "OCRChineseSimplifiedCount"
        val ocrJapaneseCount = "OCRJapaneseCount"
        val ocrKoreanCount = "OCRKoreanCount"
        val ocrEnglishCount = "OCREnglishCount"
    }

    /**
     * Keys that trackError puts into the Error event's properties.
     */
    object ParamKeys {
        val url = "Url"
        val source = "Source"
        val type = "Type"
        val provider = "Provider"
        val message = "Message"
        val code = "Code"

        /**
         * flushAllCounters flushes these two like any other counter.
         */
        object OrganicCounts {
            val appOpenOrganicCount = "AppOpenOrganicCount"
            val appOpenInOrganicCount = "AppOpenInOrganicCount"
        }
    }

}
