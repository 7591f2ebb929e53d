/*
 * One example sentence with its translation and transliteration, filled by Gson from the
 * definition JSON.
 */
package app.translate.dictionary

import com.google.gson.annotations.SerializedName

class Example
{
    @SerializedName("example")
    var example: String = ""

    @SerializedName("translation")
    var translation: String = ""

    @SerializedName("transliteration")
    var transliteration: String = ""
}
