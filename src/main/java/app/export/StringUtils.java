package app.export;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for string manipulation functions
 *
 */
public class StringUtils {

    /**
     * Indicates whether the input string contains a case-insensitive match of the pattern
     * @param input
     * @param pattern as regex pattern
     * @return true if there is a match, otherwise false
     */
    public static boolean matches(final String input, String pattern) {
        // The pattern is compiled on every call. find() counts a match anywhere in the input, so
        // matches("Hello", "ell") is true.
        return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(input).find();
    }

    /**
     * Count the number of matches of specific pattern in the input string
     * @param input
     * @param pattern as regex pattern
     * @return number of matches in the input, 0 if none
     */
    public static int countMatches(final String input, String pattern) {
        // Case-sensitive, unlike matches. Matches do not overlap, so countMatches("aaaa", "aa") is
        // 2.
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(input);

        int count = 0;
        while (matcher.find()) {
            count++;
        }

        return count;
    }

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest)
                hexString.append(String.format("%02x", 0xFF & aMessageDigest));
            System.out.println("original:" + s);
            System.out.println("digested(hex):" + hexString.toString());

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static SpannableString createIndentedText(String text, int marginFirstLine, int marginNextLines) {
        LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines);
        SpannableString result = new SpannableString(text);
        // The span covers the whole text. Margins are in pixels, and the first-line margin applies
        // to the first line of each paragraph.
        result.setSpan(leadingMarginSpan, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
