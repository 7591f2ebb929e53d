/*
 * Converts between language enum values, codes and display names, and classifies text by which CJK
 * script dominates it. The script checks rely on the counts returned by StringUtils.countMatches
 * for Han, kana and Hangul patterns. Romanizing reads the saved Chinese type preference from the
 * application context to pick one of two ChineseConverter mappings.
 */
package app.export;

import app.adapter.SentenceBuilder;
import app.dictionary.ChineseConverter;
import app.prefs.AppPreferences;
import com.calvatix.cjkviewer.application.MainApplication;

public class LanguageUtils {
    public static String toLanguageName(SentenceBuilder.Language language) {
        switch (language) {
            case MANDARIN: return "Mandarin";
            case CANTONESE: return "Cantonese";
            case JAPANESE: return "Japanese";
            case KOREAN: return "Korean";
            // Every other constant, ENGLISH included, gives "English".
            default: return "English";
        }
    }

    public static String codeToLanguageName(String code) {
        // Lowercasing first makes "ZH" match like "zh"; unknown codes give "English", and a null
        // code throws here.
        code = code.toLowerCase();
        if (code.equals("zh")) return "Mandarin";
        if (code.equals("yue")) return "Cantonese";
        if (code.equals("jp")) return "Japanese";
        if (code.equals("ko")) return "Korean";
        if (code.equals("kor")) return "Korean";
        return "English";
    }

    public static String detectLanguageType(String content) {
        if (content.length() == 0) return "EMPTY";
        long hanCount = StringUtils.countMatches(content, "\\p{IsHan}");
        long kanaCount = StringUtils.countMatches(content, "[\\p{IsKatakana}\\p{IsHiragana}]");
        long hangulCount = StringUtils.countMatches(content, "\\p{IsHangul}");
        // otherCount is 1 only when no CJK script was found, so plain text cannot win any branch
        // and falls through to "ENGLISH".
        long otherCount = (hanCount == 0 && kanaCount == 0  && hangulCount == 0) ? 1 : 0;

        if (hanCount >= kanaCount && hanCount > hangulCount && hanCount > otherCount) {
            // Han wins ties with kana, and any kana turns it Japanese: 2 Han plus 2 kana gives
            // "JAPANESE", 2 Han alone gives "CHINESE". A Han and Hangul tie, such as 1 and 1,
            // fails every branch and gives "ENGLISH".
            return kanaCount > 0 ? "JAPANESE" : "CHINESE";
        }
        if (kanaCount > hanCount && kanaCount > hangulCount && kanaCount > otherCount) {
            return "JAPANESE";
        }
        if (hangulCount > hanCount && hangulCount > kanaCount && hangulCount > otherCount) {
            return "KOREAN";
        }
        return "ENGLISH";
    }

    public static Boolean containsHan(String content) {
        if (content.length() == 0) return false;
        long hanCount = StringUtils.countMatches(content, "\\p{IsHan}");
        if (hanCount > 0) return true;
        return false;
    }

    public static Boolean containsHangul(String content) {
        if (content.length() == 0) return false;
        long hangulCount = StringUtils.countMatches(content, "\\p{IsHangul}");
        if (hangulCount > 0) return true;
        return false;
    }

    public static SentenceBuilder.Language languageFromName(String name) {
        // Matching is exact and lowercase, so "Mandarin" from toLanguageName or a null name both
        // give ENGLISH.
        if ("mandarin".equals(name)) return SentenceBuilder.Language.MANDARIN;
        if ("cantonese".equals(name)) return SentenceBuilder.Language.CANTONESE;
        if ("japanese".equals(name)) return SentenceBuilder.Language.JAPANESE;
        if ("korean".equals(name)) return SentenceBuilder.Language.KOREAN;
        return SentenceBuilder.Language.ENGLISH;
    }

    public static int countWords(String s, Boolean isEnglish) {
        if (s == null) return 0;
        if (isEnglish) {
            String[] words = s.trim().split("\\s+");
            // Splitting a trimmed empty string yields one empty element, so blank input counts as
            // 0; "  a b " counts as 2.
            if (words == null || words[0].isEmpty()) {
                return 0;
            }
            return words.length;
        }
        else return s.length();
    }

    public static String romanize(String text) {
        String chineseType = AppPreferences.getChineseType(MainApplication.appContext);
        // "simplified" in any case picks reverseMapText; every other setting uses mapText.
        if (chineseType.toLowerCase().equals("simplified")) {
            return ChineseConverter.reverseMapText(text);
        } else {
            return ChineseConverter.mapText(text);
        }
    }
}
