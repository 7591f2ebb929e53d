package app.export;

/**
 * Encoding for text kept in the dictionaries' full-text (FTS4) columns. The simple tokenizer
 * treats every non-ASCII character as part of a token, so "你好" would be one token and a search
 * for "你" would miss it. Here every code point becomes its own ASCII token: "u", the code point in
 * lowercase hex, and a space. encode("你好") is "u4f60 u597d ".
 *
 * decode(encode(s)) equals s, encode(a + b) equals encode(a) + encode(b), so encode(prefix) is a
 * string prefix of encode(word) and works with LIKE encode(prefix) + "%".
 */
public class SearchTextCodec {

    public static String encode(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length() * 7);
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            sb.append('u').append(Integer.toHexString(codePoint)).append(' ');
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }

    /**
     * Turns each "u" + hex + " " token back into its code point. Anything else is copied as it
     * is, so text that was never encoded stays readable.
     */
    public static String decode(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == 'u') {
                // The hex digits run up to the next space; at most 6 of them (U+10FFFF).
                int end = i + 1;
                while (end < text.length() && end - i <= 6 && Character.digit(text.charAt(end), 16) >= 0)
                    end++;
                if (end > i + 1 && end < text.length() && text.charAt(end) == ' ') {
                    int codePoint = Integer.parseInt(text.substring(i + 1, end), 16);
                    if (Character.isValidCodePoint(codePoint)) {
                        sb.appendCodePoint(codePoint);
                        i = end + 1;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
