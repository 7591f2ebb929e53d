/*
 * Holds one dictionary entry's text fields and derives display forms from them: tags split on '*',
 * a definition body with slashes turned into line breaks, a cached lower-case definition, and
 * pinyin whose tone numbers ChineseConverter converts. hasMultipleTags and getLastTag share the
 * parsed and multiPart cache fields.
 */
package app.model;

import app.dictionary.ChineseConverter;

import com.calvatix.cjkviewer.customviews.RomanizeWordView;

public class Word {

    public String kanji;

    public String pronunciation;

    public String tags;
    public String definition;
    public boolean multiPart;
    public boolean parsed;
    public RomanizeWordView romanizeView;
    public RomanizeWordView romanizeViewAlt;
    public String lowerCaseDefinition;

    // Tags are separated by '*'; the result is cached in parsed / multiPart.
    public boolean hasMultipleTags() {
        // Once parsed is set, the cached flag is returned even if tags has changed since.
        if (parsed) {
            return multiPart;
        }

        parsed = true;

        if (tags == null) {
            multiPart = false;
            return false;
        }

        // split takes a regex, so '*' is escaped; it drops trailing empty strings, so "a*b" gives
        // two tokens but "a*" gives one.
        String[] tokens = tags.split("\\*");


        if (tokens == null || tokens.length <= 1) {
            multiPart = false;
            return false;
        } else {
            multiPart = true;
            return true;
        }
    }

    public String getLastTag() {
        // Sets parsed too, so a later hasMultipleTags call reuses the multiPart set here; a single
        // tag yields an empty string, not that tag.
        parsed = true;

        if (tags == null) {
            multiPart = false;
            return "";
        }

        String[] tokens = tags.split("\\*");


        if (tokens == null || tokens.length <= 1) {
            multiPart = false;
            return "";
        } else {
            multiPart = true;
            return tokens[tokens.length - 1];
        }
    }

    public String getDefinitionBody() {
        if (definition == null) {
            return "";
        }
        // Everything up to the first slash is dropped, and with no slash indexOf gives -1 so all
        // text is kept: "n/cat/dog/" becomes "cat\ndog" after trim.
        int slash = definition.indexOf("/");
        String deftext = definition.substring(slash + 1);
        deftext = deftext.replace('/', '\n');
        return deftext.trim();
    }

    public String getLowerCaseDefinition() {
        if (lowerCaseDefinition != null) { return lowerCaseDefinition; }
        if (definition == null) return "";
        // Computed once; a later change to definition does not refresh it.
        lowerCaseDefinition = definition.toLowerCase();
        return lowerCaseDefinition;
    }


    public String getPinyin() {
        if (pronunciation == null) return "";

        // With a '*' in the reading only the second part is converted, so "x*y" passes "y".
        String[] pinyin_parts = pronunciation.split("\\*");
        if (pinyin_parts != null && pinyin_parts.length > 1) {
            return ChineseConverter.convertToneNumbers(pinyin_parts[1]);
        } else {
            return ChineseConverter.convertToneNumbers(pronunciation);
        }

    }

    public String getSurface() {
        return kanji == null ? "" : kanji;
    }

}
