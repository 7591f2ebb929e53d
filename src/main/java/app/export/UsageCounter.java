/*
 * Counts feature uses in the default shared preferences, one integer per preference key, and
 * forwards them to two analytics clients. Each increment method reads its key, adds one and
 * commits the new value. Each report method sends a positive count to both clients and then writes
 * the key back to zero, so a report carries only the uses since the previous report. reportAll
 * runs every report method in turn. The singleton from getInstance supplies the first client
 * through getClient, which depends on the static context and token that getInstance and init set,
 * while logError sends an error event to both clients.
 */
package app.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.analytics.Analytics;
import app.prefs.AppPreferences;

import com.calvatix.cjkviewer.application.MainApplication;

import com.amplitude.api.Identify;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps usage counters in the default shared preferences and reports them
 * to the analytics clients.
 */
public class UsageCounter
{
    /**
     * Created lazily by getInstance and then reused; init and getClient are instance methods but
     * read and write only the static fields of this class.
     */
    public static UsageCounter instance;
    /**
     * Shared by all callers. getInstance overwrites it with MainApplication.appContext on every
     * call, replacing any context stored by init.
     */
    public static Context appContext;
    /**
     * Token handed to the first client in getClient; getInstance and init both rewrite it from the
     * debug-mode preference, so it follows the setting as it stands at each call.
     */
    public static String appKey;

    /**
     * Singleton method to retrieve current instance of {@code UsageCounter}.
     *
     * @return Current instance
     **/
    public static UsageCounter getInstance()
    {
        // Created on the first call only; later calls return the same object but still rerun the
        // token and context steps below.
        if (instance == null) {
            instance = new UsageCounter();
        }

        // The token choice is redone on every call, so a change to the debug-mode preference takes
        // effect the next time any caller goes through getInstance.
        if (AppPreferences.isDebugModeOff(MainApplication.appContext)) {

            // Product key in production environment
            appKey = "YOUR_PRODUCTION_TOKEN";

        } else {

            // Product key in development environment
            appKey = "YOUR_DEVELOPMENT_TOKEN";
        }

        // After any getInstance call the client uses MainApplication.appContext, whatever init
        // stored before.
        appContext =  MainApplication.appContext;


        return instance;
    }

    /**
     * Initializes the context and token used by the tracking client.
     * @param context Context whose application context is stored
     */
    public void init(Context context) {
        // Storing the application context rather than the one passed in keeps this static field
        // from holding on to a shorter-lived context such as an activity.
        UsageCounter.appContext = context.getApplicationContext();

        // Checked against the context just stored here, whereas getInstance checks
        // MainApplication.appContext; the same two tokens are chosen by the same rule in both.
        if (AppPreferences.isDebugModeOff(UsageCounter.appContext)) {

            // Product key in production environment
            UsageCounter.appKey = "YOUR_PRODUCTION_TOKEN";

        } else {

            // Product key in development environment
            UsageCounter.appKey = "YOUR_DEVELOPMENT_TOKEN";
        }

    }

    /**
     * Returns the tracking client for the stored context and token.
     * @return The tracking client
     */
    public MixpanelAPI getClient()
    {
       // Uses whatever context and token the last getInstance or init call left in the static
       // fields; every caller in this class reaches it through getInstance, so both are set by
       // then.
       return MixpanelAPI.getInstance(UsageCounter.appContext, UsageCounter.appKey);
    }


    /**
     * Converts space-separated words to TitleCase and joins them without spaces
     *
     * @param input Input text string
     * @return The normalized TitleCase text
     */
    public static String toTitleCase(String input) {
        // Splitting on a single space leaves empty tokens for runs of spaces and for a leading
        // space, which the loop skips. A null input throws NullPointerException here.
        String[] tokens = input.split(" ");
        String newInput = "";
        for (int i = 0; i < tokens.length; i++) {
            // Skipping empty tokens also keeps substring(0,1) from throwing on an empty string. An
            // empty input splits into one empty token, so the method returns the empty string.
            if (tokens[i] == null || tokens[i].length() <= 0) {
                continue;
            }
            // Each token is lowered first so only its first character ends up upper case: "hELLO
            // wORLD" splits into "hELLO", "" and "wORLD" and returns "HelloWorld".
            String lowerToken = tokens[i].toLowerCase();
            String capToken = lowerToken.substring(0,1).toUpperCase() +
                    lowerToken.substring(1);
            // Tokens are joined with no separator, so word boundaries survive only as capital
            // letters.
            newInput += capToken;
        }
        return newInput;
    }

