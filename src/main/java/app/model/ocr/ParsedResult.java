/*
 * Holds one OCR result's text, read from the ParsedText key.
 */
package app.model.ocr;

import com.google.gson.annotations.SerializedName;

public class ParsedResult {

    @SerializedName("ParsedText")
    public String parsedText;
}
