package app.tokenizer.dictionary;

import com.atilika.kuromoji.dict.Dictionary;

/**
 * A kuromoji dictionary read by word id. Its feature columns follow ipadic: part of speech in 0-3,
 * base form in 6, reading in 7 and pronunciation in 8.
 */
public class WordDictionary<D extends Dictionary> {

    public final D dictionary;

    public WordDictionary(D dictionary) {
        this.dictionary = dictionary;
    }

    public String getBaseForm(int wordId) {
        return dictionary.getFeature(wordId, 6);
    }

    public String getPartOfSpeech(int wordId) {
        return dictionary.getFeature(wordId, 0, 1, 2, 3);
    }

    /**
     * The katakana reading. A particle gives its pronunciation instead, so the topic は reads ワ
     * ("wa") and the direction へ reads エ ("e").
     */
    public String getReading(int wordId) {
        boolean particle = "助詞".equals(dictionary.getFeature(wordId, 0));
        return dictionary.getFeature(wordId, particle ? 8 : 7);
    }
}
