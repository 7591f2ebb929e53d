package app.tokenizer2;

import app.tokenizer.ClassLoaderResourceProvider;
import app.tokenizer.PrefixedResourceProvider;
import app.tokenizer.ResourceProvider;
import app.tokenizer.Tokenizer.Mode;
import app.tokenizer.dictionary.DictionaryData;
import app.tokenizer.dictionary.UserDictionary;
import app.tokenizer.lattice.LatticeNode;

import java.util.ArrayList;
import java.util.List;

public class Tokenizer extends app.tokenizer.Tokenizer {

    /**
     * Arguments must stay in the superclass order: dictionary data, user dictionary, mode,
     * splitting, penalties.
     */
    public Tokenizer(Builder builder) {
        super(builder.loadDictionaryData(),
            builder.getUserDictionary(),
            builder.getMode(),
            builder.isSplitting(),
            builder.getPenalties());
    }

    @Override
    public KnownToken createToken(int offset, LatticeNode node, int wordId) {
        // The position stored is the node's end, not its start: offset 3 with a node of length 2
        // gives 5.
        return new KnownToken(
            wordId,
            node.getSurfaceForm(),
            node.getType(),
            offset + node.getLength(),
            dictionaryByType.get(node.getType()));
    }

    public static class Builder {

        public Mode mode = Mode.NORMAL;

        public boolean splitting = true;

        public UserDictionary userDictionary = null;

        public ResourceProvider loader = null;

        public Integer kanjiPenaltyLengthThreshold = null;

        public Integer kanjiPenalty = null;

        public Integer otherPenaltyLengthThreshold = null;

        public Integer otherPenalty = null;

        public String dictionaryDir = null;

        public Builder() {
            // The system property overrides the default dictionary path; build() applies it as a
            // prefix.
            dictionaryDir = System.getProperty("com.atilika.kuromoji.dict.targetdir", "com/atilika/kuromoji/ipadic/");
            loader = new ClassLoaderResourceProvider(Builder.class);
        }

        // The four values are only passed on outside normal mode, and only when all are set.
        public List<Integer> getPenalties() {
            List<Integer> penalties = new ArrayList<Integer>();

            if (mode != Mode.NORMAL && kanjiPenaltyLengthThreshold != null && kanjiPenalty != null && otherPenaltyLengthThreshold != null && otherPenalty != null) {
                penalties.add(kanjiPenaltyLengthThreshold);
                penalties.add(kanjiPenalty);
                penalties.add(otherPenaltyLengthThreshold);
                penalties.add(otherPenalty);
            }

            return penalties;
        }

        public UserDictionary getUserDictionary() {
            return userDictionary;
        }

        public DictionaryData loadDictionaryData() {
            return new DictionaryData(loader);
        }

        public boolean isSplitting() {
            return splitting;
        }

        public Mode getMode() {
            return mode;
        }


        /**
         * The loader must be wrapped before the constructor calls loadDictionaryData. Only the first
         * call wraps it, and synchronized keeps concurrent builds from interleaving.
         */
        public synchronized Tokenizer build() {
            if (dictionaryDir != null) {
                loader = new PrefixedResourceProvider(dictionaryDir, loader);
                dictionaryDir = null;
            }

            return new Tokenizer(this);
        }
    }


}
