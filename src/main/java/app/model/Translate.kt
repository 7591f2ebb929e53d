/*
 * Holds one translation entry that Gson turns to and from JSON, with source and target text,
 * phonetics and language names. The transient flags for favorite, playing and loaded state are
 * left out of the JSON. The language checks compare the lowercased from and to names against fixed
 * name sets. convertedSrc and convertedDst use the Chinese checks, together with the stored
 * Chinese type preference, to choose a ChineseConverter mapping. leftMargin and rightMargin swap
 * two Gravity constants based on position.
 */
package app.model

import android.view.Gravity
import app.dictionary.ChineseConverter
import app.prefs.AppPreferences
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.calvatix.cjkviewer.application.MainApplication
import java.util.Locale

class Translate 
{
    @SerializedName("type")
    var type: String = "translation"
    
    // "left" or another side
    @SerializedName("position")
    var position: String = "left"

    // Source text info
    @SerializedName("src")
    var src: String = ""
    
    @SerializedName("srcPhonetic")
    var srcPhonetic: String = ""
    
    // Target text info
    @SerializedName("dst")
    var dst: String = ""
    
    @SerializedName("dstPhonetic")
    var dstPhonetic: String = ""
    
    // Language info
    @SerializedName("from")
    var from: String = ""
    
    @SerializedName("to")
    var to: String = ""

    // Runtime-only state, not part of the JSON
    @Transient
    var isFavorite: Boolean = false
    
    @Transient
    var isPlaying: Boolean = false

    @Transient
    var isLoaded: Boolean = false

    // When position is "left", leftMargin is Gravity.LEFT and rightMargin is Gravity.RIGHT; any
    // other value, such as "right", swaps the two.
    val leftMargin: Int get() = if (position == "left") Gravity.LEFT else Gravity.RIGHT
    val rightMargin: Int get() = if (position == "left") Gravity.RIGHT else Gravity.LEFT
    
    // Matches the whole lowercased name exactly, so "Japanese" passes but "Chinese (Traditional)"
    // does not.
    fun isToCjk(): Boolean {
        val language = to.lowercase(Locale.getDefault())
        return language == "chinese" || language == "mandarin" || language == "cantonese" ||
        language == "japanese" || language == "korean"
    }
    
    fun isFromCjk(): Boolean {
        val language = from.lowercase(Locale.getDefault())
        return language == "chinese" || language == "mandarin" || language == "cantonese" ||
        language == "japanese" || language == "korean"
    }
    
    // Covers only the three Chinese names of the CJK set; convertedSrc depends on it.
    fun isFromChinese(): Boolean {
        val language = from.lowercase(Locale.getDefault())
        return language == "chinese" || language == "mandarin" || language == "cantonese"
    }
    
    fun isToChinese(): Boolean {
        val language = to.lowercase(Locale.getDefault())
        return language == "chinese" || language == "mandarin" || language == "cantonese"
    }
    
    // Reads the preference on every access, so a changed setting shows on the next read;
    // "simplified" picks reverseMapText, any other value picks mapText, and non-Chinese text comes
    // back unchanged.
    val convertedSrc: String get() {
        if(isFromChinese()) {
            return if(AppPreferences.getChineseType(MainApplication.appContext) == "simplified")
                ChineseConverter.reverseMapText(src)
            else ChineseConverter.mapText(src)
        }
        return src
    }
    
    val convertedDst: String get() {
        if(isToChinese()) {
            return if(AppPreferences.getChineseType(MainApplication.appContext) == "simplified")
                 ChineseConverter.reverseMapText(dst)
            else 
                 ChineseConverter.mapText(dst)
        }
        return dst
    }
    
    // Joins the four fields with no separator, so src "ab" and dst "cd" give "abcd…" and a search
    // can match across the boundary.
    fun getAllText(): String {
        return "$src$dst$from$to" 
    }

    // Transient flags are skipped, so after parse they hold false again.
    fun toJson(): String
    {
        return Gson().toJson(this)
    }
    
    companion object {
        fun parse(json: String): Translate {
            return Gson().fromJson(json, Translate::class.java)
        }
    }
}
