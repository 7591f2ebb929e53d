/*
 * Wraps kuromoji's ViterbiBuilder. The constructor unwraps each WordDictionary to its kuromoji
 * dictionary and maps the mode by name. buildLattice then turns each text into a Lattice, which
 * LatticeSearcher.search reads.
 */
package app.tokenizer.lattice;

import app.tokenizer.Tokenizer;
import app.tokenizer.dictionary.UserDictionary;
import app.tokenizer.dictionary.WordDictionary;

import com.atilika.kuromoji.TokenizerBase;
import com.atilika.kuromoji.dict.TokenInfoDictionary;
import com.atilika.kuromoji.dict.UnknownDictionary;
import com.atilika.kuromoji.trie.DoubleArrayTrie;
import com.atilika.kuromoji.viterbi.ViterbiBuilder;

/**
 * Builds the lattice of a text with kuromoji's ViterbiBuilder. The user dictionary may be null.
 */
public class DictionaryLookup {

    private final ViterbiBuilder builder;

    public DictionaryLookup(DoubleArrayTrie trie,
                            WordDictionary<TokenInfoDictionary> knownDictionary,
                            WordDictionary<UnknownDictionary> unknownDictionary,
                            UserDictionary userDictionary,
                            Tokenizer.Mode mode) {
        // valueOf matches by name, so every Tokenizer.Mode constant needs a TokenizerBase.Mode of
        // the same name; an unmatched name throws IllegalArgumentException.
        this.builder = new ViterbiBuilder(trie, knownDictionary.dictionary, unknownDictionary.dictionary,
                                          userDictionary == null ? null : userDictionary.dictionary,
                                          TokenizerBase.Mode.valueOf(mode.name()));
    }

    /**
     * The builder is reused, but each call returns a new lattice for the given text.
     */
    public Lattice buildLattice(String text) {
        return new Lattice(builder.build(text));
    }
}
