/*
 * Parses one JSON reply by trying FanyiResult, then TransResponse, then MemoryResponse, keeping
 * only the first format that fits, so at most one of the three fields is non-null. Every accessor
 * checks them in that same order and delegates to, or returns a fixed value for, the one that is
 * set. getCode and the engine methods identify the format, the error methods return its error
 * fields or fixed strings, and hasResult tells whether any format parsed.
 */
package app.model.result;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import app.model.memory.MemoryResponse;
import app.model.translate.TransResponse;

public class TranslateResult {

    /**
     * Codes from getCode: 1001 for TransResponse, 1002 for MemoryResponse, 1003 for FanyiResult,
     * 1004 when nothing parsed.
     */
    public String code1001 = "1001";
    public String code1002 = "1002";
    public String code1003 = "1003";
    public String code1004 = "1004";

    /**
     * All four hold the same text; the message methods pick one by which format parsed.
     */
    public String fanyiNoResponse = "NoResponse";
    public String memoryNoResponse = "NoResponse";
    public String ocrNoResponse = "NoResponse";
    public String unknownNoResponse = "NoResponse";

    public TransResponse transResponse;
    public MemoryResponse memoryResponse;
    public FanyiResult fanyiResult;

    // Tries each known response format in turn until one parses.
    public TranslateResult(String json) {
        Gson g = new Gson();
        try {
            // A reply whose trans_result is an array fails here, since FanyiResult expects one
            // object, and moves on to TransResponse; an empty or null json makes Gson return null
            // without throwing, so no other format is tried and all fields stay null.
            fanyiResult = g.fromJson(json, FanyiResult.class);
            // An object with none of this format's fields is another format.
            if (fanyiResult != null && fanyiResult.api == null && fanyiResult.transResult == null
                    && fanyiResult.errorCode == null) {
                throw new JsonSyntaxException("not a FanyiResult");
            }

        } catch (JsonSyntaxException e) {
            fanyiResult = null;
            try {
                transResponse = g.fromJson(json, TransResponse.class);
                // Same test as above: an object with neither trans_result nor error_code falls
                // through to MemoryResponse.
                if (transResponse != null && transResponse.transResult == null
                        && transResponse.errorCode == null) {
                    throw new JsonSyntaxException("not a TransResponse");
                }
            } catch (JsonSyntaxException e1) {
                transResponse = null;

                try {
                    // No field check here, so "{}" fails both earlier checks and ends as a
                    // MemoryResponse with null fields.
                    memoryResponse = g.fromJson(json, MemoryResponse.class);
                } catch (JsonSyntaxException e2) {
                    memoryResponse = null;
                }
            }
        }
    }

    /**
     * A MemoryResponse reply is returned without script conversion, unlike the other two formats.
     */
    public String translate(Context context) {
        if (fanyiResult != null) {
            return fanyiResult.translate(context);
        }

        if (transResponse != null) {
            return transResponse.translate(context);
        }

        if (memoryResponse != null) {
            return memoryResponse.getBestTranslation();
        }

        return "";
    }




    public String getCode() {
        if (fanyiResult != null) {
            return code1003;
        }

        if (transResponse != null) {
            return code1001;
        }

        if (memoryResponse != null) {
            return code1002;
        }

        return code1004;
    }


    /**
     * A FanyiResult maps its own api value, which can still give "unknown"; the other two formats
     * get fixed keys.
     */
    public String getEngineKey() {
        if (fanyiResult != null) {
            return fanyiResult.getEngineKey();
        }

        if (transResponse != null) {
            return "fanyi";
        }

        if (memoryResponse != null) {
            return "memory";
        }

        return "unknown";
    }

    public String getEngineName() {
        if (fanyiResult != null) {
            return fanyiResult.getEngineName();
        }

        if (transResponse != null) {
            return "FanyiTranslate";
        }

        if (memoryResponse != null) {
            return "MemoryTranslate";
        }

        return "Unknown";
    }












    /**
     * For both engine formats null means no error code was sent; a MemoryResponse yields code
     * 1002, and when nothing parsed the result is null as well.
     */
    public String getErrorCode() {
        if (fanyiResult != null) {
            if (fanyiResult.errorCode != null) {
                return fanyiResult.errorCode;
            }

            return null;
        }

        if (transResponse != null) {
            if (transResponse.errorCode != null) {
                return transResponse.errorCode;
            }

            return null;
        }

        if (memoryResponse != null) {
            return code1002;
        }

        return null;
    }

    /**
     * A MemoryResponse yields the fixed no-response text instead of a message from the reply.
     */
    public String getErrorMessage() {
        if (fanyiResult != null) {
            if (fanyiResult.errorMsg != null) {
                return fanyiResult.errorMsg;
            }

            return null;
        }

        if (transResponse != null) {
            if (transResponse.errorMsg != null) {
                return transResponse.errorMsg;
            }

            return null;
        }

        if (memoryResponse != null) {
            return memoryNoResponse;
        }

        return null;
    }

    /**
     * The field chosen differs by format, but all four hold the same string.
     */
    public String getNoResponseMessage() {
        if (fanyiResult != null) {
            return ocrNoResponse;
        }

        if (transResponse != null) {
            return fanyiNoResponse;
        }

        if (memoryResponse != null) {
            return memoryNoResponse;
        }

        return unknownNoResponse;
    }

    /**
     * True even for an error reply or "{}", since only which format parsed is checked, not whether
     * text came back.
     */
    public boolean hasResult() {
        if (fanyiResult != null) { return true; }
        if (transResponse != null) { return true; }
        if (memoryResponse != null) { return true; }
        return false;
    }





}
