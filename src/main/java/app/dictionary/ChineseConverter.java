package app.dictionary;

import android.os.AsyncTask;
import android.os.Build;

import app.export.StringUtils;

import java.io.InputStream;
import java.util.HashMap;

public class ChineseConverter {
    public static DictionaryLoadTask loadTask;
    public static HashMap<String, String> forwardMap, reverseMap;
    public static String[] vowels = { "a", "e", "i", "o", "u", "v", "ü" };
    public static String[] upperVowels = { "A", "E", "I", "O", "U", "V", "Ü" };
    // Six vowels (a, e, i, o, u, ü) per tone, for tones 1 to 4.
    public static String[] tonedVowels = { "ā", "ē", "ī", "ō", "ū", "ǖ", "á",
            "é", "í", "ó", "ú", "ǘ", "ǎ", "ě", "ǐ", "ǒ", "ǔ", "ǚ", "à", "è", "ì",
            "ò", "ù", "ǜ" };
    public static String umlaut = "ü";

    public interface LoadCallback {
        void onLoaded(Boolean success);
    }

    public static class DictionaryLoadTask extends
            AsyncTask<InputStream, String, Boolean> {
        public LoadCallback listener;

        public DictionaryLoadTask(LoadCallback listener) {
            this.listener = listener;
        }

        @Override
        public Boolean doInBackground(InputStream... params) {
            Thread.currentThread().setName("ChineseParser");
            String[] sources = getSourceChars().split(",");
            String[] targets = getTargetChars().split(",");
            // Existing maps are kept, so a second run adds to them rather than replacing them.
            if (getForwardMap() == null) {
                setForwardMap(new HashMap<String, String>());
            }
            if (getReverseMap() == null) {
                setReverseMap(new HashMap<String, String>());
            }
            // Chunks pair up by index and by character position, so targets needs at least as many
            // chunks as sources, and each target chunk at least as many characters as its source
            // chunk.
            for (int i = 0; i < sources.length; i++) {
                for (int j = 0; j < sources[i].length(); j++) {
                    // A key that appears twice keeps its last value. In the reverse map, sources
                    // sharing a target resolve to the last one.
                    getForwardMap().put("" + sources[i].charAt(j),
                            "" + targets[i].charAt(j));
                    getReverseMap().put("" + targets[i].charAt(j),
                            "" + sources[i].charAt(j));
                }
            }
            return true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onLoaded(result);
            }
        }
    }

    public static String getSourceChars() {
        return charTable;
    }

    public static String getTargetChars() {
        return romanizationTable;
    }

    public static HashMap getForwardMap() {
        return forwardMap;
    }

    public static HashMap getReverseMap() {
        return reverseMap;
    }

    /**
     * Lookup goes one UTF-16 char at a time, so a surrogate pair is looked up as two halves.
     */
    public static String mapText(String text) {
        if (text == null)
            return "";
        int len = text.length();
        String result = "";
        for (int i = 0; i < len; i++) {
            String charAt = "" + text.charAt(i);
            String mappedChar = mapChar(charAt);
            result += mappedChar;
        }
        return result;
    }

    public static HashMap setForwardMap(HashMap map) {
        forwardMap = map;
        return map;
    }

    public static HashMap setReverseMap(HashMap map) {
        reverseMap = map;
        return map;
    }

    public static String reverseMapText(String text) {
        if (text == null)
            return "";
        int len = text.length();
        String result = "";
        for (int i = 0; i < len; i++) {
            String charAt = "" + text.charAt(i);
            String mappedChar = reverseMapChar(charAt);
            result += mappedChar;
        }
        return result;
    }

    /**
     * A missing or empty mapping, or maps not yet loaded, returns the input unchanged.
     */
    public static String mapChar(String ch) {
        if (forwardMap != null) {
            String map = forwardMap.get(ch);
            if (map != null && map.length() > 0) {
                return map;
            }
        }
        return ch;
    }

    // Converts pinyin with tone numbers (e.g. "ni3") into pinyin with tone marks.
    public static String convertToneNumbers(String inputText) {
        String vowelTest = "";
        String outputText = "";
        String currentChar = "";
        int textLen = 0;
        int syllableLen = 0;
        int numVowelsFound = 0;
        int numVowelsToModify = 0;
        int toneNumber = 0;
        String ch = "";
        inputText = inputText.toLowerCase();
        textLen = inputText.length();
        for (int i = 0; i < textLen; i++) {
            ch = "" + inputText.charAt(i);
            toneNumber = Integer.MAX_VALUE;
            if (Character.isDigit(ch.charAt(0)))
                toneNumber = Integer.parseInt(ch) - 1;
            if (StringUtils.matches(ch, "[1-5]")) {
                syllableLen = currentChar.length();
                if (!StringUtils.matches(currentChar, "[aeiouv\u00fc]")) {
                    outputText += currentChar + ch;
                    currentChar = "";
                }
                // For these vowel pairs the mark goes on the second vowel found, not the first.
                numVowelsToModify = 1;
                if (StringUtils.matches(currentChar, "i[aeou]"))
                    numVowelsToModify = 2;
                if (StringUtils.matches(currentChar, "u[aeio]"))
                    numVowelsToModify = 2;
                if (StringUtils.matches(currentChar, "[v\u00fc]e"))
                    numVowelsToModify = 2;
                vowelTest = "";
                numVowelsFound = 0;
                for (int j = 0; j < syllableLen && numVowelsFound < numVowelsToModify; j++) {
                    for (int k = 0; k < 7
                            && currentChar.length() != 0; k++) {
                        if (currentChar.charAt(j) == vowels[k].charAt(0)
                                || currentChar.charAt(j) == upperVowels[k]
                                        .charAt(0)) {
                            String current_vowel = "";
                            // Tone 5 yields 4 here, past the last tone group, so the vowel stays
                            // unmarked; only a v in this slot is still rewritten as ü.
                            if (toneNumber > 3) {
                                if (k == 5)
                                    current_vowel = umlaut;
                                else
                                    current_vowel = vowels[k];
                            } else {
                                // The v and ü entries both use slot 5 of each six-entry tone
                                // group, because vowels has seven entries but each tone has six.
                                // For example, "ni3" gives tone 2 and i (k 2), so the index is 2 +
                                // 2 * 6 = 14, which is ǐ.
                                if (k == 6)
                                    current_vowel = tonedVowels[toneNumber
                                            * 6 + 5];
                                else
                                    current_vowel = tonedVowels[k + toneNumber
                                            * 6];
                            }
                            numVowelsFound += 1;
                            if (numVowelsFound >= numVowelsToModify) {
                                vowelTest = "";
                                for (int l = 0; l < syllableLen; l++) {
                                    if (l == j) {
                                        vowelTest += current_vowel;
                                    } else {
                                        // Every other v in the marked syllable is written as ü.
                                        if (currentChar.charAt(l) == vowels[5]
                                                .charAt(0))
                                            vowelTest += umlaut;
                                        else
                                            vowelTest += currentChar.charAt(l);
                                    }
                                }
                                currentChar = "";
                                break;
                            }
                        }
                    }
                    // vowelTest stays "" until the marked syllable is built and the loop then
                    // stops, so it is appended once.
                    outputText += vowelTest;
                }
            } else {
                if (StringUtils.matches(ch, "[aeiouv\u00fc]")) {
                    numVowelsFound += 1;
                }
                // Vowels are counted as they arrive. A later consonant other than n, g or r then
                // flushes the buffer and starts a new syllable.
                if (numVowelsFound != 0
                        && StringUtils.matches(ch, "[^aeiouv\u00fcngr]")
                        || ch.equals("")) {
                    outputText += currentChar;
                    currentChar = ch;
                } else {
                    currentChar += ch;
                }
            }
        }
        return outputText;
    }

    public static String reverseMapChar(String ch) {
        if (reverseMap != null) {
            String reverse = reverseMap.get(ch);
            if (reverse != null && reverse.length() > 0) {
                return reverse;
            }
        }
        return ch;
    }

    public static void load(LoadCallback callback) {
        // Nothing here resets loadTask, so only the first call starts a task, and callbacks passed
        // later are never called.
        if (loadTask == null) {
            loadTask = new DictionaryLoadTask(callback);
            // From Honeycomb on, execute() uses a serial executor, so the pool is chosen
            // explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        new InputStream[0]);
            else
                loadTask.execute(new InputStream[0]);
        }
    }

}
