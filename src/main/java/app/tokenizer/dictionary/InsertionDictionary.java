package app.tokenizer.dictionary;

import com.atilika.kuromoji.dict.InsertedDictionary;
import com.atilika.kuromoji.ipadic.compile.DictionaryEntry;

/**
 * The dictionary of inserted nodes: every feature is "*".
 */
public class InsertionDictionary extends WordDictionary<InsertedDictionary> {

    public InsertionDictionary() {
        super(new InsertedDictionary(DictionaryEntry.TOTAL_FEATURES));
    }
}
