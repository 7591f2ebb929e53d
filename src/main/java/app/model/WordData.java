/*
 * Pairs a list of Translate objects with a list of WordEntry objects, both started empty.
 */
package app.model;

import java.util.ArrayList;

public class WordData {
    public ArrayList<Translate> words;

    public ArrayList<WordEntry> entries;

    public WordData() {
        words = new ArrayList<>();
        entries = new ArrayList<>();
    }
}