    /**
     * Logs an "Error" event to both analytics clients
     *
     * @param code The error code
     * @param message The error message
     * @param provider The service provider
     * @param cause The error cause
     */
    public void logError(String code, String message, String provider, String cause) {

        // A JSONException while building the properties skips both sends, because the catch also
        // surrounds the track and logEvent calls.
        try {
            // Only non-null arguments become keys, so logError("E1", null, "net", null) sends
            // {"Code":"E1","Provider":"net"}; with all four null both clients still get the event,
            // with an empty object.
            JSONObject properties = new JSONObject();
            if (code != null) {
                properties.put("Code", code);
            }
            if (message != null) {
                properties.put("Message", message);
            }
            if (provider != null) {
                properties.put("Provider", provider);
            }
            if (cause != null) {
                properties.put("Cause", cause);
            }

            // Goes through getInstance so the context and token are refreshed before getClient
            // builds the first client.
            UsageCounter.getInstance().getClient().track("Error", properties);

            // The second client receives the same event name and the same JSON object as the
            // first.
            Analytics.Companion.getInstance(MainApplication.appContext).amplitude().logEvent("Error", properties);
        } catch (JSONException ex) {
            // Do nothing
        }
    }

    /**
     * Each getter reads one integer from the default shared preferences and returns 0 when the key
     * is absent, so a counter never incremented and one reset to zero read the same. A key must
     * match exactly across its getter, increment and report method.
     */
    public static int getDictCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("DictCount", 0);
    }

    public static int getHistoryDictCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("HistoryDictCount", 0);
    }

    public static int getHistoryTransCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("HistoryTransCount", 0);
    }

    public static int getIdiomCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("IdiomCount", 0);
    }

    /**
     * The stored keys spell OCR in capitals while the method names use Ocr; any new counter must
     * repeat the stored spelling in all three of its methods.
     */
    public static int getOcrChineseSimplifiedCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("OCRChineseSimplifiedCount", 0);
    }

    public static int getOcrChineseTraditionalCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("OCRChineseTraditionalCount", 0);
    }

    /**
     * OCRCount is its own key, kept apart from the per-language OCR keys; no method here adds
     * those into it.
     */
    public static int getOcrCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("OCRCount", 0);
    }

    public static int getOcrEnglishCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("OCREnglishCount", 0);
    }

    public static int getOcrJapaneseCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("OCRJapaneseCount", 0);
    }

    public static int getOcrKoreanCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("OCRKoreanCount", 0);
    }

    public static int getRomanizeCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("RomanizeCount", 0);
    }

    public static int getSpeakCantoneseCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("SpeakCantoneseCount", 0);
    }

    /**
     * SpeakCount is likewise separate from the per-language Speak keys and is never computed from
     * them.
     */
    public static int getSpeakCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("SpeakCount", 0);
    }

    public static int getSpeakEnglishCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("SpeakEnglishCount", 0);
    }

    public static int getSpeakJapaneseCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("SpeakJapaneseCount", 0);
    }

    public static int getSpeakKoreanCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("SpeakKoreanCount", 0);
    }

    public static int getSpeakMandarinCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("SpeakMandarinCount", 0);
    }

    public static int getTranslateCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("TranslateCount", 0);
    }

    /**
     * Read, add one, write back: a stored 3 becomes 4 and an absent key becomes 1. Each increment
     * method below repeats these steps with its own key.
     */
    public static void incrementDict(Context context) {
        int currentCount = getDictCount(context);
        // At Integer.MAX_VALUE the sum wraps to Integer.MIN_VALUE, and the matching report method
        // then skips this counter because it sends only positive counts.
        int newCount = currentCount + 1;

        // A fresh editor on the same default preferences; only this one key is changed.
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("DictCount", newCount);
        // commit writes synchronously and returns whether it succeeded; the result is ignored, so
        // a failed write leaves the old count in place with no signal to the caller.
        prefsEditor.commit();
    }

    public static void incrementHistoryDict(Context context) {
        int currentCount = getHistoryDictCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("HistoryDictCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementHistoryTrans(Context context) {
        int currentCount = getHistoryTransCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("HistoryTransCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementIdiom(Context context) {
        int currentCount = getIdiomCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("IdiomCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementOcrChineseSimplified(Context context) {
        int currentCount = getOcrChineseSimplifiedCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("OCRChineseSimplifiedCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementOcrChineseTraditional(Context context) {
        int currentCount = getOcrChineseTraditionalCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("OCRChineseTraditionalCount", newCount);
        prefsEditor.commit();
    }

    /**
     * Bumps only the general OCR counter; a caller tracking a language must also call the
     * per-language increment, since this method does not.
     */
    public static void incrementOcr(Context context) {
        int currentCount = getOcrCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("OCRCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementOcrEnglish(Context context) {
        int currentCount = getOcrEnglishCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("OCREnglishCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementOcrJapanese(Context context) {
        int currentCount = getOcrJapaneseCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("OCRJapaneseCount", newCount);
        prefsEditor.commit();
    }


    public static void incrementOcrKorean(Context context) {
        int currentCount = getOcrKoreanCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("OCRKoreanCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementRomanize(Context context) {
        int currentCount = getRomanizeCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("RomanizeCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementSpeakCantonese(Context context) {
        int currentCount = getSpeakCantoneseCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("SpeakCantoneseCount", newCount);
        prefsEditor.commit();
    }

    /**
     * Bumps only the general Speak counter, independently of the per-language Speak counters.
     */
    public static void incrementSpeak(Context context) {
        int currentCount = getSpeakCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("SpeakCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementSpeakEnglish(Context context) {
        int currentCount = getSpeakEnglishCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("SpeakEnglishCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementSpeakJapanese(Context context) {
        int currentCount = getSpeakJapaneseCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("SpeakJapaneseCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementSpeakKorean(Context context) {
        int currentCount = getSpeakKoreanCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("SpeakKoreanCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementSpeakMandarin(Context context) {
        int currentCount = getSpeakMandarinCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("SpeakMandarinCount", newCount);
        prefsEditor.commit();
    }

    public static void incrementTranslate(Context context) {
        int currentCount = getTranslateCount(context);
        int newCount = currentCount + 1;

        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt("TranslateCount", newCount);
        prefsEditor.commit();
    }

    /**
     * Calls every report method once, each for its own key. A zero count on one key does not stop
     * the others, but an exception thrown by any report stops the rest of the list, and their
     * counts stay stored for a later call.
     */
    public static void reportAll(Context context) {
        reportTranslate(context);
        reportDict(context);
        reportIdiom(context);
        reportSpeak(context);
        reportHistoryDict(context);
        reportHistoryTrans(context);
        reportRomanize(context);
        reportSpeakMandarin(context);
        reportSpeakCantonese(context);
        reportSpeakJapanese(context);
        reportSpeakKorean(context);
        reportSpeakEnglish(context);
        reportOcr(context);
        reportOcrChineseTraditional(context);
        reportOcrChineseSimplified(context);
        reportOcrJapanese(context);
        reportOcrKorean(context);
        reportOcrEnglish(context);
    }

    /**
     * Sends the pending count to both clients and then zeroes it: with DictCount at 5, the first
     * client's people profile is incremented by 5, the Identify adds 5 to the user property, and
     * the key is written back to 0, so a second report with no new uses sends nothing.
     */
    public static void reportDict(Context context) {
        int count = getDictCount(context);
        // Zero and negative counts are neither sent nor reset, so a report with nothing pending
        // makes no call to either client.
        if (count > 0) {

            // The first client receives the count through the object returned by getPeople(), under
            // the preference key.
            UsageCounter.getInstance().getClient().getPeople().increment("DictCount", count);

            // Identify.add increments the user property by count rather than replacing it,
            // matching the people increment on the first client.
            Identify properties =
                    new Identify();
            properties.add("DictCount", count);
            // The analytics instance comes from MainApplication.appContext, while the preference
            // read and the reset use the context passed in.
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            // Reset only after both sends; if either call throws, the key keeps its count and the
            // next report sends it again.
            resetCount(context, "DictCount");
        }
    }

    public static void reportHistoryDict(Context context) {
        int count = getHistoryDictCount(context);
        if (count > 0) {

            // Same steps as reportDict for HistoryDictCount: the property name sent to both
            // clients is the preference key itself.
            UsageCounter.getInstance().getClient().getPeople().increment("HistoryDictCount", count);

            Identify properties =
                    new Identify();
            properties.add("HistoryDictCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "HistoryDictCount");
        }
    }

    public static void reportHistoryTrans(Context context) {
        int count = getHistoryTransCount(context);
        if (count > 0) {

            // HistoryTransCount is sent under the same name to both clients and reset only after
            // both calls return.
            UsageCounter.getInstance().getClient().getPeople().increment("HistoryTransCount", count);

            Identify properties =
                    new Identify();
            properties.add("HistoryTransCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "HistoryTransCount");
        }
    }

    public static void reportIdiom(Context context) {
        int count = getIdiomCount(context);
        if (count > 0) {

            // With IdiomCount at 2, both clients receive an increment of 2 and the key returns to
            // 0.
            UsageCounter.getInstance().getClient().getPeople().increment("IdiomCount", count);

            Identify properties =
                    new Identify();
            properties.add("IdiomCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "IdiomCount");
        }
    }

    public static void reportOcrChineseSimplified(Context context) {
        int count = getOcrChineseSimplifiedCount(context);
        if (count > 0) {

            // The property name sent keeps the capital OCR spelling of the stored key.
            UsageCounter.getInstance().getClient().getPeople().increment("OCRChineseSimplifiedCount", count);

            Identify properties =
                    new Identify();
            properties.add("OCRChineseSimplifiedCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "OCRChineseSimplifiedCount");
        }
    }

    public static void reportOcrChineseTraditional(Context context) {
        int count = getOcrChineseTraditionalCount(context);
        if (count > 0) {

            UsageCounter.getInstance().getClient().getPeople().increment("OCRChineseTraditionalCount", count);

            Identify properties =
                    new Identify();
            properties.add("OCRChineseTraditionalCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "OCRChineseTraditionalCount");
        }
    }

    public static void reportOcr(Context context) {
        int count = getOcrCount(context);
        if (count > 0) {

            // The general OCR count is reported on its own; the per-language OCR reports send
            // their keys separately, so one scan counted in both appears in two properties.
            UsageCounter.getInstance().getClient().getPeople().increment("OCRCount", count);

            Identify properties =
                    new Identify();
            properties.add("OCRCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "OCRCount");
        }
    }

    public static void reportOcrEnglish(Context context) {
        int count = getOcrEnglishCount(context);
        if (count > 0) {

            UsageCounter.getInstance().getClient().getPeople().increment("OCREnglishCount", count);

            Identify properties =
                    new Identify();
            properties.add("OCREnglishCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "OCREnglishCount");
        }
    }

    public static void reportOcrJapanese(Context context) {
        int count = getOcrJapaneseCount(context);
        if (count > 0) {

            // Like the other OCR reports, the stored key doubles as the property name on both
            // clients.
            UsageCounter.getInstance().getClient().getPeople().increment("OCRJapaneseCount", count);

            Identify properties =
                    new Identify();
            properties.add("OCRJapaneseCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "OCRJapaneseCount");
        }
    }

    public static void reportOcrKorean(Context context) {
        int count = getOcrKoreanCount(context);
        if (count > 0) {

            UsageCounter.getInstance().getClient().getPeople().increment("OCRKoreanCount", count);

            Identify properties =
                    new Identify();
            properties.add("OCRKoreanCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "OCRKoreanCount");
        }
    }

    public static void reportRomanize(Context context) {
        int count = getRomanizeCount(context);
        if (count > 0) {

            // With RomanizeCount at 1, both clients get an increment of 1 and the key is zeroed.
            UsageCounter.getInstance().getClient().getPeople().increment("RomanizeCount", count);

            Identify properties =
                    new Identify();
            properties.add("RomanizeCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "RomanizeCount");
        }
    }

    public static void reportSpeakCantonese(Context context) {
        int count = getSpeakCantoneseCount(context);
        if (count > 0) {

            UsageCounter.getInstance().getClient().getPeople().increment("SpeakCantoneseCount", count);

            Identify properties =
                    new Identify();
            properties.add("SpeakCantoneseCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "SpeakCantoneseCount");
        }
    }

    public static void reportSpeak(Context context) {
        int count = getSpeakCount(context);
        if (count > 0) {

            // The general Speak count is sent separately from the per-language Speak keys, each
            // under its own property.
            UsageCounter.getInstance().getClient().getPeople().increment("SpeakCount", count);

            Identify properties =
                    new Identify();
            properties.add("SpeakCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "SpeakCount");
        }
    }

    public static void reportSpeakEnglish(Context context) {
        int count = getSpeakEnglishCount(context);
        if (count > 0) {

            UsageCounter.getInstance().getClient().getPeople().increment("SpeakEnglishCount", count);

            Identify properties =
                    new Identify();
            properties.add("SpeakEnglishCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "SpeakEnglishCount");
        }
    }

    public static void reportSpeakJapanese(Context context) {
        int count = getSpeakJapaneseCount(context);
        if (count > 0) {

            // SpeakJapaneseCount goes to both clients under that exact name and is reset after
            // both sends.
            UsageCounter.getInstance().getClient().getPeople().increment("SpeakJapaneseCount", count);

            Identify properties =
                    new Identify();
            properties.add("SpeakJapaneseCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "SpeakJapaneseCount");
        }
    }

    public static void reportSpeakKorean(Context context) {
        int count = getSpeakKoreanCount(context);
        if (count > 0) {

            UsageCounter.getInstance().getClient().getPeople().increment("SpeakKoreanCount", count);

            Identify properties =
                    new Identify();
            properties.add("SpeakKoreanCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "SpeakKoreanCount");
        }
    }

    public static void reportSpeakMandarin(Context context) {
        int count = getSpeakMandarinCount(context);
        if (count > 0) {

            UsageCounter.getInstance().getClient().getPeople().increment("SpeakMandarinCount", count);

            Identify properties =
                    new Identify();
            properties.add("SpeakMandarinCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "SpeakMandarinCount");
        }
    }

    public static void reportTranslate(Context context) {
        int count = getTranslateCount(context);
        if (count > 0) {

            // Runs first in reportAll; a pending TranslateCount of 7 becomes an increment of 7 on
            // both clients and the key is zeroed.
            UsageCounter.getInstance().getClient().getPeople().increment("TranslateCount", count);

            Identify properties =
                    new Identify();
            properties.add("TranslateCount", count);
            Analytics amplitude = Analytics.Companion
                    .getInstance(MainApplication.appContext);
            amplitude.amplitude().identify(properties);

            resetCount(context, "TranslateCount");
        }
    }

    /**
     * Writes 0 rather than removing the key; the getters return 0 either way, and the report
     * methods skip the key until it is incremented again. commit's result is ignored, so if the
     * write fails the old count stays and is reported again on the next call.
     */
    public static void resetCount(Context context, String prefKey) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefsEditor.putInt(prefKey, 0);
        prefsEditor.commit();
    }
}
