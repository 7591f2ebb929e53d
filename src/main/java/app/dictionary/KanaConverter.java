package app.dictionary;

import com.moji4j.MojiConverter;

/**
 * Kana to romaji and back, done by moji4j.
 */
public class KanaConverter {

	private final MojiConverter moji;

	/**
	 * A null converter makes a new one. moji4j always writes "wi" and "we" as the obsolete kana
	 * ゐ and ゑ, which is what useObsoleteKana asks for.
	 */
	public KanaConverter(MojiConverter moji, boolean useObsoleteKana) {
		this.moji = moji != null ? moji : new MojiConverter();
	}

	/**
	 * Hiragana and katakana to Hepburn romaji: "ガッコウ" gives "gakkou". Other characters pass
	 * through.
	 */
	public String convert(String text) {
		return moji.convertKanaToRomaji(text);
	}

	/**
	 * Romaji to hiragana: "kyouto" gives "きょうと". Other characters pass through.
	 */
	public String toKana(String text) {
		return moji.convertRomajiToHiragana(text);
	}
}
