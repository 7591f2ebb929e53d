/*
 * Offers kana detection, romaji conversion through a lazily built shared KanaConverter, and
 * tokenization.
 */
package app.dictionary;

import app.tokenizer2.KnownToken;
import app.tokenizer2.Tokenizer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KanaUtils {
	
	public static KanaConverter converter;

	public static boolean containsKana (String text) {
		
		Pattern r = Pattern.compile("[\\p{IsKatakana}\\p{IsHiragana}]");

		Matcher m = r.matcher(text);
		if (m.find()) {
		   return true;
		} else {
			return false;
		}
	}
	
	public static String toRomaji (String text) {
		
		// Text with no kana gives an empty string; if the first conversion yields nothing, the
		// text goes through toKana and is converted again.
		if (containsKana (text)) {
			if (converter == null) {
				converter = new KanaConverter(null, true);
			}
			
			String romaji =converter.convert(text);
			
			if (romaji == null || romaji.length() == 0) {
				romaji = converter.convert(converter.toKana(text));
			}
			
			return romaji;
		}
		
		return "";
	}
	
	public static List<KnownToken> toRomajiTokens (String text) {
		
		// A new tokenizer is built on every call.
		Tokenizer tokenizer = new Tokenizer.Builder().build();
		return tokenizer.tokenize(text);
	}
}
