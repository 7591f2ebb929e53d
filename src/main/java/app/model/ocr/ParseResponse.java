/*
 * Gson maps an OCR reply onto this class; getParsedText returns the first result's text with
 * newlines removed, or an empty string when there are no results.
 */
package app.model.ocr;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParseResponse {

    @SerializedName("ErrorDetails")
    public String errorDetails;

    @SerializedName("IsErroredOnProcessing")
    public boolean isErrored;


    @SerializedName("ErrorMessage")
    public String errorMessage;



    @SerializedName("ParsedResults")
    public ArrayList<ParsedResult> parsedResults;

    public String getParsedText() {
        if (parsedResults == null || parsedResults.size() <= 0) {
            return "";
        }
        // Only "\n" is removed, so "ab\ncd" becomes "abcd"; later results are ignored.
        return parsedResults.get(0).parsedText.replace("\n", "");

    }

    public static String getCode() {
        return "3003";
    }
}
