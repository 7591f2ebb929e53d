/*
 * Wraps a list of Translate entries under the "favorites" key and converts the whole list to and
 * from JSON with Gson.
 */
package app.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class UserFavorite
{
    @SerializedName("favorites")
    var favorites: ArrayList<Translate> = ArrayList()

    fun toJson(): String
    {
        return Gson().toJson(this)
    }
    
    companion object {
        fun parse(json: String): UserFavorite {
            return Gson().fromJson(json, UserFavorite::class.java)
        }
    }
}
