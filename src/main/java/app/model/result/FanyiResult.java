/*
 * Gson maps one translation reply onto this class: an api value naming the engine, optional error
 * fields and a single translated item. translate runs the text through ChineseConverter,
 * getEngineName and getEngineKey map "bdt" and "mmt" to display names and keys, and toJson and
 * fromJson round-trip the object with Gson.
 */
package app.model.result;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.dictionary.ChineseConverter;
import app.prefs.AppPreferences;

public class FanyiResult {

    @SerializedName("api")
    public String api;

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("trans_result")
    public DstItem transResult;

    // Converts the result character by character to the preferred Chinese script.
    public String translate(Context context) {
        if (transResult == null || transResult.dst == null) {
            return "";
        }
        String str = transResult.dst;
        String converted = "";
        // Each character is passed alone as a one-character string; the preference is re-read per
        // character, "simplified" selecting reverseMapText and any other value mapText.
        for (int i = 0; i < transResult.dst.length(); i++) {
            if ("simplified".equals(AppPreferences.getChineseType(context))) {
                converted += ChineseConverter.reverseMapText("" + str.charAt(i));
            } else {
                converted += ChineseConverter.mapText("" + str.charAt(i));
            }
        }

        return converted;
    }

    public String getEngineName() {
        if (api == null) {
            return "Unknown";
        }

        // Any api value besides these two, or null, gives "Unknown".
        if (api.equals("bdt")) {
            return "FanyiTranslate";
        }
        if (api.equals("mmt")) {
            return "MemoryTranslate";
        }

        return "Unknown";
    }


    public String getEngineKey() {
        if (api == null) {
            return "unknown";
        }

        if (api.equals("bdt")) {
            return "fanyi";
        }
        if (api.equals("mmt")) {
            return "memory";
        }

        return "unknown";
    }

    public String getTranslatedText() {
        // Unlike translate, returns dst without script conversion.
        if (transResult != null) {
            if (transResult.dst != null) { return transResult.dst; }
        }
        return "";
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static FanyiResult fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, FanyiResult.class);
    }


}
