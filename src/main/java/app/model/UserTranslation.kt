/*
 * Wraps a list of Translate entries under the "translations" key and converts the whole list to
 * and from JSON with Gson.
 */
package app.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class UserTranslation
{
    @SerializedName("translations")
    var translations: ArrayList<Translate> = ArrayList()

    fun toJson(): String
    {
        return Gson().toJson(this)
    }
    
    companion object {
        fun parse(json: String): UserTranslation {
            return Gson().fromJson(json, UserTranslation::class.java)
        }
    }
}
