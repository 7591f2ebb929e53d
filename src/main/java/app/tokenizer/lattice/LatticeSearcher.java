package app.tokenizer.lattice;

import app.tokenizer.Tokenizer;
import app.tokenizer.dictionary.WordDictionary;

import com.atilika.kuromoji.TokenizerBase;
import com.atilika.kuromoji.dict.ConnectionCosts;
import com.atilika.kuromoji.dict.UnknownDictionary;
import com.atilika.kuromoji.viterbi.ViterbiNode;
import com.atilika.kuromoji.viterbi.ViterbiSearcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the cheapest path through a lattice with kuromoji's ViterbiSearcher.
 */
public class LatticeSearcher {

    private final ViterbiSearcher searcher;

    /**
     * The lookup is not needed by the search. The penalties are empty or kuromoji's four for
     * SEARCH and EXTENDED modes: kanji length threshold, kanji penalty, other length threshold,
     * other penalty.
     */
    public LatticeSearcher(DictionaryLookup lookup, Tokenizer.Mode mode, ConnectionCosts costs,
                           WordDictionary<UnknownDictionary> unknownDictionary, List<Integer> penalties) {
        this.searcher = new ViterbiSearcher(TokenizerBase.Mode.valueOf(mode.name()), costs,
                                            unknownDictionary.dictionary, penalties);
    }

    /**
     * The path runs from the start of the text to its end; its first and last nodes are the
     * known nodes without a word id that mark the text's ends.
     */
    public List<LatticeNode> search(Lattice lattice) {
        List<LatticeNode> path = new ArrayList<LatticeNode>();
        for (ViterbiNode node : searcher.search(lattice.lattice)) {
            path.add(new LatticeNode(node));
        }
        return path;
    }
}
