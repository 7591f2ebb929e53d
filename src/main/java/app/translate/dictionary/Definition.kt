/*
 * One dictionary sense, made of the definition text and its examples, filled by Gson.
 */
package app.translate.dictionary

import com.google.gson.annotations.SerializedName

class Definition
{
    @SerializedName("examples")
    var examples: ArrayList<Example> = ArrayList()

    @SerializedName("def")
    var def: String = ""
}
