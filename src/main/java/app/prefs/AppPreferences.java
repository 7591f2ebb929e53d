/*
 * Wraps the app's default SharedPreferences store in static getters and setters, each tied to a
 * fixed string key, so any reader and writer that use the same key share one stored value. Every
 * setter builds an editor, puts one value and calls commit(). The generic key-based methods take
 * their context from MainApplication.appContext instead of a parameter. The rest of the class maps
 * language names such as "mandarin" or "cantonese" to locales, drawables, fixed strings and
 * translation or OCR codes. Most of these mappers ignore case, but getToLanguage and
 * getOcrLanguageCode match names exactly as given.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;

import com.calvatix.cjkviewer.R;
import com.calvatix.cjkviewer.application.MainApplication;

import app.adapter.SentenceBuilder;
import app.export.UsageCounter;

import java.util.Locale;

public class AppPreferences {


    /**
     * The colour defaults chain back to Color.BLACK, so changing BLACK_COLOR changes the default
     * text foreground, the text background and both romanization colours together.
     */
    public static final Integer BLACK_COLOR = Color.BLACK;
    public static final Integer DEFAULT_TEXT_FG_COLOR = BLACK_COLOR;
    public static final Integer DEFAULT_ROMANIZATION_BG_COLOR = DEFAULT_TEXT_FG_COLOR;
    public static final Integer DEFAULT_ROMANIZATION_FG_COLOR = DEFAULT_ROMANIZATION_BG_COLOR;
    /**
     * getVersionCode returns this while no version_code has been stored.
     */
    public static final Integer DEFAULT_VERSION_CODE = -1;
    public static final Integer DEFAULT_OPTIMIZED_QUALITY = 100;
    public static final Integer DEFAULT_FONT_SIZE = 18;

    /**
     * commit() persists synchronously on the calling thread and returns a success flag, which is
     * ignored here; every setter in this class uses the same edit, put, commit sequence.
     */
    public static void setFontSize(Context context, int fontSize) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("font_size", fontSize);
        editor.commit();
    }

    /**
     * Resolves the store from MainApplication.appContext instead of a caller's context. The key is
     * used exactly as given, so it must match the key the reading code uses, for example
     * "font_size" for getFontSize.
     */
    public static void setIntPreference(String key, int val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainApplication.appContext).edit();
        editor.putInt(key, val);
        editor.commit();
    }

    /**
     * getVersionCode reads this value back; until this runs it returns DEFAULT_VERSION_CODE.
     */
    public static void setVersionCode(Context context, int versionCode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("version_code", versionCode);
        editor.commit();
    }

    public static void setDictionary(Context context, String dictionary) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("dictionary", dictionary);
        editor.commit();
    }

    /**
     * Returns DEFAULT_FONT_SIZE (18) when setFontSize has never run.
     */
    public static int getFontSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("font_size", DEFAULT_FONT_SIZE);
    }

    public static void setRomanizationType(Context context, String type) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("romanization_type", type);
        editor.commit();
    }

    /**
     * Unlike the show_tip flags, an unset debug_mode reads as true, so isDebugModeOff stays false
     * until setDebugMode(context, false) has been called.
     */
    public static boolean isDebugMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug_mode", true);
    }

    public static void setShowTipTransClickChinese(Context context, boolean show) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("show_tip_trans_click_chinese", show);
        editor.commit();
    }

    public static int getRomanizationBgColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("romanziation_textbgcolor", DEFAULT_ROMANIZATION_BG_COLOR);
    }

    public static int getRomanizationFgColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("romanization_textfgcolor", DEFAULT_ROMANIZATION_FG_COLOR);
    }

    /**
     * The default here is lowercase "mandarin". The lowercasing mappers below, such as toLocale,
     * accept this casing.
     */
    public static String getRomanizationType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("romanization_type", "mandarin");
    }

    /**
     * Shares its key with setAllowPermissionInSettings; an unset key reads as false.
     */
    public static boolean isAllowPermissionInSettings(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_allow_permission_in_settings", false);
    }

    public static int getTextBgColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("textbgcolor", BLACK_COLOR);
    }

    public static int getTextFgColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("textfgcolor", DEFAULT_TEXT_FG_COLOR);
    }

    /**
     * Matches the stored name case-sensitively: "Korean" yields KOREAN, but "korean" or any
     * unlisted name such as "French" falls through to ENGLISH. With nothing stored, the
     * "Cantonese" default gives CANTONESE.
     */
    public static SentenceBuilder.Language getToLanguage(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("to_language", "Cantonese");
        switch (language) {
            case "Cantonese":
                return SentenceBuilder.Language.CANTONESE;
            case "Mandarin":
                return SentenceBuilder.Language.MANDARIN;
            case "Japanese":
                return SentenceBuilder.Language.JAPANESE;
            case "Korean":
                return SentenceBuilder.Language.KOREAN;

            default:
                return SentenceBuilder.Language.ENGLISH;

        }
    }

    /**
     * Returns the raw stored string with the same "Cantonese" default as getToLanguage, without
     * mapping unlisted names to English.
     */
    public static String getToLanguageName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("to_language", "Cantonese");

    }

    public static int getVersionCode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("version_code", DEFAULT_VERSION_CODE);
    }

    public static boolean isShowTipClickChinese(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_tip_click_chinese", false);
    }

    public static boolean isShowTipClickSimilarChinese(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_tip_click_similar_chinese", false);
    }

    public static boolean isShowTipRomanize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_tip_romanize", false);
    }

    public static boolean isShowTipSearchDictionary(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_tip_search_dictionary", false);
    }

    /**
     * Reads the key that setShowTipTransClickChinese writes; like the other show_tip flags it is
     * false until set.
     */
    public static boolean isShowTipTransClickChinese(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_tip_trans_click_chinese", false);
    }

    public static boolean isViewTour(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("view_tour", false);
    }

    public static boolean isDebugModeOff(Context context) {
        return !isDebugMode(context);
    }

    public static void setFromLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("from_language", language);
        editor.commit();
    }

    /**
     * getToLanguage only recognises the capitalised forms "Cantonese", "Mandarin", "Japanese" and
     * "Korean"; any other stored string reads back as ENGLISH.
     */
    public static void setToLanguage(Context context, String language) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("to_language", language);
        editor.commit();
    }

    public static void setViewTour(Context context, boolean viewTour) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("view_tour", viewTour);
        editor.commit();
    }

    public static void setDebugMode(Context context, boolean debugMode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("debug_mode", debugMode);
        editor.commit();
    }

    /**
     * getDeviceLocaleHk reads this value back, and toLocale uses it to build the Cantonese locale.
     */
    public static void setDeviceLocaleHk(Context context, String locale) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("device_supported_locale_hk", locale);
        editor.commit();
    }

    /**
     * The string counterpart of setIntPreference; isRecordingBlocked reads the "InputType" key
     * through getStringPreference.
     */
    public static void setStringPreference(String key, String val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainApplication.appContext).edit();
        editor.putString(key, val);
        editor.commit();
    }

    /**
     * The default is "Chinese" when setDictionary has never run.
     */
    public static String getDictionary(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("dictionary", "Chinese");
    }

    public static String getFromLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("from_language", "English");
    }

    /**
     * Returns DEFAULT_OPTIMIZED_QUALITY (100) until setOptimizedQuality stores another value.
     */
    public static int getOptimizedQuality(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("optimized_quality", DEFAULT_OPTIMIZED_QUALITY);
    }

    public static void setShowTipClickChinese(Context context, boolean show) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("show_tip_click_chinese", show);
        editor.commit();
    }

    public static void setShowTipClickSimilarChinese(Context context, boolean show) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("show_tip_click_similar_chinese", show);
        editor.commit();
    }

    public static void setShowTipRomanize(Context context, boolean show) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("show_tip_romanize", show);
        editor.commit();
    }

    public static void setShowTipSearchDictionary(Context context, boolean show) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("show_tip_search_dictionary", show);
        editor.commit();
    }

    public static String getStringPreference(String key, String defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.appContext).getString(key, defaultVal);
    }

    /**
     * The "zh-HK" default feeds toLocale, which strips "-HK" from it to get the language part.
     */
    public static String getDeviceLocaleHk(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("device_supported_locale_hk", "zh-HK");
    }

    public static void setBooleanPreference(String key, Boolean val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainApplication.appContext).edit();
        editor.putBoolean(key, val);
        editor.commit();
    }

    /**
     * getBoolean takes a primitive default, so defaultVal is unboxed first and a null default
     * throws NullPointerException.
     */
    public static Boolean getBooleanPreference(String key, Boolean defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.appContext).getBoolean(key, defaultVal);
    }

    public static void setOptimizedQuality(Context context, int quality) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("optimized_quality", quality);
        editor.commit();
    }

    /**
     * Lowercases the name first, so "Cantonese" and "cantonese" both match; a null name throws
     * NullPointerException. For Cantonese, the default "zh-HK" loses "-HK" to leave "zh", which
     * gives new Locale("zh", "HK"). A stored value without "-HK" is used whole as the language
     * part.
     */
    public static Locale toLocale(String language) {
        language = language.toLowerCase();
        if ("mandarin".equals(language)) {
            return Locale.CHINESE;
        } else if ("cantonese".equals(language)) {
            return new Locale(getDeviceLocaleHk(MainApplication.appContext).replace("-HK", ""), "HK");
        } else if ("korean".equals(language)) {
            return Locale.KOREAN;
        } else if ("japanese".equals(language)) {
            return Locale.JAPANESE;
        } else {
            return Locale.ENGLISH;
        }
    }

    /**
     * Matches names case-insensitively. Returns -1 for any name other than the four listed,
     * including "english"; -1 is not a valid resource id, so callers must check for it before
     * loading a drawable.
     */
    public static int getPhoneticDrawableRes(String language) {
        language = language.toLowerCase();
        if ("mandarin".equals(language)) {
            return R.drawable.chinese_phonetic;
        } else if ("cantonese".equals(language)) {
            return R.drawable.cantonese_phonetic;
        } else if ("korean".equals(language)) {
            return R.drawable.korean_phonetic;
        } else if ("japanese".equals(language)) {
            return R.drawable.japanese_phonetic;
        } else {
            return -1;
        }
    }

    /**
     * Reads through MainApplication.appContext, the same store that setIntPreference and the
     * context-based methods write to.
     */
    public static int getIntPreference(String key, int defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.appContext).getInt(key, defaultVal);
    }

    public static void setDictDialect(Context context, String dialect) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("dict_dialect", dialect);
        editor.commit();
    }

    /**
     * The default is "simplified" until setChineseType stores a value.
     */
    public static String getChineseType(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("chinese_type", "simplified");
    }

    public static void setIgnoreChineseTypeface(Context context, boolean ignoreChineseTypeface) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("ignore_chinese_typeface",ignoreChineseTypeface);
        editor.commit();
    }

    public static void setChineseType(Context context, String type) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("chinese_type", type);
        editor.commit();
    }

    /**
     * The default is "mandarin" until setDictDialect stores a value.
     */
    public static String getDictDialect(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("dict_dialect", "mandarin");
    }

    /**
     * Returns one of five fixed strings, matched case-insensitively like toLocale; any unlisted
     * name gets the last one.
     */
    public static String getFlagEmoji(String language) {
        language = language.toLowerCase();
        if ("mandarin".equals(language)) {
            return "\uD83C\uDDE8\uD83C\uDDF3";
        } else if ("cantonese".equals(language)) {
            return "\uD83C\uDDED\uD83C\uDDF0";
        } else if ("korean".equals(language)) {
            return "\uD83C\uDDF0\uD83C\uDDF7";
        } else if ("japanese".equals(language)) {
            return "\uD83C\uDDEF\uD83C\uDDF5";
        } else {
            return "\uD83C\uDDFA\uD83C\uDDF8";
        }
    }


    public static void setAllowPermissionInSettings(Context context, boolean allow) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("show_allow_permission_in_settings", allow);
        editor.commit();
    }

    /**
     * Exact, case-sensitive match on two short codes. Any other value, including null, gives
     * "Unknown", because the literal is the receiver of equals.
     */
    public static String getTranslatorName(String translatorName) {
        if ("bdt".equals(translatorName)) {
            return "FanyiTranslate";
        } else if ("mmt".equals(translatorName)) {
            return "MemoryTranslate";
        } else
            return "Unknown";
    }

    /**
     * True when the stored audio-permission-denied flag is set or the stored input type is exactly
     * "Manual". With neither key stored, the defaults false and "Audio" make it false.
     */
    public static Boolean isRecordingBlocked() {
        return getBooleanPreference("RecordingAudioPermissionDenied", false) || "Manual".equals(getStringPreference("InputType", "Audio"));
    }

    /**
     * Uses the same case-insensitive matching as getPhoneticDrawableRes, but an unlisted name gets
     * the unitedstates drawable rather than an error value. Every drawable is loaded through
     * MainApplication.appContext.
     */
    public static Drawable getFlagDrawable(String language) {
        language = language.toLowerCase();
        if ("mandarin".equals(language)) {
            return ContextCompat.getDrawable(MainApplication.appContext, R.drawable.china);
        } else if ("cantonese".equals(language)) {
            return ContextCompat.getDrawable(MainApplication.appContext, R.drawable.hongkong);
        } else if ("korean".equals(language)) {
            return ContextCompat.getDrawable(MainApplication.appContext, R.drawable.korea);
        } else if ("japanese".equals(language)) {
            return ContextCompat.getDrawable(MainApplication.appContext, R.drawable.japan);
        } else
            return ContextCompat.getDrawable(MainApplication.appContext, R.drawable.unitedstates);
    }

    /**
     * Lowercases language and then picks a code. The translator matters only for the Chinese,
     * Cantonese, Japanese and Korean cases: "memory" selects the first code and any other
     * translator the second. For example, ("Japanese", "memory") gives "ja" and ("Japanese",
     * "other") gives "jp". Mandarin is "zh" for every translator, and unlisted names give "en".
     */
    public static String getTranslationLanguageCode(String language, String translator){
        String languageCode = "en";
        language = language.toLowerCase();
        switch (language){
            case "mandarin":
                languageCode = "zh";
                break;
            // "chinese" falls through to the cantonese branch, so both names map to the same
            // codes.
            case "chinese":
            case "cantonese":
                // translator is the receiver of equals here, so a null translator throws
                // NullPointerException for these languages; the mandarin and default branches
                // never read it.
                if(translator.equals("memory")){
                    languageCode = "zh";
                }else{
                    languageCode = "yue";
                }
                break;
            case "japanese":
                if(translator.equals("memory")){
                    languageCode = "ja";
                }else{
                    languageCode = "jp";
                }
                break;
            case "korean":
                if(translator.equals("memory")){
                    languageCode = "ko";
                }else{
                    languageCode = "kor";
                }
                break;
            default:
                languageCode = "en";
                break;
        }
        return languageCode;
    }

    /**
     * Unlike the other mappers, this one does not lowercase, so only exact lowercase names match;
     * "Cantonese" falls to the else branch and returns "eng". When incrementCounter is true,
     * exactly one UsageCounter method runs, matching the chosen code, and the English counter
     * covers every unmatched name. incrementCounter is unboxed at each check, so it must not be
     * null.
     */
    public static String getOcrLanguageCode(String language, Boolean incrementCounter){
        String languageCode = "eng";
        if("cantonese".equals(language)){
            languageCode = "cht";
            if(incrementCounter) {
                UsageCounter.incrementOcrChineseTraditional(MainApplication.appContext);
            }
        }else if("mandarin".equals(language)){
            languageCode = "chs";
            if(incrementCounter){
                UsageCounter.incrementOcrChineseSimplified(MainApplication.appContext);
            }
        }else if("japanese".equals(language)){
            languageCode = "jpn";
            if(incrementCounter){
                UsageCounter.incrementOcrJapanese(MainApplication.appContext);
            }
        }else if("korean".equals(language)){
            languageCode = "kor";
            if(incrementCounter){
                UsageCounter.incrementOcrKorean(MainApplication.appContext);
            }
        }else{
            if(incrementCounter){
                UsageCounter.incrementOcrEnglish(MainApplication.appContext);
            }
        }
        return languageCode;
    }
}
