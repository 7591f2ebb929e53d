/*
 * Gson maps a translation-memory reply onto this class: optional response data and a list of
 * matches with their references. getBestTranslation chooses one string from them.
 */
package app.model.memory;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MemoryResponse {
    @SerializedName("responseData")
    public ResponseData responseData;

    @SerializedName("matches")
    public ArrayList<Match> matches;



    // Prefers a machine-translated match, then the response data, then the first match.
    public String getBestTranslation() {
        // Example: with matches [A, B] where only B's reference contains the Google phrase, B's
        // translation wins; with no such match, responseData's text beats A.
        if (matches != null && matches.size() > 0) {

            for (int i = 0; i < matches.size(); i++) {
                Match m = matches.get(i);
                if (m.reference != null && m.reference.contains("Machine Translation provided by Google")) {
                    return m.translation;
                }
            }

            // responseData can still carry a null translatedText, which is returned as is.
            if (responseData != null) { return responseData.translatedText; }

            return matches.get(0).translation;

        } else if (responseData != null) {
            return responseData.translatedText;
        } else {
            return "";
        }
    }

    public String getCode() {
        // A fixed code that does not vary with the reply.
        return "3003";
    }

    public class Match {
        @SerializedName("translation")
        public String translation;

        @SerializedName("reference")
        public String reference;
    }

    public class ResponseData {
        @SerializedName("translatedText")
        public String translatedText;

    }
}
