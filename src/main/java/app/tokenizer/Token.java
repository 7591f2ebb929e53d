/*
 * Represents one token: its surface text, its starting position in the original text, its word id,
 * its lattice node type and the dictionary it came from. Base form, part of speech and reading are
 * not stored on the token; each getter asks the dictionary by wordId on every call. Subclasses
 * supply any further data.
 */
package app.tokenizer;

import app.tokenizer.dictionary.WordDictionary;
import app.tokenizer.lattice.LatticeNode.NodeType;

/**
 * Token represents a word.
 */
public abstract class Token {

    /**
     * Surface form of token in original text
     */
    protected final String surfaceForm;

    /**
     * The starting position of the token in the original text
     */
    private final int position;

    /**
     * Word id in dictionary
     */
    protected final int wordId;
    protected final NodeType type;
    protected final WordDictionary dictionary;

    /**
     * position is the token's start in the whole original text, as set by the Tokenizer subclass.
     */
    public Token(int wordId, String surfaceForm, NodeType type, int position, WordDictionary dictionary) {
        this.wordId = wordId;
        this.surfaceForm = surfaceForm;
        this.type = type;
        this.position = position;
        this.dictionary = dictionary;
    }

    public String getBaseForm() {
        return dictionary.getBaseForm(wordId);
    }

    public String getPartOfSpeech() {
        return dictionary.getPartOfSpeech(wordId);
    }

    public String getReading() {
        return dictionary.getReading(wordId);
    }

    public String getSurfaceForm() {
        return surfaceForm;
    }

    public boolean isUnknown() {
        return type == NodeType.UNKNOWN;
    }

    /**
     * This calls getBaseForm and getPartOfSpeech, so it performs dictionary lookups.
     */
    @Override
    public String toString() {
        return "Token{" +
               "surfaceForm='" + surfaceForm + '\'' +
               ", baseForm='" + getBaseForm() + '\'' +
               ", partOfSpeech=" + getPartOfSpeech() +
               ", position=" + position +
               ", type=" + type +
               ", dictionary=" + dictionary +
               ", wordId=" + wordId +
               '}';
    }
}
