/*
 * Gson maps a translation reply with an error code, an error message and a list of result items
 * onto this class. translate converts the first item's text through ChineseConverter one character
 * at a time, following the script preference; the no-argument form uses the application's shared
 * context.
 */
package app.model.translate;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.calvatix.cjkviewer.application.MainApplication;

import app.dictionary.ChineseConverter;
import app.prefs.AppPreferences;

import java.util.ArrayList;

public class TransResponse {

    @SerializedName("error_code")
    public String errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @SerializedName("trans_result")
    public ArrayList<TransItem> transResult;

    // Converts the first result character by character to the preferred Chinese script.
    public String translate(Context context) {
        // Only item 0 is read; later items are ignored.
        if (transResult == null || transResult.size() <= 0) {
            return "";
        }
        String str = transResult.get(0).destination;
        String converted = "";
        for (int i = 0; i < str.length(); i++) {
            // Example: with the preference "simplified", "ab" becomes reverseMapText("a") +
            // reverseMapText("b"); any other value uses mapText.
            if ("simplified".equals(AppPreferences.getChineseType(context))) {
                converted += ChineseConverter.reverseMapText("" + str.charAt(i));
            } else {
                converted += ChineseConverter.mapText("" + str.charAt(i));
            }
        }

        return converted;
    }

    public String translate() {
        return translate(MainApplication.appContext);
    }

    public class TransItem {

        @SerializedName("dst")
        public String destination;

    }

}
