package app.tokenizer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens named resources as streams. The caller closes each stream it receives.
 */
public interface ResourceProvider {
    /**
     * Returns a stream to the file denoted by the given path.
     *
     * @param path the path to the file.
     * @throws java.io.IOException if there is an I/O problem while opening the stream.
     */
    InputStream openStream(String path) throws IOException;
}
