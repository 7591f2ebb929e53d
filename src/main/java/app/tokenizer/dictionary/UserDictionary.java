package app.tokenizer.dictionary;

/**
 * Words added by the user, in kuromoji's user dictionary.
 */
public class UserDictionary extends WordDictionary<com.atilika.kuromoji.dict.UserDictionary> {

    public UserDictionary(com.atilika.kuromoji.dict.UserDictionary dictionary) {
        super(dictionary);
    }
}
