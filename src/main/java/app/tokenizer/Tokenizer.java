/*
 * Turns text into a list of tokens. For each segment, DictionaryLookup builds a lattice of
 * candidate words, LatticeSearcher picks the best path, and the subclass's createToken turns each
 * path node into a Token. With splitAtPunctuation set, the text is first cut after every 。 and 、,
 * and each piece is tokenized separately with its start offset. dictionaryByType maps each node
 * type to its dictionary for subclasses.
 */
package app.tokenizer;

import app.tokenizer.dictionary.DictionaryData;
import app.tokenizer.dictionary.InsertionDictionary;
import app.tokenizer.dictionary.UserDictionary;
import app.tokenizer.dictionary.WordDictionary;
import app.tokenizer.lattice.DictionaryLookup;
import app.tokenizer.lattice.Lattice;
import app.tokenizer.lattice.LatticeNode;
import app.tokenizer.lattice.LatticeNode.NodeType;
import app.tokenizer.lattice.LatticeSearcher;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Tokenizer works a text tokenizer, a wrapper for {@link DictionaryLookup} and {@link LatticeSearcher}
 */
public abstract class Tokenizer {

    public enum Mode {

        NORMAL,

        SEARCH,

        EXTENDED,

    }

    protected final EnumMap<NodeType, WordDictionary> dictionaryByType = new EnumMap<NodeType, WordDictionary>(NodeType.class);
    private final boolean splitAtPunctuation;

    private final DictionaryLookup lookup;

    private final LatticeSearcher searcher;

    /**
     * lookup must be assigned before the searcher is built, because LatticeSearcher takes it as an
     * argument.
     */
    public Tokenizer(DictionaryData dictionaryData, UserDictionary userDictionary, Mode mode, boolean splitAtPunctuation, List<Integer> penalties) {
        this.lookup = new DictionaryLookup(dictionaryData.getTrie(), dictionaryData.getKnownDictionary(),
                                           dictionaryData.getUnknownDictionary(), userDictionary, mode);
        this.splitAtPunctuation = splitAtPunctuation;
        registerDictionaries(dictionaryData, userDictionary);
        this.searcher = new LatticeSearcher(lookup, mode, dictionaryData.getConnectionCosts(), dictionaryData.getUnknownDictionary(), penalties);
    }

    private void registerDictionaries(DictionaryData dictionaryData,
                                      UserDictionary userDictionary) {
        dictionaryByType.put(NodeType.KNOWN, dictionaryData.getKnownDictionary());
        dictionaryByType.put(NodeType.UNKNOWN, dictionaryData.getUnknownDictionary());
        dictionaryByType.put(NodeType.USER, userDictionary);
        dictionaryByType.put(NodeType.INSERTED, new InsertionDictionary());
    }

    /**
     * Example with splitting: "AB。CD" has an end at index 2, so "AB。" is tokenized at offset 0.
     * The remainder "CD" is tokenized at offset 3, since 3 < 5. The punctuation stays at the end
     * of its segment.
     */
    public <T extends Token> List<T> tokenize(String text) {
        if (!splitAtPunctuation) {
            return tokenizeSegment(0, text);
        } else {
            List<Integer> sentenceEnds = findSentenceEnds(text);
            if (sentenceEnds.size() == 0) {
                return tokenizeSegment(0, text);
            } else {
                List<T> tokens = new ArrayList<T>();
                int start = 0;
                for (Integer end : sentenceEnds) {
                    end += 1;
                    tokens.addAll(tokenizeSegment(start, text.substring(start, end)));
                    start = end;
                }

                if (start < text.length()) {
                    tokens.addAll(tokenizeSegment(start, text.substring(start)));
                }

                return tokens;
            }
        }
    }


    /**
     * Collects the index of every 。 and 、 in ascending order. When both are found the nearer one
     * is taken; when only one is found, max picks it over -1; when neither is found, -1 ends the
     * loop. For "a、b。" the result is [1, 3].
     */
    private List<Integer> findSentenceEnds(String text) {
        List<Integer> sentenceEnds = new ArrayList<Integer>();
        int start = 0;
        while (true) {
            int maru = text.indexOf("。", start);
            int ten = text.indexOf("、", start);
            if (maru >= 0 && ten >= 0) {
                start = Math.min(maru, ten);
            } else {
                start = Math.max(maru, ten);
            }

            if (start < 0) {
                break;
            }

            sentenceEnds.add(start);
            start += 1;
        }
        return sentenceEnds;
    }


    private <T extends Token> List<T> tokenizeSegment(int offset, String text) {
        List<T> tokens = new ArrayList<T> ();
        Lattice lattice = lookup.buildLattice(text);
        List<LatticeNode> bestPath = searcher.search(lattice);

        for (LatticeNode node : bestPath) {
            int wordId = node.getWordId();
            // Nodes of type KNOWN with id -1 are dropped; nodes of any other type with id -1 still
            // become tokens.
            if (node.getType() == NodeType.KNOWN && wordId == -1) { // Skip known nodes without a word id
                continue;
            }
            T token = createToken(offset, node, wordId);
            tokens.add(token);
        }

        return tokens;
    }


    /**
     * offset is the segment's start in the full text, passed with each best-path node and its word
     * id.
     */
    protected abstract <T extends Token> T createToken(int offset, LatticeNode node,
                                                       int wordId);
}
