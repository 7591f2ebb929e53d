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
     * Arguments must stay in the superclass order: loader, filter, mode, splitting, positions.
     */
    public Tokenizer(Builder builder) {
        super(builder.createLoader(),
            builder.getFilter(),
            builder.getMode(),
            builder.isSplitting(),
            builder.getPositions());
    }

    @Override
    public KnownToken createToken(int position, LatticeNode node, int wordId) {
        // The position stored is the node's end, not its start: position 3 with a node of length 2
        // gives 5.
        return new KnownToken(
            wordId,
            node.getSurfaceForm(),
            node.getType(),
            position + node.getLength(),
            dictionaryByType.get(node.getType()));
    }

    public static class Builder {

        public Mode mode = Mode.NORMAL;

        public boolean splitting = true;

        public UserDictionary filter = null;

        public ResourceProvider loader = null;

        public Integer startOffset = null;

        public Integer endOffset = null;

        public Integer startIndex = null;

        public Integer endIndex = null;

        public String dictionaryDir = null;

        public Builder() {
            // The system property overrides the default dictionary path; build() applies it as a
            // prefix.
            dictionaryDir = System.getProperty("com.atilika.kuromoji.dict.targetdir", "com/atilika/kuromoji/ipadic/");
            loader = new ClassLoaderResourceProvider(Builder.class);
        }

        // The four values are only passed on outside normal mode, and only when all are set.
        public List<Integer> getPositions() {
            List<Integer> positions = new ArrayList<Integer>();

            if (mode != Mode.NORMAL && startOffset != null && endOffset != null && startIndex != null && endIndex != null) {
                positions.add(startOffset);
                positions.add(endOffset);
                positions.add(startIndex);
                positions.add(endIndex);
            }

            return positions;
        }

        public UserDictionary getFilter() {
            return filter;
        }

        public DictionaryData createLoader() {
            return new DictionaryData(loader);
        }

        public boolean isSplitting() {
            return splitting;
        }

        public Mode getMode() {
            return mode;
        }


        /**
         * The loader must be wrapped before the constructor calls createLoader. Only the first call
         * wraps it, and synchronized keeps concurrent builds from interleaving.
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
