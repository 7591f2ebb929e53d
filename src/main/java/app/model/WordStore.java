/*
 * Keeps a shared list of Word objects behind a lazily created instance; setWords replaces the list
 * reference itself.
 */
package app.model;

import java.util.ArrayList;

public class WordStore {

    /**
     * Public, so code can replace the instance that getInstance hands out.
     */
    public static WordStore instance = null;
    public ArrayList<Word> words;

    public WordStore() {
        words = new ArrayList<>();
    }

    public static WordStore getInstance() {
        if (instance == null) {
            instance = new WordStore();
        }
        return instance;
    }

    public ArrayList<Word> getWords() {
        return words;
    }

    public void setWords(ArrayList<Word> words) {
        this.words = words;
    }
}
