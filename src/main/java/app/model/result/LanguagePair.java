/*
 * Carries source and target language and source text under keys from, to and src; toJson
 * serializes them with Gson.
 */
package app.model.result;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LanguagePair {
    @SerializedName("from")
    public String fromLang;

    @SerializedName("to")
    public String toLang;

    @SerializedName("src")
    public String srcText;

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
