/*
 * Plain holder for one entry's headword, reading, romanization, translation, example and note
 * text.
 */
package app.model;

public class WordEntry {
    public String headword;
    public String reading;
    public String romanization;
    public String translation;
    public String example;
    public String note;
}
