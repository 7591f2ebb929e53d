/*
 * The constructor loads the trie, the connection costs and the known and unknown dictionaries, all
 * through one resolver backed by the provider. It wraps the two dictionaries in WordDictionary.
 * The loaded parts live in final fields, and the getters hand them to the lattice builder and
 * searcher.
 */
package app.tokenizer.dictionary;

import app.tokenizer.ResourceProvider;

import com.atilika.kuromoji.dict.CharacterDefinitions;
import com.atilika.kuromoji.dict.ConnectionCosts;
import com.atilika.kuromoji.dict.TokenInfoDictionary;
import com.atilika.kuromoji.dict.UnknownDictionary;
import com.atilika.kuromoji.ipadic.compile.DictionaryEntry;
import com.atilika.kuromoji.trie.DoubleArrayTrie;
import com.atilika.kuromoji.util.ResourceResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * kuromoji-ipadic's dictionaries, read from its *.bin files.
 */
public class DictionaryData {

    private final DoubleArrayTrie trie;
    private final ConnectionCosts connectionCosts;
    private final WordDictionary<TokenInfoDictionary> knownDictionary;
    private final WordDictionary<UnknownDictionary> unknownDictionary;

    /**
     * Opens each file by its bare name ("doubleArrayTrie.bin") through the provider, and closes
     * every stream once all are read.
     */
    public DictionaryData(ResourceProvider provider) {
        // Every stream the resolver opens is recorded here, so the finally block can close it even
        // when a later load throws.
        List<InputStream> streams = new ArrayList<InputStream>();
        ResourceResolver resolver = name -> {
            InputStream stream = provider.openStream(name);
            streams.add(stream);
            return stream;
        };
        try {
            trie = DoubleArrayTrie.newInstance(resolver);
            connectionCosts = ConnectionCosts.newInstance(resolver);
            knownDictionary = new WordDictionary<TokenInfoDictionary>(TokenInfoDictionary.newInstance(resolver));
            // The character definitions are read as an argument of the unknown dictionary.
            // TOTAL_FEATURES sets how many feature columns its entries have.
            unknownDictionary = new WordDictionary<UnknownDictionary>(UnknownDictionary.newInstance(
                resolver, CharacterDefinitions.newInstance(resolver), DictionaryEntry.TOTAL_FEATURES));
        } catch (IOException e) {
            // A failed read escapes as an unchecked exception with the IOException as its cause,
            // so no half-loaded object is returned.
            throw new RuntimeException("Could not load dictionaries.", e);
        } finally {
            // A failed close is ignored, so the remaining streams still close and the loading
            // result is not hidden.
            for (InputStream stream : streams) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public DoubleArrayTrie getTrie() {
        return trie;
    }

    public ConnectionCosts getConnectionCosts() {
        return connectionCosts;
    }

    public WordDictionary<TokenInfoDictionary> getKnownDictionary() {
        return knownDictionary;
    }

    public WordDictionary<UnknownDictionary> getUnknownDictionary() {
        return unknownDictionary;
    }
}
