/*
 * Holds translated text, read from a reply's dst key.
 */
package app.model.result;

import com.google.gson.annotations.SerializedName;

public class DstItem {
    @SerializedName("dst")
    public String dst;
}
